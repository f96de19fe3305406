/*
 * Verification-code step of phone registration. It shows the phone number and country code stored
 * in the per-client LoginInfo preferences. On Next it saves the entered code to the same
 * preferences before opening the password screen. A RequestCode_Register result with RESULT_OK is
 * passed straight back to this screen's caller, and the screen closes. A link opens the contact
 * page for login problems.
 */
package com.velnotro.wayisdkui.login;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.velnotro.wayisdkapi.WayiLibManager;
import com.velnotro.wayisdkui.model.ActivityChanges;
import com.velnotro.wayisdkui.model.MethodDef;
import com.velnotro.wayisdkui.model.WayiSDKManager;

public class RegisterCheckActivity extends Activity {
	
	private TextView tvPhone;
	private EditText etCheck;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		initView();
	}
	
	private void initView() {
		
		setContentView(MethodDef.getLayout(this, "register_check_view"));
        
		MethodDef.DisplayScale displayScale = MethodDef.getDisplayScale(this);
		
		tvPhone = (TextView)findViewById(MethodDef.getId(this, "tvPhone"));
        etCheck = (EditText)findViewById(MethodDef.getId(this, "etCheck"));
        Button btnNext = (Button)findViewById(MethodDef.getId(this, "btnNext"));
        btnNext.setTag("btnNext");
        btnNext.setOnClickListener(onClickListener);
        TextView tvCustomerService = (TextView)findViewById(MethodDef.getId(this, "tvCustomerService"));
        tvCustomerService.setTag("tvCustomerService");
        tvCustomerService.setOnClickListener(onClickListener);
		
		MethodDef.setDisplayScale(333, 65, etCheck, displayScale);
        MethodDef.setDisplayScale(333, 65, btnNext, displayScale);
        
        init();
	}
	
	private void init() {
		// The preferences file name carries the client id, so each client keeps its own phone and
		// code values; processNext writes into the same file.
		SharedPreferences sharedPreferences = getSharedPreferences("LoginInfo_" + WayiLibManager.client_id, Activity.MODE_PRIVATE);
		String phoneNumber = sharedPreferences.getString("phoneNumber", "");
		String countryCode = sharedPreferences.getString("countryCode", "");
		// For country code 886 one leading zero is dropped, so "0912345678" shows as
		// "+886912345678". Other codes are shown as stored: "1" and "5551234" give "+15551234".
		if (countryCode.equals("886")) {
			if (phoneNumber.substring(0, 1).equals("0")) {
				phoneNumber = phoneNumber.substring(1);
			}
			tvPhone.setText("+" + countryCode + phoneNumber);
		} else {
			tvPhone.setText("+" + countryCode + phoneNumber);
		}
	}
	
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			String tag = (String)v.getTag();
			if (tag.equals("btnNext")) {
				next();
			} else if (tag.equals("tvCustomerService")) {
				loginProblem();
			}
		}
	};
	
	private void next() {
		MethodDef.hideKeyboard(this, etCheck);
		
		processNext();
	}
	
	private void loginProblem() {
		ActivityChanges.toContactCustomerServiceActivity(this);
	}
	
	private void processNext() {
		String vaildate = etCheck.getText().toString();
		
		// An empty entry clears the field and shows an alert instead of moving on.
		if (MethodDef.isEmptyString(vaildate)) {
			etCheck.setText("");
			
			MethodDef.displayAlert(this, MethodDef.getString(this, "sms_error"), MethodDef.getString(this, "fill_verification_code"), MethodDef.getString(this, "back"), null);
			
			return;
		}
		
		SharedPreferences sharedPreferences = getSharedPreferences("LoginInfo_" + WayiLibManager.client_id, Activity.MODE_PRIVATE);
		// commit writes synchronously, so the code is stored under the key "vaildate" before the
		// password screen opens.
		sharedPreferences.edit().putString("vaildate", vaildate).commit();
		
		ActivityChanges.toRegisterPasswordActivity(this);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode != RESULT_OK) {
			return;
		}
		
		switch (requestCode) {
		case WayiSDKManager.RequestCode_Register:
			// The registration result data is forwarded unchanged to the caller.
			setResult(RESULT_OK, data);
			finish();
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
