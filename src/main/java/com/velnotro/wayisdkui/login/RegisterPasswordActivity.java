/*
 * Collects a new password twice and checks it, then completes phone-based account registration
 * with WayiLibManager.registerWayiAccount. The phone number, country code and verification value
 * it sends were stored earlier in the "LoginInfo_" preferences for the current client id. The Next
 * button hides the keyboard and runs processNext, which validates locally and only then locks the
 * UI, shows the progress dialog and calls register. On success the phone number is saved as "pid".
 * Once the user confirms, the activity returns RESULT_OK with the account and password in its
 * result extras.
 */
package com.velnotro.wayisdkui.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.velnotro.wayisdkapi.WayiLibManager;
import com.velnotro.wayisdkapi.classdef.ResponseData;
import com.velnotro.wayisdkapi.object.CallbackListener;
import com.velnotro.wayisdkui.model.MethodDef;

public class RegisterPasswordActivity extends Activity
{
	/** 輸入密碼 */
	private EditText etPassword;
	/** 再次輸入密碼 */
	private EditText etPasswordRe;
	/** 下一步按鈕 */
	private Button btnNext;
	/** UI上等待驗證的Dialog */
	private ProgressDialog pgDialog;
	
	/**
	 * Set by processNext from the first field; register sends it and the success dialog returns it
	 * as the "password" extra, so it must be filled before register runs.
	 */
	private String strPassword;
	/** 再次輸入密碼物件 */
	private String strPasswordRe;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		initView();
	}
	
	/**
	 * 初始化視圖
	 */
	private void initView()
	{
		setContentView(MethodDef.getLayout(this, "register_password_view"));
		
		MethodDef.DisplayScale displayScale = MethodDef.getDisplayScale(this);
		
		etPassword = (EditText) findViewById(MethodDef.getId(this, "etPassword"));
		etPasswordRe = (EditText) findViewById(MethodDef.getId(this, "etPasswordRe"));
		
		btnNext = (Button) findViewById(MethodDef.getId(this, "btnNext"));
		btnNext.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				setEditTextHide();
				processNext();
			}
		});
		
		MethodDef.setDisplayScale(333.0f, 65.0f, etPassword, displayScale);
		MethodDef.setDisplayScale(333.0f, 65.0f, etPasswordRe, displayScale);
		MethodDef.setDisplayScale(333.0f, 65.0f, btnNext, displayScale);
		
		// 等待驗證的Dialog
		pgDialog = new ProgressDialog(this);
		// The dialog ignores Back and outside touches, so it stays up until a register callback
		// hides it.
		pgDialog.setIndeterminate(true);
		pgDialog.setCancelable(false);
		pgDialog.setCanceledOnTouchOutside(false);
		pgDialog.setIndeterminateDrawable(MethodDef.getDrawable(this, "progress_dialog_icon_drawable_animation"));
		pgDialog.setMessage(MethodDef.getString(this, "verification"));
	}
	
	/**
	 * 處理「下一步」
	 */
	private void processNext()
	{
		strPassword = etPassword.getText().toString();
		
		// Checks run in a fixed order and stop at the first failure: empty password, empty
		// confirmation, format of the first password, then equality. An empty field clears only
		// itself, while format and mismatch errors clear both fields.
		if(MethodDef.isEmptyString(strPassword))
		{
			etPassword.setText("");
			
			MethodDef.displayAlert(
					RegisterPasswordActivity.this,
					MethodDef.getString(RegisterPasswordActivity.this, "password_error"),
					MethodDef.getString(RegisterPasswordActivity.this, "please_input_password"),
					MethodDef.getString(RegisterPasswordActivity.this, "back"),
					null);
			return;
		}
		
		strPasswordRe = etPasswordRe.getText().toString();
		
		if(MethodDef.isEmptyString(strPasswordRe))
		{
			etPasswordRe.setText("");
			
			MethodDef.displayAlert(
					RegisterPasswordActivity.this,
					MethodDef.getString(RegisterPasswordActivity.this, "password_error"),
					MethodDef.getString(RegisterPasswordActivity.this, "please_input_check_password"),
					MethodDef.getString(RegisterPasswordActivity.this, "back"),
					null);
			return;
		}
		
		// Only the first password is format-checked; the confirmation is held to the same format
		// only through the equality test that follows.
		if(!checkWordAndNumber(strPassword))
		{
			etPassword.setText("");
			etPasswordRe.setText("");
			
			MethodDef.displayAlert(
					RegisterPasswordActivity.this,
					MethodDef.getString(RegisterPasswordActivity.this, "password_error"),
					MethodDef.getString(RegisterPasswordActivity.this, "password_format_error"),
					MethodDef.getString(RegisterPasswordActivity.this, "back"),
					null);
			return;
		}
		
		if(!strPassword.equals(strPasswordRe))
		{
			etPassword.setText("");
			etPasswordRe.setText("");
			
			MethodDef.displayAlert(
					RegisterPasswordActivity.this,
					MethodDef.getString(RegisterPasswordActivity.this, "password_error"),
					MethodDef.getString(RegisterPasswordActivity.this, "password_not_same"),
					MethodDef.getString(RegisterPasswordActivity.this, "back"),
					null);
			return;
		}
		
		// Inputs are disabled and the non-cancelable dialog is shown before the request, so Next
		// cannot start a second registration while one is pending; both callbacks undo this.
		setAllUIEnable(false);
		pgDialog.show();
		
		register();
	}
	
	/**
	 * 註冊
	 */
	private void register()
	{
		// Keys must match the exact spellings they were stored under, including "vaildate". A
		// missing key is sent as an empty string.
		SharedPreferences sharedPreferences = getSharedPreferences("LoginInfo_" + WayiLibManager.client_id, MODE_PRIVATE);
		
		WayiLibManager.registerWayiAccount(
				this,
				sharedPreferences.getString("phoneNumber", ""),
				sharedPreferences.getString("countryCode", ""),
				sharedPreferences.getString("vaildate", ""),
				strPassword,
				new CallbackListener.OnCallbackListener()
				{
					@Override
					public void success(ResponseData responseData)
					{
						setAllUIEnable(true);
						pgDialog.hide();
						
						SharedPreferences sharedPreferences = getSharedPreferences("LoginInfo_" + WayiLibManager.client_id, MODE_PRIVATE);
						
						// Read again here and declared final so the dialog's click listener can
						// return it as the account.
						final String phoneNumber = sharedPreferences.getString("phoneNumber", "");
						
						// 以手機號碼作為用戶pid儲存
						sharedPreferences.edit()
								.putString("pid", phoneNumber)
								.commit();
						
						AlertDialog.Builder alertDialog = new AlertDialog.Builder(RegisterPasswordActivity.this);
						
						// 彈出Dialog顯示註冊成功
						alertDialog.setTitle(MethodDef.getString(RegisterPasswordActivity.this, "register_success"));
						alertDialog.setIcon(android.R.drawable.ic_dialog_info);
						alertDialog.setPositiveButton(
								MethodDef.getString(RegisterPasswordActivity.this, "determine"),
								new DialogInterface.OnClickListener()
								{
									@Override
									public void onClick(DialogInterface dialog, int which)
									{
										// 點選「確定」返回至輸入帳號密碼畫面
										Intent intent = new Intent();
										Bundle bundle = new Bundle();
										
										bundle.putString("account", phoneNumber);
										bundle.putString("password", strPassword);
										
										intent.putExtras(bundle);
										
										// RESULT_OK is set only after the confirm button is
										// pressed; leaving by Back before that keeps the
										// activity's default canceled result.
										setResult(RESULT_OK, intent);
										
										finish();
									}
								});
						
						alertDialog.create().show();
					}
					
					@Override
					public void failure(ResponseData responseData)
					{
						setAllUIEnable(true);
						pgDialog.hide();
						
						// Failure reuses the password_error title and shows the message from
						// responseData.msg as the body.
						MethodDef.displayAlert(
								RegisterPasswordActivity.this,
								MethodDef.getString(RegisterPasswordActivity.this, "password_error"),
								responseData.msg,
								MethodDef.getString(RegisterPasswordActivity.this, "determine"),
								null);
					}
				});
	}
	
	/**
	 * 隱藏所有Edittext的鍵盤
	 */
	private void setEditTextHide()
	{
		MethodDef.hideKeyboard(this, etPassword);
		MethodDef.hideKeyboard(this, etPasswordRe);
	}
	
	/**
	 * 設定所有UI是否可用
	 * @param isEnable
	 */
	private void setAllUIEnable(boolean isEnable)
	{
		btnNext.setEnabled(isEnable);
		
		etPassword.setEnabled(isEnable);
		etPasswordRe.setEnabled(isEnable);
	}
	
	/**
	 * 密碼需為8~12字元，且同時包含英文字母與數字
	 */
	public static boolean checkWordAndNumber(String pwd)
	{
		// Length is counted in UTF-16 chars and 8 to 12 inclusive passes, so "abc12345" (8) goes
		// on to the loop while "abc1234567890" (13) fails here.
		if(pwd.length() < 8 || pwd.length() > 12)
		{
			return false;
		}
		else
		{
			// 包含数字
			boolean hasDigit = false;
			// 包含字母
			boolean hasLetter = false;
			
			// 获取字符串字符
			char[] charactor = pwd.toCharArray();
			
			for(int i = 0; i < charactor.length; i++)
			{
				// Letters count only in ASCII A-Z and a-z, while Character.isDigit also accepts
				// non-ASCII digits; other characters such as symbols are allowed but set neither
				// flag. For example, "abcdefgh" sets only hasLetter and is rejected, while
				// "abcd1234" sets both and passes.
				if(charactor[i] >= 'A' && charactor[i] <= 'Z' || charactor[i] >= 'a' && charactor[i] <= 'z')
				{
					// 字母
					hasLetter = true;
				}
				else if(Character.isDigit(charactor[i]))
				{
					// 数字
					hasDigit = true;
				}
			}
			
			if(hasDigit && hasLetter)
			{
				return true;
			}
			else
			{
				return false;
			}
		}
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		
		// Removes the dialog window when the activity goes away, even if no callback has hidden it
		// yet.
		pgDialog.dismiss();
	}
}
