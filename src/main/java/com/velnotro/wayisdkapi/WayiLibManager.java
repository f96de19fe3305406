/*
 * Static entry point that the host app calls for registration, login, token checks, SMS, order
 * sync and support tickets; each call is handed to the matching Api class. Each request method
 * except getTimestamp first needs initSDK to have set client_id and client_secret. It then writes
 * a log line and checks connectivity; with no network it gives the listener a ResponseData with
 * code 999 instead of calling the Api. The easy-register, Google and Facebook logins first fetch a
 * server time, build an MD5 digest from it, check the network again and only then send the login.
 * Logging is one shared static switch read by both setLog overloads.
 */
package com.velnotro.wayisdkapi;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.velnotro.wayisdkapi.api.CustomerServiceApi;
import com.velnotro.wayisdkapi.api.FacebookApi;
import com.velnotro.wayisdkapi.api.LoginApi;
import com.velnotro.wayisdkapi.api.RegisterApi;
import com.velnotro.wayisdkapi.api.TransactionLogApi;
import com.velnotro.wayisdkapi.classdef.FacebookBusinessIdsData;
import com.velnotro.wayisdkapi.classdef.ResponseData;
import com.velnotro.wayisdkapi.classdef.TimeResponseData;
import com.velnotro.wayisdkapi.object.CallbackListener;
import com.velnotro.wayisdkapi.object.LogWriter;
import com.velnotro.wayisdkapi.object.Md5Utils;

import java.util.Map;

public class WayiLibManager {

    /**
     * Public and mutable; runTest overwrites it with a fixed local-network address, so the order
     * of calls decides which host value is held.
     */
    public static String basePath = "https://mapi.playhub.example";
    /**
     * Both stay null until initSDK runs, and isInit treats either one being null as not
     * initialised. client_id also goes into all four login digests and into transactionLog.
     */
    public static String client_id = null;
    public static String client_secret = null;
    /**
     * Off by default; showLog and hideLog flip it, and both setLog overloads return without output
     * while it is false.
     */
    private static boolean isCanShowLog = false;


    public static void runTest()
    {
        basePath = "http://10.0.1.87";
    }

    public static void showLog()
    {
        isCanShowLog = true;
    }

    public static void hideLog()
    {
        isCanShowLog = false;
    }

    /**
     * On false it writes 'SDK not init' straight to LogWriter, whatever isCanShowLog is. The
     * calling method then returns without invoking its listener, so the caller gets no callback at
     * all.
     */
    private static boolean isInit()
    {
        if(client_id != null && client_secret != null)
        {
            return true;
        }
        else {
            LogWriter.writeLog("SDK not init");
            return false;
        }
    }


    //利用interface來實作callback (成功/失敗)

    public static void initSDK(String _client_id,String _client_secret){
        // The values are not checked. Passing null for either one leaves isInit false, so every
        // later request keeps returning early.
        setLog("initSDK");
        client_id = _client_id;
        client_secret = _client_secret;
    }

    /**
     * Unlike the other public calls, this one checks neither initialisation nor connectivity and
     * passes the listener straight to LoginApi. The signed login methods use it to get the time
     * value that goes into their digests.
     */
    public static void getTimestamp(CallbackListener.OnGetTimeListener listener){

        LoginApi.getTimestamp(listener);

    }


    /**
     * Two network steps: fetch the server time, then request the easy-register user info signed
     * with it. Connectivity is checked before each step because the network may drop between the
     * two requests.
     */
    public static void getEasyRegisterUserInfo(final Context context, final CallbackListener.OnLoginListener onLoginListener){

        if(isInit() == false){
            return;
        }
        setLog("getEasyRegisterUserInfo");
        if(hasNetwork(context)){

            getTimestamp(new CallbackListener.OnGetTimeListener() {
                @Override
                public void success(TimeResponseData response) {
                    // The digest input is client_id, then the time, then the sign key, joined as
                    // strings and hashed with Md5Utils.md5Hex. Reordering the parts gives a
                    // different digest.
                    String enc_text = client_id + response.time + "YOUR_SIGN_KEY";
                    enc_text = Md5Utils.md5Hex(enc_text);
                    if(hasNetwork(context)){
                        LoginApi.getEasyRegisterUserInfo(response.time,enc_text,onLoginListener);
                    }else{
                        if(onLoginListener != null){
                            onLoginListener.failure(getNoNetworkResponseData());
                        }
                    }
                }

                @Override
                public void failure(ResponseData data) {
                    // A timestamp failure is forwarded unchanged, so the caller sees that
                    // response's own code rather than 999.
                    if(onLoginListener != null)
                    {
                        onLoginListener.failure(data);
                    }
                }
            });
        }else{
            if(onLoginListener != null){
                onLoginListener.failure(getNoNetworkResponseData());
            }
        }

    }

