/*
 * Offers ways to bind the account identified by the noregID extra to a Wayi, Facebook or Google
 * login, or to register a new Wayi account first. initView takes a copy of the current global
 * login data before any new login replaces it. Facebook and Google are handed to
 * WayiSDKManager.onLoginBackListener and end the screen. A Wayi login returns through
 * onActivityResult, which puts noregID into the new login's uid and calls
 * bindEasyRegisterUserInfo. On failure the copied session is restored and saved.
 */
package com.velnotro.wayisdkui.login;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.velnotro.wayisdkapi.WayiLibManager;
import com.velnotro.wayisdkapi.classdef.LoginResponseData;
import com.velnotro.wayisdkapi.classdef.ResponseData;
import com.velnotro.wayisdkapi.object.CallbackListener;
import com.velnotro.wayisdkui.model.ActivityChanges;
import com.velnotro.wayisdkui.model.MethodDef;
import com.velnotro.wayisdkui.model.PreferencesHandler;
import com.velnotro.wayisdkui.model.WayiSDKManager;

public class BindingAccountActivity extends Activity {
	private String noregID;
	
	private LoginResponseData loginResponseData;
	
	private ProgressDialog pgDialog;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		getExtras();
		
		initView();
		initDialog();
	}
	
	private void getExtras() {
		Bundle b = getIntent().getExtras();
		noregID = b.getString("noregID");
	}
	
	private void initView() {
		setContentView(MethodDef.getLayout(this, "activity_binding_account"));
		
		MethodDef.DisplayScale displayScale = MethodDef.getDisplayScale(this);
		
		LinearLayout lltWayiLogin = (LinearLayout)findViewById(MethodDef.getId(this, "lltWayiLogin"));
		Button btnWayiLogin = (Button)findViewById(MethodDef.getId(this, "btnWayiLogin"));
		btnWayiLogin.setTag("btnWayiLogin");
		btnWayiLogin.setOnClickListener(onClickListener);
		
		LinearLayout lltFacebookLogin = (LinearLayout)findViewById(MethodDef.getId(this, "lltFacebookLogin"));
		Button btnFacebookLogin = (Button)findViewById(MethodDef.getId(this, "btnFacebookLogin"));
		btnFacebookLogin.setTag("btnFacebookLogin");
		btnFacebookLogin.setOnClickListener(onClickListener);
		
		LinearLayout lltGoogleLogin = (LinearLayout)findViewById(MethodDef.getId(this, "lltGoogleLogin"));
		Button btnGoogleLogin = (Button)findViewById(MethodDef.getId(this, "btnGoogleLogin"));
		btnGoogleLogin.setTag("btnGoogleLogin");
		btnGoogleLogin.setOnClickListener(onClickListener);
		
		Button btnRegister = (Button)findViewById(MethodDef.getId(this, "btnRegister"));
		btnRegister.setTag("btnRegister");
		btnRegister.setOnClickListener(onClickListener);
		
		MethodDef.setDisplayScale(105, 105, btnWayiLogin, displayScale);
		MethodDef.setDisplayScale(105, 105, btnFacebookLogin, displayScale);
		MethodDef.setDisplayScale(105, 105, btnGoogleLogin, displayScale);
		MethodDef.setDisplayScale(333, 65, btnRegister, displayScale);
		
		// Turning off Wayi hides both its login group and the register button, because registering
		// continues into the Wayi login screen.
		if (!WayiSDKManager.isShowWayi) {
			lltWayiLogin.setVisibility(View.GONE);
			btnRegister.setVisibility(View.GONE);
		}
		if (!WayiSDKManager.isShowFacebook) {
			lltFacebookLogin.setVisibility(View.GONE);
		}
		if (!WayiSDKManager.isShowGoogle) {
			lltGoogleLogin.setVisibility(View.GONE);
		}
		
		// Fields are copied into a new object, so later changes to the global login data, such as
		// the uid set in onActivityResult, do not reach this copy.
		loginResponseData = new LoginResponseData();
		loginResponseData.access_token = WayiSDKManager.loginResponseData.access_token;
		loginResponseData.loginType = WayiSDKManager.loginResponseData.loginType;
		loginResponseData.pid = WayiSDKManager.loginResponseData.pid;
		loginResponseData.uid = WayiSDKManager.loginResponseData.uid;
	}
	
	private void initDialog() {
		pgDialog = new ProgressDialog(this);
		pgDialog.setIndeterminate(true);
    	pgDialog.setCancelable(false);
    	pgDialog.setCanceledOnTouchOutside(false);
    	pgDialog.setIndeterminateDrawable(MethodDef.getDrawable(this, "progress_dialog_icon_drawable_animation"));
    	pgDialog.setMessage(MethodDef.getString(this, "please_wait"));
	}
	
	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The tags set in initView select the action, so each tag string here must match the
			// one given to its button.
			String tag = (String)v.getTag();
			if (tag.equals("btnWayiLogin")) {
				wayiLogin();
			} else if (tag.equals("btnFacebookLogin")) {
				facebookLogin();
			} else if (tag.equals("btnGoogleLogin")) {
				googleLogin();
			} else if (tag.equals("btnRegister")) {
				register();
			}
		}
	};
	
	private void wayiLogin() {
		ActivityChanges.toWayiLoginActivity(this, "", "", true);
	}
	
	private void facebookLogin() {
		
		// With no listener nothing happens and the screen stays open; isBinding is set only after
		// the listener has received the click.
		if(WayiSDKManager.onLoginBackListener != null){
			WayiSDKManager.onLoginBackListener.clickFacebook();
			
			WayiSDKManager.isBinding = true;
			finish();
		}
		
	}

	private void googleLogin() {
		
		if(WayiSDKManager.onLoginBackListener != null){
			WayiSDKManager.onLoginBackListener.clickGoogle();
			
			WayiSDKManager.isBinding = true;
			finish();
		}
		
	}
	
	private void register() {
		ActivityChanges.toRegisterPhoneActivity(this);
	}
	
	private void bindEasyRegisterUserInfo(final LoginResponseData loginResponseData) {
		pgDialog.show();
		
		WayiLibManager.bindEasyRegisterUserInfo(this, loginResponseData.uid, loginResponseData.access_token, new CallbackListener.OnCallbackListener() {
			
			@Override
			public void success(ResponseData responseData) {
				pgDialog.dismiss();
				
				// On success the passed data, the global login now carrying noregID as uid, goes
				// to PreferencesHandler.saveLoginDataAndFinish.
				PreferencesHandler.saveLoginDataAndFinish(BindingAccountActivity.this, loginResponseData);
			}
			
			@Override
			public void failure(ResponseData errorData) {
				pgDialog.dismiss();
				
				Toast.makeText(BindingAccountActivity.this, errorData.msg, Toast.LENGTH_LONG).show();
				
				// The copy taken in initView, not the new login, is saved and made global again,
				// so a failed bind leaves the earlier session in place.
				PreferencesHandler.saveLoginData(BindingAccountActivity.this, BindingAccountActivity.this.loginResponseData);
				WayiSDKManager.loginResponseData = BindingAccountActivity.this.loginResponseData;
				
				if (WayiSDKManager.onLoginBackListener != null) {
					// The listener receives the server's error code and message after the toast
					// has been shown.
					WayiSDKManager.onLoginBackListener.bindingError(errorData.code, errorData.msg);
				}
				
				finish();
			}
			
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any canceled or failed result is ignored, leaving this screen open for another choice.
		if (resultCode != RESULT_OK) {
			return;
		}
		
		
		switch (requestCode) {
		case WayiSDKManager.RequestCode_Login:
			// The returned login is changed in place: its uid becomes noregID before it is passed
			// to the bind call.
			WayiSDKManager.loginResponseData.uid = noregID;
			
			bindEasyRegisterUserInfo(WayiSDKManager.loginResponseData);
			break;
		case WayiSDKManager.RequestCode_Register:
			Bundle bundle = data.getExtras();
			// After registering, the returned account and password prefill the Wayi login screen,
			// so the new account signs in next.
			ActivityChanges.toWayiLoginActivity(this, bundle.getString("account"), bundle.getString("password"), true);
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Dismissing here avoids leaking the dialog's window if the activity is destroyed while a
		// bind request is still running.
		pgDialog.dismiss();
	}
}
