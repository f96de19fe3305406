/*
 * Lets a logged-in player send a customer service question. onCreate requires saved login data
 * whose type is not NOT_LOGIN, plus a game number and a player id, and closes the screen
 * otherwise. It then builds the form, sizes its fields to the display and prepares a sending
 * dialog. The confirm button checks that all five fields are filled before customerServiceCenter
 * posts them through WayiLibManager, together with pid, uid, game number and server name. The
 * reply's message is always shown, and only a success with retval "K" closes the screen.
 */
package com.velnotro.wayisdkui.customer;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velnotro.wayisdkapi.WayiLibManager;
import com.velnotro.wayisdkapi.classdef.CustomerServiceResponseData;
import com.velnotro.wayisdkapi.classdef.ResponseData;
import com.velnotro.wayisdkapi.object.CallbackListener;
import com.velnotro.wayisdkui.model.MethodDef;
import com.velnotro.wayisdkui.model.WayiSDKManager;

public class CustomerServiceActivity extends Activity {
	private String gameNo;
	private String serverName;
	
	private EditText etName;
	private EditText etPhone;
	private EditText etMail;
	private EditText etRoleID;
	private EditText etQuestion;
	
	private ProgressDialog pgDialog;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Bundle b = getIntent().getExtras();
		gameNo = b.getString("gameNo");
		serverName = b.getString("serverName");
        
        // loginResponseData is tested for null first, so the short-circuit never reads its fields
        // when no login exists; serverName is not checked and may be passed on as null.
        if (WayiSDKManager.loginResponseData == null || WayiSDKManager.loginResponseData.loginType == WayiSDKManager.NOT_LOGIN || MethodDef.isNullOrEmpty(gameNo) || MethodDef.isNullOrEmpty(WayiSDKManager.loginResponseData.pid)) {
			Toast.makeText(this, MethodDef.getString(this, "parameter_incorrect"), Toast.LENGTH_LONG).show();
			finish();
			
			return;
		}
		
		initView();
		initDialog();
        
        // Resizing for the keyboard keeps the lower fields and the button reachable while typing.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
	}
	
	private void initView() {
		setContentView(MethodDef.getLayout(this, "customer_service_view"));
        
        MethodDef.DisplayScale displayScale = MethodDef.getDisplayScale(this);
        
        etName = (EditText)findViewById(MethodDef.getId(this, "etName"));
        etPhone = (EditText)findViewById(MethodDef.getId(this, "etPhone"));
        etMail = (EditText)findViewById(MethodDef.getId(this, "etMail"));
        etRoleID = (EditText)findViewById(MethodDef.getId(this, "etRoleID"));
        etQuestion = (EditText)findViewById(MethodDef.getId(this, "etQuestion"));
        
        Button btnConfirm = (Button)findViewById(MethodDef.getId(this, "btnConfirm"));
        btnConfirm.setOnClickListener(onClickListener);
        
        TextView tvNotice = (TextView)findViewById(MethodDef.getId(this, "tvNotice"));
        // The notice's layout text is run through toDBC and then stringFilter before being shown
        // again.
        tvNotice.setText(MethodDef.stringFilter(MethodDef.toDBC(tvNotice.getText().toString())));
        
        RelativeLayout rltBottom = (RelativeLayout)findViewById(MethodDef.getId(this, "rltBottom"));
		
        Display display = getWindow().getWindowManager().getDefaultDisplay();
        int displayHeight = display.getHeight();
		int displayWidth = display.getWidth();
		
		MethodDef.setDisplayScale(333, 65, etName, displayScale);
		MethodDef.setDisplayScale(333, 65, etPhone, displayScale);
		MethodDef.setDisplayScale(333, 65, etMail, displayScale);
		MethodDef.setDisplayScale(333, 65, etRoleID, displayScale);
        
		// Width against height picks the question box size: in landscape, where width is greater
		// (for example 1920x1080), it gets 333 by 261 instead of 333 by 156.
		if (displayWidth > displayHeight) {
			MethodDef.setDisplayScale(333, 261, etQuestion, displayScale);
		}
		else {
			MethodDef.setDisplayScale(333, 156, etQuestion, displayScale);
		}
		MethodDef.setDisplayScale(333, 65, btnConfirm, displayScale);
		
		MethodDef.setDisplayScale(50, 300, rltBottom, displayScale);
	}
	
	private void initDialog() {
    	pgDialog = new ProgressDialog(this);
		pgDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pgDialog.setIndeterminate(true);
		pgDialog.setCancelable(false);
		pgDialog.setCanceledOnTouchOutside(false);
		pgDialog.setIndeterminateDrawable(MethodDef.getDrawable(this, "progress_dialog_icon_drawable_animation"));
		pgDialog.setMessage(MethodDef.getString(this, "sending"));
    }
	
	/**
	 * Only an exactly empty string counts as empty; a field holding just spaces passes the check.
	 */
	private boolean isEmpty(EditText editText) {
		if (editText.getText().toString().equals("")) {
			return true;
		}
		
		return false;
	}
	
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// All five fields must be filled; the first empty one short-circuits to the toast and
			// nothing is sent.
			if (isEmpty(etName) || isEmpty(etPhone) || isEmpty(etMail) || isEmpty(etRoleID) || isEmpty(etQuestion)) {
				Toast.makeText(getApplication(), MethodDef.getString(CustomerServiceActivity.this, "check_string"), Toast.LENGTH_SHORT).show();
        	} else {
        		customerServiceCenter();
        	}
		}
	};
	
	private void customerServiceCenter() {
		// The non-cancelable dialog blocks repeat taps until one of the two callbacks dismisses
		// it.
		pgDialog.show();
		
		WayiLibManager.customerServiceCenter(this, WayiSDKManager.loginResponseData.pid, etName.getText().toString(), etPhone.getText().toString(), etMail.getText().toString(), gameNo, serverName, etRoleID.getText().toString(), WayiSDKManager.loginResponseData.uid, etQuestion.getText().toString(), new CallbackListener.OnCustomerServiceCenterListener() {
			
			@Override
			public void success(CustomerServiceResponseData customerServiceResponseData) {
				pgDialog.dismiss();
				
				Toast.makeText(CustomerServiceActivity.this, customerServiceResponseData.msg, Toast.LENGTH_LONG).show();
				// Any other retval leaves the form open with its input kept, so the user can
				// correct it and send again.
				if (customerServiceResponseData.retval.equals("K")) {
					finish();
				}
			}
			
			@Override
			public void failure(ResponseData errorData) {
				pgDialog.dismiss();
				
				Toast.makeText(CustomerServiceActivity.this, errorData.msg, Toast.LENGTH_LONG).show();
			}
		});
	}
}