    /**
     * A single request with no timestamp or digest; noreg_id and access_token go to RegisterApi as
     * given.
     */
    public static void bindEasyRegisterUserInfo(final Context context,String noreg_id, String access_token, final CallbackListener.OnCallbackListener listener){

        if(isInit() == false){
            return;
        }
        setLog("bindEasyRegisterUserInfo");
        if(hasNetwork(context)){
            RegisterApi.bindEasyRegisterUserInfo(noreg_id,access_token,listener);
        }else{
            if(listener != null){
                listener.failure(getNoNetworkResponseData());
            }
        }

    }

    public static void easyRegisterVerifyAccessToken(final Context context, String noreg_id, String access_token, final CallbackListener.OnLoginListener onLoginListener){

        if(isInit() == false){
            return;
        }
        setLog("easyRegisterVerifyAccessToken");
        if(hasNetwork(context)){

            getTimestamp(new CallbackListener.OnGetTimeListener() {
                @Override
                public void success(TimeResponseData response) {
                    // Unlike getEasyRegisterUserInfo, noreg_id sits between the time and the sign
                    // key, so the two digests for the same time differ.
                    String enc_text = client_id + response.time + noreg_id + "YOUR_SIGN_KEY";
                    enc_text = Md5Utils.md5Hex(enc_text);
                    if(hasNetwork(context)){
                        LoginApi.easyRegisterVerifyAccessToken(noreg_id,response.time,enc_text,access_token,onLoginListener);
                    }else{
                        if(onLoginListener != null){
                            onLoginListener.failure(getNoNetworkResponseData());
                        }
                    }
                }

                @Override
                public void failure(ResponseData data) {
                    if(onLoginListener != null)
                    {
                        onLoginListener.failure(data);
                    }
                }
            });
        }else{
            if(onLoginListener != null){
                onLoginListener.failure(getNoNetworkResponseData());
            }
        }

    }

    //註冊帳號
    public static void registerWayiAccount(Context context, String user_id, String king_of, String email, String mobile, final CallbackListener.OnCallbackListener listener){

        if(isInit() == false){
            return;
        }
        setLog("registerWayiAccount");
        if(hasNetwork(context)){
            RegisterApi.registerAccount(user_id,king_of,email,mobile,listener);
        }else{
            if(listener != null){
                listener.failure(getNoNetworkResponseData());
            }
        }

    }



    //Login account
    public static void wayiLogin(Context context, String username, String password, final CallbackListener.OnLoginListener listener){
        if(isInit() == false){
            return;
        }
        setLog("wayiLogin");
        if(hasNetwork(context)){
            // The credentials go to LoginApi as plain parameters, with no timestamp or digest
            // step.
            LoginApi.accountLogin(context,username,password,listener);
        }else{
            if(listener != null){
                listener.failure(getNoNetworkResponseData());
            }
        }

    }




    //Google 登入

    public static void googleLogin(final Context context, final String openid, final CallbackListener.OnLoginListener onLoginListener){
        if(isInit() == false){
            return;
        }
        setLog("googleLogin");

        if(hasNetwork(context)){
            // This fixed value is passed to openIdLogin as the app id for the Google provider. The
            // Facebook path passes the app id returned by the Graph API instead.
            String googleAppId = "your-google-project-id";
            getTimestamp(new CallbackListener.OnGetTimeListener() {
                @Override
                public void success(TimeResponseData response) {
                    // The digest order here is provider name, openid, client_id, time, with no
                    // sign key. facebookLoginByBusinessIds uses the same layout with 'facebook'.
                    String enc_text = "google" + openid + client_id + response.time;
                    enc_text = Md5Utils.md5Hex(enc_text);
                    if(hasNetwork(context)){
                        LoginApi.openIdLogin(context,"google",openid,response.time,enc_text,googleAppId,onLoginListener);
                    }else{
                        if(onLoginListener != null){
                            onLoginListener.failure(getNoNetworkResponseData());
                        }
                    }
                }

                @Override
                public void failure(ResponseData data) {
                    if(onLoginListener != null)
                    {
                        onLoginListener.failure(data);
                    }
                }
            });
        }else{
            if(onLoginListener != null){
                onLoginListener.failure(getNoNetworkResponseData());
            }
        }

    }

