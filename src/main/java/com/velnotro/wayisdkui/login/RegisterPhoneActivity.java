/*
 * Runs the phone-number step of registration: the user picks a country calling code, types a phone
 * number, ticks the agreement box and taps next. onCreate sets a default country and calls
 * initView, which builds the views and the country name arrays, and one click listener sends each
 * tap to selectCountry, check or next by view tag. processNext validates the input, then
 * checkAccount runs and, on success, sendRegisterSms; on success, or on SMS failure code 801,
 * toRegisterCheckView saves the phone and country code to SharedPreferences and opens the check
 * screen. The chosen country and phone live in static fields, so they are shared by every instance
 * of this activity in the process. onActivityResult passes an OK result for the register request
 * code back to the caller and closes this screen.
 */
package com.velnotro.wayisdkui.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.velnotro.wayisdkapi.WayiLibManager;
import com.velnotro.wayisdkapi.classdef.ResponseData;
import com.velnotro.wayisdkapi.object.CallbackListener;
import com.velnotro.wayisdkui.classdef.CountryInfo;
import com.velnotro.wayisdkui.model.ActivityChanges;
import com.velnotro.wayisdkui.model.MethodDef;
import com.velnotro.wayisdkui.model.WayiSDKManager;

import java.util.ArrayList;

public class RegisterPhoneActivity extends Activity{

    /**
     * The three buttons are disabled together by setAllUIEnable while a request is running;
     * etPhone is not.
     */
    private ImageButton btnCheck;
    private Button btnNext , btnCombo;
    private EditText etPhone;

    /**
     * Shown from processNext until a callback ends the request; each failure path and
     * toRegisterCheckView hide it, and onDestroy dismisses it.
     */
    private ProgressDialog pgDialog;
    /**
     * Index 0 opens the common country list and index 1 the full list, matching the which values
     * tested in selectCountry.
     */
    private CharSequence[] selectItems;
    /**
     * Names in the same order as countryAryList, so the index a dialog returns can look up the
     * matching CountryInfo.
     */
    private String[] countryItems;
    private String[] countryRegularlyItems;

    /**
     * Static, so a country chosen here is still selected when the activity is opened again in the
     * same process; strShowCountry is the button label, such as "+886  台灣 Taiwan", and
     * strCountryCode is the bare code sent to the server.
     */
    private static String strShowCountry;
    private static String strCountryCode;
    /**
     * Set in processNext and then read by checkAccount, sendRegisterSms and toRegisterCheckView,
     * so it must be assigned before the requests start.
     */
    private static String strPhone;
    /**
     * Each new instance starts unticked, and processNext will not continue while this is false.
     */
    private boolean isCheck = false;

    private ArrayList<CountryInfo> countryAryList;
    private ArrayList<CountryInfo> countryRegularlyAryList;

    @Override
    @SuppressWarnings("deprecation")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Only the first creation in a process sets the Taiwan default; later instances keep
        // whatever country was last picked, because the fields are static.
        if(strCountryCode == null){
            strCountryCode = "886";
            strShowCountry = "+886" + "  " + "台灣 Taiwan";
        }
        initView();
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            // The tags compared here are the strings set on each button in initView; changing one
            // side without the other breaks that button.
            String str = (String) v.getTag();

