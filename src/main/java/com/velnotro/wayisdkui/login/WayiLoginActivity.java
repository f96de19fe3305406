/*
 * Shows an account and password login screen that signs in through WayiLibManager in two requests:
 * wayiLogin yields an access token, and verifyAccessToken turns that token into full login data.
 * Extras from the caller can fill both fields and start the login at once. The isBinding extra
 * decides how the result is stored and how the screen closes. While a request is pending, the
 * loading state makes every tap do nothing. A successful return from registration refills the
 * fields and logs in again.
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
import com.velnotro.wayisdkapi.classdef.LoginResponseData;
import com.velnotro.wayisdkapi.classdef.ResponseData;
import com.velnotro.wayisdkapi.object.CallbackListener;
import com.velnotro.wayisdkui.model.ActivityChanges;
import com.velnotro.wayisdkui.model.LoadView;
import com.velnotro.wayisdkui.model.MethodDef;
import com.velnotro.wayisdkui.model.PreferencesHandler;
import com.velnotro.wayisdkui.model.WayiSDKManager;

public class WayiLoginActivity extends Activity {
	private LoadView			 loadView;
	private EditText 			 etAccount, etPassword;
	/**
	 * Changed only by setLoading, so it stays in step with the loading view's visibility.
	 */
	private boolean				 isLoading = false;
	/**
	 * Read from the launch extras and checked only when token verification succeeds.
	 */
	private boolean				 isBinding = false;
	
	@Override
    protected void onCreate(Bundle savedInstanceState)	{
        super.onCreate(savedInstanceState);
        initView();
        // Must run after initView, because it writes to the text fields and may call login, which
        // needs loadView.
        getExtras();
    };
	
    private void getExtras() {
    	Bundle extras = getIntent().getExtras();
    	String account = extras.getString("account");
    	String password = extras.getString("password");
    	isBinding = extras.getBoolean("isBinding");
    	// Auto-login needs both values non-empty; callers that want a blank form pass empty
    	// strings.
    	if (!account.equals("") && !password.equals("")) {
    		etAccount.setText(account);
    		etPassword.setText(password);
    		login();
    	}
    }
    
    private void initView() {
    	MethodDef.DisplayScale ds = MethodDef.getDisplayScale(this);
    	setContentView(MethodDef.getLayout(this, "wayi_login_activity"));
    	etAccount = (EditText) findViewById(MethodDef.getId(this, "etAccount"));
    	etPassword = (EditText) findViewById(MethodDef.getId(this, "etPassword"));
    	Button btnLogin = (Button) findViewById(MethodDef.getId(this, "btnLogin"));
    	btnLogin.setTag("btnLogin");
    	btnLogin.setOnClickListener(onClickListener);
    	TextView tvRegister = (TextView) findViewById(MethodDef.getId(this, "tvRegister"));
    	tvRegister.setTag("tvRegister");
    	tvRegister.setOnClickListener(onClickListener);
    	TextView tvLoginProblem = (TextView) findViewById(MethodDef.getId(this, "tvLoginProblem"));
    	tvLoginProblem.setTag("tvLoginProblem");
    	tvLoginProblem.setOnClickListener(onClickListener);
    	loadView = (LoadView) findViewById(MethodDef.getId(this, "login_loadView"));
		loadView.setText(MethodDef.getString(this, "login"));
    	// The two inputs and the button get the same 333 by 65 size, scaled with the display scale
    	// read at the top.
    	MethodDef.setDisplayScale(333, 65, etAccount, ds);
    	MethodDef.setDisplayScale(333, 65, etPassword, ds);
    	MethodDef.setDisplayScale(333, 65, btnLogin, ds);
    }
    
    private void setLoading(boolean show) {
    	if (show) {
    		loadView.setVisibility(View.VISIBLE);
			isLoading = true;
    	} else {
    		loadView.setVisibility(View.GONE);
			isLoading = false;
    	}
    }
    
    private void login() {
		// With no network, login returns before any validation and the loading view is never
		// shown.
		if (!MethodDef.checkNetwork(this)) {
			return;
		}
		
		String account = etAccount.getText().toString();
		String password = etPassword.getText().toString();
		
    	// The account is checked before the password, so at most one alert appears per attempt;
    	// the rejected field is cleared.
    	if (MethodDef.isEmptyString(account)) {
    		etAccount.setText("");
    		MethodDef.displayAlert(this, MethodDef.getString(this, "login_error"),
    				MethodDef.getString(this, "please_input_account"), MethodDef.getString(this, "back"), null);
    		return;
    	} else if (MethodDef.isEmptyString(password)) {
    		etPassword.setText("");
    		MethodDef.displayAlert(this, MethodDef.getString(this, "login_error"),
    				MethodDef.getString(this, "please_input_password"), MethodDef.getString(this, "back"), null);
    		return;
    	} else {
    		
    		setLoading(true);
    		
    		WayiLibManager.wayiLogin(this, account, password, new CallbackListener.OnLoginListener() {
				
				@Override
				public void success(LoginResponseData data) {
					// Loading is hidden here only for getUserInfo to show it again for the second
					// request.
					setLoading(false);
					getUserInfo(data.access_token);
				}
				
				@Override
				public void failure(ResponseData data) {
					setLoading(false);
					MethodDef.displayAlert(WayiLoginActivity.this, MethodDef.getString(WayiLoginActivity.this, "login_error"),
							data.msg, MethodDef.getString(WayiLoginActivity.this, "back"), null);
				}
			});
    		
    	}
    }
    
    /**
     * The second request: it exchanges the token from wayiLogin for the login data that gets
     * saved.
     */
    private void getUserInfo(String accessToken) {
    	
		setLoading(true);
			
		WayiLibManager.verifyAccessToken(this, accessToken, new CallbackListener.OnLoginListener() {
			
			@Override
			public void success(LoginResponseData loginResponseData) {
				setLoading(false);
				
				// The password field is cleared only after verification succeeds; on failure it is
				// kept for a retry.
				etPassword.setText("");
				// Marking the data as WAYI_LOGIN is what makes AccountSettingsDialog hide its
				// binding button for this session.
				loginResponseData.loginType = WayiSDKManager.WAYI_LOGIN;
				// In binding mode the data is saved, published to WayiSDKManager.loginResponseData
				// and RESULT_OK is returned to the caller; otherwise saveLoginDataAndFinish takes
				// over both the saving and the closing.
				if (isBinding) {
					PreferencesHandler.saveLoginData(WayiLoginActivity.this, loginResponseData);
					WayiSDKManager.loginResponseData = loginResponseData;
					
					setResult(RESULT_OK);
	    			finish();
				} else {
					PreferencesHandler.saveLoginDataAndFinish(WayiLoginActivity.this, loginResponseData);
				}
			}
			
			@Override
			public void failure(ResponseData data) {
				setLoading(false);
				MethodDef.displayAlert(WayiLoginActivity.this, MethodDef.getString(WayiLoginActivity.this, "login_error"),
						data.msg, MethodDef.getString(WayiLoginActivity.this, "back"), null);
			}
		});
    }
    
    private void register() {
    	ActivityChanges.toRegisterPhoneActivity(this);
	}
    
    private void loginProblem() {
    	ActivityChanges.toContactCustomerServiceActivity(this);
    }
    
    private View.OnClickListener onClickListener = new View.OnClickListener() {
    	
    	@Override
    	public void onClick(View v) {
    		// The keyboard is hidden before the isLoading check, so even a tap that is ignored
    		// closes it.
    		MethodDef.hideKeyboard(WayiLoginActivity.this, etAccount);
    		MethodDef.hideKeyboard(WayiLoginActivity.this, etPassword);
    		
    		if (isLoading) {
    			return;
    		}
    		
    		// These tags are the ones set in initView; an untagged view would make the comparisons
    		// below throw.
    		String flag = (String) v.getTag();
    		
    		if (flag.equals("btnLogin")) {
    			login();
    		} else if (flag.equals("tvRegister")) {
    			register();
    		} else if (flag.equals("tvLoginProblem")) {
    			loginProblem();
    		}
    		
    	}
    };
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	if (resultCode != RESULT_OK) {
    		return;
    	}
    	
    	// Registration either returns both credentials or neither. In the second case only the
    	// account is restored, from the "pid" key of the per-client "LoginInfo_" preferences.
    	if (requestCode == WayiSDKManager.RequestCode_Register) {
    		String account = data.getExtras().getString("account");
    		String password = data.getExtras().getString("password");
    		
    		if (account != null && password != null) {
    			etAccount.setText(account);
    			etPassword.setText(password);
    		} else {
    			SharedPreferences preferences = getSharedPreferences("LoginInfo_" + WayiLibManager.client_id, Activity.MODE_PRIVATE);
        		account = preferences.getString("pid", "");
        		etAccount.setText(account);
    		}
    		
    		// If the preferences path leaves the password field empty, login stops at the password
    		// alert.
    		if (account != null) {
    			login();
    		}
    	}
    }
}