    //Facebook 登入-直接用openid
    private static void facebookLoginByBusinessIds(final Context context, final String openid, final String FBAppId,final CallbackListener.OnLoginListener onLoginListener){
        // This repeats the init check already made by facebookLogin, because this method runs
        // later, from inside the Graph API callback.
        if(isInit() == false){
            return;
        }
        setLog("facebookLoginByBusinessIds");

        if(hasNetwork(context)){
            getTimestamp(new CallbackListener.OnGetTimeListener() {
                @Override
                public void success(TimeResponseData response) {
                    String enc_text = "facebook" + openid + client_id + response.time;
                    enc_text = Md5Utils.md5Hex(enc_text);
                    if(hasNetwork(context)){
                        LoginApi.openIdLogin(context,"facebook",openid,response.time,enc_text,FBAppId,onLoginListener);
                    }else{
                        if(onLoginListener != null){
                            onLoginListener.failure(getNoNetworkResponseData());
                        }
                    }
                }

                @Override
                public void failure(ResponseData data) {
                    if(onLoginListener != null)
                    {
                        onLoginListener.failure(data);
                    }
                }
            });
        }else{
            if(onLoginListener != null){
                onLoginListener.failure(getNoNetworkResponseData());
            }
        }

    }

    /**
     * Two-stage Facebook login: the Graph API call maps fb_id and access_token to business ids,
     * then facebookLoginByBusinessIds does the timestamp-signed openid login. With several
     * business ids, uid and appId arrive as comma-joined lists such as '11,22' and 'A,B', and each
     * is sent as one value. An empty data array gives empty strings, which are still sent.
     */
    public static void facebookLogin(final Context context, final String fb_id, final String access_token, final CallbackListener.OnLoginListener onLoginListener){

        if(isInit() == false){
            return;
        }
        setLog("facebookLogin");
        if(hasNetwork(context)){

            FacebookApi.requestBusinessIds(context,fb_id,access_token, new CallbackListener.OnFacebookBusinessIdsListener() {
                @Override
                public void success(FacebookBusinessIdsData response) {
                    facebookLoginByBusinessIds(context,response.uid,response.appId,onLoginListener);
                }

                @Override
                public void failure(ResponseData data) {
                    if(onLoginListener != null)
                    {
                        onLoginListener.failure(data);
                    }
                }
            });
        }else{
            if(onLoginListener != null){
                onLoginListener.failure(getNoNetworkResponseData());
            }
        }

    }

    //驗證登入金鑰
    public static void verifyAccessToken(Context context, String access_token, final CallbackListener.OnLoginListener listener){

        if(isInit() == false){
            return;
        }
        setLog("verifyAccessToken");
        if(hasNetwork(context)){
            // Only the token is passed on; no timestamp is fetched and no digest is built.
            LoginApi.verifyAccessToken(access_token,listener);
        }else{
            if(listener != null){
                listener.failure(getNoNetworkResponseData());
            }
        }

    }

    //傳送註冊簡訊
    public static void sendRegisterSms(Context context, String mobile, String sms_text, final CallbackListener.OnCallbackListener listener){

        if(isInit() == false){
            return;
        }
        setLog("sendRegisterSms");

        if(hasNetwork(context)){
            RegisterApi.sendRegisterSms(mobile,sms_text,listener);
        }else{
            if(listener != null){
                listener.failure(getNoNetworkResponseData());
            }
        }

    }

    //檢查使用者帳號是否存在
    public static void checkAccount(Context context, String wayi_id, final CallbackListener.OnCallbackListener listener){

        if(isInit() == false){
            return;
        }

        setLog("checkAccount");

        if(hasNetwork(context)){
            RegisterApi.checkAccount(wayi_id,listener);
        }else{
            if(listener != null){
                listener.failure(getNoNetworkResponseData());
            }
        }

    }


    //同步金流訂單 callback可為空白
    public static void transactionLog(Context context, String game_id,
                                      String server_id, String product_id, String product_name,
                                      String client_order_id, String order_amount, String currency,
                                      String transaction_date, String payment_company, String role_id,
                                      final CallbackListener.OnCallbackListener listener){
        if(isInit() == false){
            return;
        }
        setLog("transactionLog");
        if(hasNetwork(context)){
            // The platform is fixed to 'android' and client_id comes from initSDK, so callers
            // supply only the order fields.
            TransactionLogApi.sendTransactionLog(game_id,"android",server_id, product_id, product_name, client_order_id,
                    order_amount, currency, client_id, transaction_date,
                    payment_company,role_id,listener);
        }else{
            if(listener != null){
                listener.failure(getNoNetworkResponseData());
            }
        }

    }