            if(str.equals("btnCombo")){
                selectCountry();
            }else if(str.equals("btnCheck")){
                check();
            }else if(str.equals("btnNext")){
                next();
            }
        }
    };

    @SuppressWarnings("deprecation")
    private void initView(){

        // Layout, view ids, strings and drawables are all looked up by resource name through
        // MethodDef, so the names here must match the resource files.
        setContentView(MethodDef.getLayout(this,"register_phone_view"));

        MethodDef.DisplayScale displayScale = MethodDef.getDisplayScale(this);

        selectItems = new CharSequence[2];
        selectItems[0] = MethodDef.getString(this,"country");
        selectItems[1] = MethodDef.getString(this,"other_country");

        btnCombo = (Button)findViewById(MethodDef.getId(this,"btnCombo"));
        btnCombo.setTag("btnCombo");
        btnCombo.setOnClickListener(onClickListener);
        btnCombo.setText(strShowCountry);

        etPhone = (EditText)findViewById(MethodDef.getId(this,"etPhone"));

        btnCheck = (ImageButton)findViewById(MethodDef.getId(this,"btnCheck"));
        btnCheck.setTag("btnCheck");
        btnCheck.setOnClickListener(onClickListener);

        TextView tvAgree = (TextView)findViewById(MethodDef.getId(this,"tvAgree"));

        btnNext = (Button)findViewById(MethodDef.getId(this,"btnNext"));
        btnNext.setTag("btnNext");
        btnNext.setOnClickListener(onClickListener);

        // Each view gets a base width and height together with the device's display scale; the
        // check box uses 27 by 27 and the other three use 333 by 65.
        MethodDef.setDisplayScale(333 ,65, btnCombo, displayScale);
        MethodDef.setDisplayScale(333 ,65, etPhone, displayScale);
        MethodDef.setDisplayScale(27 ,27, btnCheck, displayScale);
        MethodDef.setDisplayScale(333 ,65, btnNext, displayScale);

        // Cannot be cancelled with back or by touching outside, so the user has to wait until a
        // network callback hides it.
        pgDialog = new ProgressDialog(this);
        pgDialog.setIndeterminate(true);
        pgDialog.setCancelable(false);
        pgDialog.setCanceledOnTouchOutside(false);
        pgDialog.setIndeterminateDrawable(MethodDef.getDrawable(this,"progress_dialog_icon_drawable_animation"));
        pgDialog.setMessage(MethodDef.getString(this,"automatic_verification"));

        // Both name arrays are built once here, and the dialogs reuse them on every opening.
        countryRegularlyAryList = getCountryRegularlyList();
        countryRegularlyItems = new String[countryRegularlyAryList.size()];
        for(int i = 0 ; i < countryRegularlyAryList.size() ; i++){
            CountryInfo countryInfo = countryRegularlyAryList.get(i);
            countryRegularlyItems[i] = countryInfo.name;
        }

        countryAryList = getCountryList();
        countryItems = new String[countryAryList.size()];
        for(int i = 0 ; i < countryAryList.size() ; i++){
            CountryInfo countryInfo = countryAryList.get(i);
            countryItems[i] = countryInfo.name;
        }

        // LinkMovementMethod is what makes the links in the agreement text respond to taps;
        // without it they show but do nothing.
        tvAgree.setText(MethodDef.getHyperlinksStyle(this));
        tvAgree.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void selectCountry(){
        // A two-item chooser; the neutral button has no listener, so it only closes the dialog and
        // leaves the country unchanged.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(MethodDef.getString(this,"type_choose"));
        builder.setIcon(android.R.drawable.ic_dialog_info);
        builder.setNeutralButton(MethodDef.getString(this,"cancel"),null);
        builder.setItems(selectItems,new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(which == 0)  setCountryRegularlyDialog();
                else if(which == 1) setCountryDialog();
            }
        });
        builder.create().show();
    }

    private void check(){
        // The keyboard is hidden first so the tap does not leave it covering the screen, then the
        // flag and the box image flip together, keeping the drawn state equal to isCheck.
        MethodDef.hideKeyboard(this,etPhone);
        if(isCheck){
            isCheck = false;
            btnCheck.setBackgroundResource(MethodDef.getDrawableResId(this,"icon_checkbox"));
        }else{
            isCheck = true;
            btnCheck.setBackgroundResource(MethodDef.getDrawableResId(this,"icon_checkbox_hover"));
        }
    }

    private void next(){
        // processNext does the validation and starts the requests; this wrapper only hides the
        // keyboard first.
        MethodDef.hideKeyboard(this,etPhone);
        processNext();
    }

    private void setCountryRegularlyDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(MethodDef.getString(this,"choose_country"));
        builder.setIcon(android.R.drawable.ic_dialog_info);
        builder.setNeutralButton(MethodDef.getString(this,"cancel"),null);
        builder.setItems(countryRegularlyItems,new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which indexes both countryRegularlyItems and countryRegularlyAryList; for
                // example, picking the second entry sets the label to "+852  香港 Hong Kong" and the
                // code to "852".
                CountryInfo countryInfo = countryRegularlyAryList.get(which);
                strShowCountry = "+" + countryInfo.code + "  " + countryInfo.name;
                btnCombo.setText(strShowCountry);
                strCountryCode = countryInfo.code;
            }
        });
        builder.create().show();
    }

    private void setCountryDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(MethodDef.getString(this,"choose_other_country"));
        builder.setIcon(android.R.drawable.ic_dialog_info);
        builder.setNeutralButton(MethodDef.getString(this,"cancel"),null);
        builder.setItems(countryItems,new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Codes are stored exactly as listed, so picking Bahamas makes strCountryCode "1 -
                // 242", with spaces and a dash, and that string is sent by sendRegisterSms.
                CountryInfo countryInfo = countryAryList.get(which);
                strShowCountry = "+" + countryInfo.code + "  " + countryInfo.name;
                btnCombo.setText(strShowCountry);
                strCountryCode = countryInfo.code;
            }
        });
        builder.create().show();
    }

    /**
     * Called with false before the requests so repeat taps cannot start a second request, and with
     * true on every failure and before moving to the check screen.
     */
    private void setAllUIEnable(boolean enable){
        btnCheck.setEnabled(enable);
        btnNext.setEnabled(enable);
        btnCombo.setEnabled(enable);
    }

    private void processNext(){


        // Checks run in a fixed order: agreement ticked, then a non-empty phone, then the Taiwan
        // format; the first one that fails shows an alert and stops.
        if(!isCheck){
            MethodDef.displayAlert(this, MethodDef.getString(this,"register_error"),MethodDef.getString(this,"please_check_data"),MethodDef.getString(this,"back"),null);
            return;
        }

        strPhone = etPhone.getText().toString();

        // If MethodDef.isEmptyString treats blank input as empty, the field is cleared so stray
        // spaces do not stay in it.
        if(MethodDef.isEmptyString(strPhone)){
            etPhone.setText("");
            MethodDef.displayAlert(this, MethodDef.getString(this,"register_error"),MethodDef.getString(this,"please_input_phone"),MethodDef.getString(this,"back"),null);
            return;
        }

        // check tw phone length
        if("886".equals(strCountryCode) && (strPhone.length() != 10 || !"09".equals(strPhone.substring(0,2)))){
            // Reached only when the code is 886 and the number is not ten characters starting with
            // 09: "0912345678" passes, while "912345678" fails on length. The length test runs
            // first, so a one-character input fails before substring is called.
            MethodDef.displayAlert(this, MethodDef.getString(this,"register_error"),MethodDef.getString(this,"phone_format_is_wrong"),MethodDef.getString(this,"back"),null);
            return;
        }

        // UI disabled and progress shown before the request starts; the success path leaves both
        // in place until the check screen opens.
        setAllUIEnable(false);
        pgDialog.show();
        checkAccount();
    }

    private void checkAccount(){

        // On success the dialog stays up and the flow goes straight on to sendRegisterSms, so the
        // two calls look like one wait to the user.
        WayiLibManager.checkAccount(this, strPhone, new CallbackListener.OnCallbackListener() {
            @Override
            public void success(ResponseData data) {
                sendRegisterSms();
            }

            @Override
            public void failure(ResponseData data) {
                setAllUIEnable(true);
                pgDialog.hide();

                // Code 1019 gets the has_account message and a second button whose listener
                // finishes this activity; any other code shows the server's own message with a
                // single back button.
                if(data.code == 1019){
                    MethodDef.displayAlert(RegisterPhoneActivity.this, MethodDef.getString(RegisterPhoneActivity.this,"register_error"), MethodDef.getString(RegisterPhoneActivity.this,"has_account"), MethodDef.getString(RegisterPhoneActivity.this,"determine"), null, MethodDef.getString(RegisterPhoneActivity.this,"cancel"), new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    });
                }else{
                    MethodDef.displayAlert(RegisterPhoneActivity.this, MethodDef.getString(RegisterPhoneActivity.this,"register_error"), data.msg, MethodDef.getString(RegisterPhoneActivity.this,"back"), null);
                }
            }
        });
    }

    private void sendRegisterSms(){

        // Sends the same phone with the selected country code.
        WayiLibManager.sendRegisterSms(this, strPhone, strCountryCode, new CallbackListener.OnCallbackListener() {
            @Override
            public void success(ResponseData data) {
                toRegisterCheckView();
            }

            @Override
            public void failure(ResponseData data) {
                setAllUIEnable(true);
                pgDialog.hide();
                // Code 801 shows the has_sms message, and its confirm button still goes on to the
                // check screen, so this failure does not stop the flow the way other codes do.
                if(data.code == 801){
                    MethodDef.displayAlert(RegisterPhoneActivity.this, MethodDef.getString(RegisterPhoneActivity.this,"register_error"), MethodDef.getString(RegisterPhoneActivity.this,"has_sms"),
                            MethodDef.getString(RegisterPhoneActivity.this,"determine"), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    toRegisterCheckView();
                                }
                            });
                }else{
                    MethodDef.displayAlert(RegisterPhoneActivity.this, MethodDef.getString(RegisterPhoneActivity.this,"register_error"), data.msg, MethodDef.getString(RegisterPhoneActivity.this,"determine"), null);
                }
            }
        });
    }

    private void toRegisterCheckView(){

        // The preferences file name includes the client id; the check screen that opens next can
        // read the phone and country code saved here.
        SharedPreferences mSharedPreferences =  getSharedPreferences("LoginInfo_"+WayiLibManager.client_id, MODE_PRIVATE);
        // Each line opens its own editor and commits synchronously, so both values are written
        // before the next activity starts.
        mSharedPreferences.edit().putString("phoneNumber", strPhone).commit();
        mSharedPreferences.edit().putString("countryCode",strCountryCode).commit();

        // The UI is restored before leaving because this activity stays in the back stack and the
        // user can come back to it.
        setAllUIEnable(true);
        pgDialog.hide();
        ActivityChanges.toRegisterCheckActivity(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored, leaving this screen open so the user can try
        // again.
        if (resultCode != RESULT_OK) return;

        switch (requestCode) {
            // Only the register request code is handled: its result data is passed on unchanged to
            // whoever started this activity, and this screen then closes.
            case WayiSDKManager.RequestCode_Register:
                setResult(Activity.RESULT_OK, data);
                finish();
                break;
        }
    }

    /**
     * Order here is the order shown in the common-list dialog; Taiwan comes first, matching the
     * default set in onCreate.
     */
    public ArrayList<CountryInfo> getCountryRegularlyList(){
        ArrayList<CountryInfo> countryAryList = new ArrayList<CountryInfo>();
        countryAryList.add(new CountryInfo("886","台灣 Taiwan"));
        countryAryList.add(new CountryInfo("852","香港 Hong Kong"));
        countryAryList.add(new CountryInfo("86","中國 China"));
        countryAryList.add(new CountryInfo("853","澳門 Macau"));
        countryAryList.add(new CountryInfo("65","新加坡 Singapore"));
        countryAryList.add(new CountryInfo("60","馬來西亞 Malaysia"));
        return countryAryList;
    }

    /** get country information */
    public ArrayList<CountryInfo> getCountryList() {

        // The full list repeats every entry of the common list, and the code "1" appears twice,
        // for Canada and the U.S.A.; the Taiwan format rule applies whenever the code is "886",
        // whichever list it was picked from.
        ArrayList<CountryInfo> countryAryList = new ArrayList<CountryInfo>();

        countryAryList.add(new CountryInfo("355","阿爾巴尼亞 Albania"));
        countryAryList.add(new CountryInfo("213","阿爾及利亞 Algeria"));
        countryAryList.add(new CountryInfo("376","安道爾 Andorra"));
        countryAryList.add(new CountryInfo("54","阿根廷 Argentina"));
        countryAryList.add(new CountryInfo("61","澳大利亞 Australia"));
        countryAryList.add(new CountryInfo("43","奧地利 Austria"));
        countryAryList.add(new CountryInfo("1 - 242","巴哈馬 Bahamas"));
        countryAryList.add(new CountryInfo("973","巴林 Bahrain"));
        countryAryList.add(new CountryInfo("880","孟加拉 Bangladesh"));
        countryAryList.add(new CountryInfo("32","比利時 Belgium"));
        countryAryList.add(new CountryInfo("501","貝里斯 Belize"));
        countryAryList.add(new CountryInfo("975","不丹 Bhutan"));
        countryAryList.add(new CountryInfo("591","玻利維亞 Bolivia"));
        countryAryList.add(new CountryInfo("55","巴西 Brazil"));
        countryAryList.add(new CountryInfo("673","汶萊 Brunei"));
        countryAryList.add(new CountryInfo("359","保加利亞 Bulgaria"));
        countryAryList.add(new CountryInfo("855","柬埔寨 Cambodia"));
        countryAryList.add(new CountryInfo("237","喀麥隆 Cameroon"));
        countryAryList.add(new CountryInfo("1","加拿大 Canada"));
        countryAryList.add(new CountryInfo("236","中非共和國 Central African"));
        countryAryList.add(new CountryInfo("56","智利 Chile"));
        countryAryList.add(new CountryInfo("86","中國 China"));
        countryAryList.add(new CountryInfo("7","俄羅斯 C.I.S (Russia)"));
        countryAryList.add(new CountryInfo("57","哥倫比亞 Colombia"));
        countryAryList.add(new CountryInfo("242","剛果 Congo"));
        countryAryList.add(new CountryInfo("506","哥斯大黎加 Casta Rica"));
        countryAryList.add(new CountryInfo("53","古巴 Cuba"));
        countryAryList.add(new CountryInfo("357","賽普勒斯 Cyprus"));
        countryAryList.add(new CountryInfo("420","捷克 Czech Rep."));
        countryAryList.add(new CountryInfo("45","丹麥 Denmark"));
        countryAryList.add(new CountryInfo("1 - 809","多明尼加 Dominican Rep."));
        countryAryList.add(new CountryInfo("593","厄瓜多 Ecuador"));
        countryAryList.add(new CountryInfo("20","埃及 Egypt"));
        countryAryList.add(new CountryInfo("503","薩爾瓦多 El Salvador"));
        countryAryList.add(new CountryInfo("372","愛沙尼亞 Estonia"));
        countryAryList.add(new CountryInfo("251","衣索匹亞 Ethiopia"));
        countryAryList.add(new CountryInfo("679","斐濟 Fiji"));
        countryAryList.add(new CountryInfo("358","芬蘭 Finland"));
        countryAryList.add(new CountryInfo("33","法國 France"));
        countryAryList.add(new CountryInfo("241","加彭共和國 Gabonese Rep."));
        countryAryList.add(new CountryInfo("49","德國 Germany"));
        countryAryList.add(new CountryInfo("350","直布羅陀 Gibraltar"));
        countryAryList.add(new CountryInfo("1 - 473","格瑞那達 Grenada"));
        countryAryList.add(new CountryInfo("1 - 671","關島 Guam"));
        countryAryList.add(new CountryInfo("502","瓜地馬拉 Guatemala"));
        countryAryList.add(new CountryInfo("509","海地 Haiti"));
        countryAryList.add(new CountryInfo("30","希臘 Hellenic"));
        countryAryList.add(new CountryInfo("504","宏都拉斯 Honduras"));
        countryAryList.add(new CountryInfo("852","香港 Hong Kong"));
        countryAryList.add(new CountryInfo("36","匈牙利 Hungary"));
        countryAryList.add(new CountryInfo("354","冰島 Iceland"));
        countryAryList.add(new CountryInfo("91","印度 India"));
        countryAryList.add(new CountryInfo("62","印尼 Indonesia"));
        countryAryList.add(new CountryInfo("98","伊朗 Iran"));
        countryAryList.add(new CountryInfo("964","伊拉克 Irag"));
        countryAryList.add(new CountryInfo("353","愛爾蘭 Ireland"));
        countryAryList.add(new CountryInfo("972","以色列 Israel"));
        countryAryList.add(new CountryInfo("39","義大利 Italy"));
        countryAryList.add(new CountryInfo("225","象牙海岸 Ivory Coast Rep."));
        countryAryList.add(new CountryInfo("1 - 876","牙買加 Jamaica"));
        countryAryList.add(new CountryInfo("81","日本 Japan"));
        countryAryList.add(new CountryInfo("962","約旦 Jordan"));
        countryAryList.add(new CountryInfo("254","肯亞 Kenya"));
        countryAryList.add(new CountryInfo("850","北韓 Korea North"));
        countryAryList.add(new CountryInfo("82","南韓 Korea South"));
        countryAryList.add(new CountryInfo("965","科威特 Kuwait"));
        countryAryList.add(new CountryInfo("856","寮國 Laos"));
        countryAryList.add(new CountryInfo("961","黎巴嫩 Lebanon"));
        countryAryList.add(new CountryInfo("266","賴索托 Lesotho"));
        countryAryList.add(new CountryInfo("231","賴比瑞亞 Liberia"));
        countryAryList.add(new CountryInfo("218","利比亞 Libya"));
        countryAryList.add(new CountryInfo("352","盧森堡 Luxembourg"));
        countryAryList.add(new CountryInfo("853","澳門 Macau"));
        countryAryList.add(new CountryInfo("261","馬達加斯加"));
        countryAryList.add(new CountryInfo("265","馬拉威 Malawi"));
        countryAryList.add(new CountryInfo("60","馬來西亞 Malaysia"));
        countryAryList.add(new CountryInfo("960","馬爾地夫 Maldives"));
        countryAryList.add(new CountryInfo("356","馬爾他 Malta"));
        countryAryList.add(new CountryInfo("230","摩里西斯 Mauritius"));
        countryAryList.add(new CountryInfo("52","墨西哥 Mexico"));
        countryAryList.add(new CountryInfo("377","摩納哥 Monaco"));
        countryAryList.add(new CountryInfo("976","蒙古 Mongolia"));
        countryAryList.add(new CountryInfo("212","摩洛哥 Morocco"));
        countryAryList.add(new CountryInfo("258","莫三比克"));
        countryAryList.add(new CountryInfo("95","緬甸 Myanmar"));
        countryAryList.add(new CountryInfo("977","尼泊爾 Nepal"));
        countryAryList.add(new CountryInfo("31","荷蘭 Netherlands"));
        countryAryList.add(new CountryInfo("687","新喀里多尼亞 New Caledonia"));
        countryAryList.add(new CountryInfo("64","紐西蘭 New Zealand"));
        countryAryList.add(new CountryInfo("505","尼加拉瓜 Nicaragua"));
        countryAryList.add(new CountryInfo("227","尼日共和國 Niger"));
        countryAryList.add(new CountryInfo("234","奈及利亞 Nigeria"));
        countryAryList.add(new CountryInfo("47","挪威 Norway"));
        countryAryList.add(new CountryInfo("968","阿曼 Oman"));
        countryAryList.add(new CountryInfo("92","巴基斯坦 Pakistan"));
        countryAryList.add(new CountryInfo("680","帛琉 Palau"));
        countryAryList.add(new CountryInfo("507","巴拿馬 Panama"));
        countryAryList.add(new CountryInfo("675","巴布亞紐幾內亞 Papua New Guinea"));
        countryAryList.add(new CountryInfo("595","巴拉圭 Paraguay"));
        countryAryList.add(new CountryInfo("51","秘魯 Peru"));
        countryAryList.add(new CountryInfo("63","菲律賓 Philippines"));
        countryAryList.add(new CountryInfo("48","波蘭 Poland"));
        countryAryList.add(new CountryInfo("351","葡萄牙 Portugal"));
        countryAryList.add(new CountryInfo("1 - 787","波多黎各 Puerto Rico"));
        countryAryList.add(new CountryInfo("974","卡達 Qatar"));
        countryAryList.add(new CountryInfo("40","羅馬尼亞 Romania"));
        countryAryList.add(new CountryInfo("1 - 670","北馬里亞納群島 Northern Mariana Islands"));
        countryAryList.add(new CountryInfo("966","沙烏地阿拉伯 Saudi Arabia"));
        countryAryList.add(new CountryInfo("221","塞內加爾 Senegal"));
        countryAryList.add(new CountryInfo("65","新加坡 Singapore"));
        countryAryList.add(new CountryInfo("421","斯洛伐克 Slovak"));
        countryAryList.add(new CountryInfo("677","所羅門群島 Solomon"));
        countryAryList.add(new CountryInfo("27","南非 South Africa Rep."));
        countryAryList.add(new CountryInfo("34","西班牙 Spain"));
        countryAryList.add(new CountryInfo("94","斯里蘭卡 Sri Lanka"));
        countryAryList.add(new CountryInfo("249","蘇丹 Sudan"));
        countryAryList.add(new CountryInfo("268","史瓦濟蘭 Swaziland"));
        countryAryList.add(new CountryInfo("46","瑞典 Sweden"));
        countryAryList.add(new CountryInfo("41","瑞士 Switzerland"));
        countryAryList.add(new CountryInfo("963","敘利亞 Syria"));
        countryAryList.add(new CountryInfo("886","台灣 Taiwan"));
        countryAryList.add(new CountryInfo("255","坦尚尼亞 Tanzania"));
        countryAryList.add(new CountryInfo("66","泰國 Thailand"));
        countryAryList.add(new CountryInfo("1 - 868","特立尼達和多巴哥 Trinidad & Tobago"));
        countryAryList.add(new CountryInfo("216","突尼西亞 Tunisia"));
        countryAryList.add(new CountryInfo("90","土耳其 Turkey"));
        countryAryList.add(new CountryInfo("256","烏干達 Uganda"));
        countryAryList.add(new CountryInfo("971","阿拉伯聯合大公國 U.A.E."));
        countryAryList.add(new CountryInfo("44","英國 U.K."));
        countryAryList.add(new CountryInfo("380","烏克蘭 Ukraina"));
        countryAryList.add(new CountryInfo("1","美國 U.S.A."));
        countryAryList.add(new CountryInfo("598","烏拉圭 Uruguay"));
        countryAryList.add(new CountryInfo("58","委內瑞拉 Venezuela"));
        countryAryList.add(new CountryInfo("84","越南 Vietnam"));
        countryAryList.add(new CountryInfo("967","葉門共和國 Yemen Rep."));
        countryAryList.add(new CountryInfo("389","馬其頓 Macedonia"));
        countryAryList.add(new CountryInfo("243","剛果共和國 Congo Rep."));
        countryAryList.add(new CountryInfo("263","辛巴威 Zimbabwe"));
        return countryAryList;
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The progress dialog is dismissed here so it does not stay attached to the window of an
        // activity that is being destroyed.
        pgDialog.dismiss();
    }
}