    public static void setUserLoginServerId(Context context, String wayi_user_id, String login_server_id, final CallbackListener.OnCallbackListener listener){
        if(isInit() == false){
            return;
        }
        setLog("setUserLoginServerId");
        if(hasNetwork(context)){
            // The argument order differs from this method's parameters: the server id goes first,
            // then the user id.
            LoginApi.setUserLoginServerId(login_server_id,wayi_user_id,listener);
        }else{
            if(listener != null){
                listener.failure(getNoNetworkResponseData());
            }
        }
    }


    public static void customerServiceCenter(Context context, String gameId,
                                             String userName, String userTel, String userMail,
                                             String game, String serverName, String charName,
                                             String gameUID, String qContent, final CallbackListener.OnCustomerServiceCenterListener listener){
        if(isInit() == false){
            return;
        }
        setLog("customerServiceCenter");
        if(hasNetwork(context)){
            // Goes to CustomerServiceApi, which posts to its own fixed URL rather than to
            // basePath.
            CustomerServiceApi.submitCustomerService(gameId,userName,userTel,userMail,game,serverName,charName,gameUID,qContent,listener);
        }else{
            if(listener != null){
                listener.failure(getNoNetworkResponseData());
            }
        }
    }



    public static String getVersion(){
        return VersionInfo.getVersion();
    }



    /**
     * Returns true only when an active network exists and NetworkInfo.isAvailable reports true. It
     * does not show that any server can be reached.
     */
    public static boolean hasNetwork(Context context){

        ConnectivityManager conn = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netWorkInfo = conn.getActiveNetworkInfo();
        if(netWorkInfo == null || !netWorkInfo.isAvailable()){
            return false;
        }else{
            return true;
        }
    }

    /**
     * Builds a new object on each call. Code 999 is also what CustomerServiceApi and FacebookApi
     * set when a reply cannot be parsed, so only msg tells the two cases apart.
     */
    public static ResponseData getNoNetworkResponseData()
    {
        ResponseData responseData = new ResponseData();
        responseData.code = 999;
        responseData.msg = "沒有網路";
        return responseData;
    }

    public static String getPersonalInfoProtectionUrl(){
        return "https://my.gameportal.example/registry/law.html";
    }

    public static String getApplyFormembershipConsent(){
        return "https://my.gameportal.example/registry/rules.html";
    }

    /**
     * Picks a game-specific contract page for three listed client_id values and the general page
     * for any other id. equals is only called after the null check, so before initSDK the method
     * falls through to the general page.
     */
    public static String getGameServicesContractUrl(){
        if(client_id != null){

            if(client_id.equals("915")){
                return "http://www.gameportal.example/service/contract_detail.asp?g=POCO";
            }else
            if(client_id.equals("936")){
                return "http://www.gameportal.example/service/contract_detail.asp?g=FFK2";
            }else
            if(client_id.equals("937")){
                return "http://www.gameportal.example/service/contract_detail.asp?g=MYHOME";
            }
        }

        return "http://www.gameportal.example/service/contract.asp";
    }



    /**
     * Joins the entries as key=value pairs separated by '&'; for example {GameId=5, Game=x} gives
     * 'GameId=5&Game=x'. The pairs follow the map's iteration order, which a HashMap does not fix.
     * Null values print as 'null'. The flag is checked first, so nothing is built while logging is
     * off.
     */
    public static void setLog(Map<String,String> data){

        if(isCanShowLog)
        {
            String show_str = "";
            for (Map.Entry<String, String> entry : data.entrySet())
            {

                if(show_str.equals("")){
                    show_str = entry.getKey() + "=" + entry.getValue();
                }else{
                    show_str = show_str + "&" + entry.getKey() + "=" + entry.getValue();
                }

            }

            setLog(show_str);
        }


    }

    /**
     * Writes to Logcat under the tag GameSDK and to LogWriter, both only while showLog is in
     * effect.
     */
    public static void setLog(String data){
        if(isCanShowLog)
        {
            Log.d("GameSDK", data);
            LogWriter.writeLog(data);
        }
    }

}
