/*
 * Shows the login entry screen: sign-in buttons filtered by WayiSDKManager flags, a logo loaded
 * from assets, and a terms text with clickable links. onCreate must build the views and the shared
 * pgDialog before getExtras, because getExtras may start autoLogin, which restores saved login
 * data through PreferencesHandler and shows the dialog. Stored wayi, Facebook and Google logins
 * are re-verified by access token, and quick logins by uid plus token. Each success tags the data
 * with its login type and hands it to PreferencesHandler.saveLoginDataAndFinish, while each
 * failure shows a toast. The Facebook and Google buttons delegate to
 * WayiSDKManager.onLoginBackListener and close this screen.
 */
package com.velnotro.wayisdkui.login;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velnotro.wayisdkapi.WayiLibManager;
import com.velnotro.wayisdkapi.classdef.LoginResponseData;
import com.velnotro.wayisdkapi.classdef.ResponseData;
import com.velnotro.wayisdkapi.object.CallbackListener;
import com.velnotro.wayisdkui.model.ActivityChanges;
import com.velnotro.wayisdkui.model.MethodDef;
import com.velnotro.wayisdkui.model.PreferencesHandler;
import com.velnotro.wayisdkui.model.VersionData;
import com.velnotro.wayisdkui.model.WayiSDKManager;

import java.io.IOException;
import java.io.InputStream;

public class StartActivity extends Activity
{
	/** 帳號登入按鈕 */
	private Button btnWayiLogin;
	/** FB登入按鈕 */
	private Button btnFacebookLogin;
	/** Google登入按鈕 */
	private Button btnGoogleLogin;
	/**
	 * Quick login button; hidden when WayiSDKManager.isShowEasyRegister is false and also when the
	 * showQuick extra is false.
	 */
	private Button btnQuickLogin;
	
	/** Logo圖 */
	private ImageView ivLogo;
	
	/** UI上等待驗證的Dialog */
	private ProgressDialog pgDialog;
	
	/**
	 * Counts logo taps for setLog and is never reset, so taps 5, 10, 15 and so on each toggle
	 * logging.
	 */
	private int count = 0;
	
	private MethodDef.DisplayScale displayScale;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		/** 初始化視圖 */
		initView();
		/** 初始化自訂義的「等待驗證對話框」 */
		initDialog();
		
		// Must come after initView and initDialog, since it writes ivLogo and btnQuickLogin and
		// may start autoLogin, which shows pgDialog.
		getExtras();
	}
	
	/**
	 * 初始化UI畫面
	 */
	private void initView()
	{
		setContentView(MethodDef.getLayout(this, "start_activity"));
		
		displayScale = MethodDef.getDisplayScale(this);
		
		/************************** 帳號登入 **************************/
		LinearLayout lltWayiLogin = (LinearLayout) findViewById(MethodDef.getId(this, "lltWayiLogin"));
		
		btnWayiLogin = (Button) findViewById(MethodDef.getId(this, "btnWayiLogin"));
		// Each clickable view gets a string tag that onClickListener compares against; the tag and
		// the literal in the listener must match exactly or the click does nothing.
		btnWayiLogin.setTag("btnWayiLogin");
		btnWayiLogin.setOnClickListener(onClickListener);
		
		/************************** FB登入 **************************/
		LinearLayout lltFacebookLogin = (LinearLayout) findViewById(MethodDef.getId(this, "lltFacebookLogin"));
		
		btnFacebookLogin = (Button) findViewById(MethodDef.getId(this, "btnFacebookLogin"));
		btnFacebookLogin.setTag("btnFacebookLogin");
		btnFacebookLogin.setOnClickListener(onClickListener);
		
		/************************** G+登入 **************************/
		LinearLayout lltGoogleLogin = (LinearLayout) findViewById(MethodDef.getId(this, "lltGoogleLogin"));
		
		btnGoogleLogin = (Button) findViewById(MethodDef.getId(this, "btnGoogleLogin"));
		btnGoogleLogin.setTag("btnGoogleLogin");
		btnGoogleLogin.setOnClickListener(onClickListener);
		
		btnQuickLogin = (Button) findViewById(MethodDef.getId(this, "btnQuickLogin"));
		btnQuickLogin.setTag("btnQuickLogin");
		btnQuickLogin.setOnClickListener(onClickListener);
		
		// 設定Logo+快速登入button的設定
		ivLogo = (ImageView) findViewById(MethodDef.getId(this, "ivLogo"));
		ivLogo.setTag("ivLogo");
		ivLogo.setOnClickListener(onClickListener);
		
		/******************** 比例設定 ********************/
		MethodDef.setDisplayScale(105, 105, btnWayiLogin, displayScale);
		MethodDef.setDisplayScale(105, 105, btnFacebookLogin, displayScale);
		MethodDef.setDisplayScale(105, 105, btnGoogleLogin, displayScale);
		MethodDef.setDisplayScale(333, 65, btnQuickLogin, displayScale);
		MethodDef.setDisplayScale(347, 317, ivLogo, displayScale);
		
		// 是否顯示「帳號登入」
		if(!WayiSDKManager.isShowWayi)
		{
			// The whole row container is hidden rather than just the button, so its layout space
			// goes too.
			lltWayiLogin.setVisibility(View.GONE);
		}
		// 是否顯示「FB登入」
		if(!WayiSDKManager.isShowFacebook)
		{
			lltFacebookLogin.setVisibility(View.GONE);
		}
		
		// 是否顯示「G+登入」
		if(!WayiSDKManager.isShowGoogle)
		{
			lltGoogleLogin.setVisibility(View.GONE);
		}
		
		// 是否顯示「快速登入」
		if(!WayiSDKManager.isShowEasyRegister)
		{
			btnQuickLogin.setVisibility(View.GONE);
		}
		
		final TextView tvLawsAndTerms = (TextView) findViewById(MethodDef.getId(this, "tvLawsAndTerms"));
		// The text is built by MethodDef.getString from the tvLawsAndTermsInfo string and the two
		// URLs and then parsed as HTML; the movement method set below is what makes its links
		// respond to taps.
		tvLawsAndTerms.setText(Html.fromHtml(MethodDef.getString(
				this,
				"tvLawsAndTermsInfo",
				WayiLibManager.getPersonalInfoProtectionUrl(),
				WayiLibManager.getGameServicesContractUrl())));
		tvLawsAndTerms.setMovementMethod(LinkMovementMethod.getInstance());
	}
	
	/**
	 * UI上等待驗證的Dialog
	 */
	private void initDialog()
	{
		pgDialog = new ProgressDialog(this);
		pgDialog.setIndeterminate(true);
		pgDialog.setCancelable(false);
		pgDialog.setCanceledOnTouchOutside(false);
		pgDialog.setIndeterminateDrawable(MethodDef.getDrawable(this, "progress_dialog_icon_drawable_animation"));
		pgDialog.setMessage(MethodDef.getString(this, "please_wait"));
	}
	
	// 新增一个OnClickListener对象
	private View.OnClickListener onClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			// 取得按鈕的TAG，判斷該按鈕行為
			String tag = (String) v.getTag();
			
			if(tag.equals("btnWayiLogin"))
			{
				//帳號登入
				wayiLogin();
			}
			else if(tag.equals("btnFacebookLogin"))
			{
				//FB登入
				facebookLogin();
			}
			else if(tag.equals("btnGoogleLogin"))
			{
				//Google登入
				googleLogin();
			}
			else if(tag.equals("btnQuickLogin"))
			{
				//快速登入
				quickLogin();
			}
			else if(tag.equals("ivLogo"))
			{
				//顯示紀錄log
				setLog();
			}
		}
	};
	
	/**
	 * 快速登入Alert的OK按鈕監聽
	 */
	private DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener()
	{
		@Override
		public void onClick(DialogInterface dialog, int which)
		{
			// Shared by both quick-login prompts: creates an easy-register account, then tags the
			// result QUICK_LOGIN so a later autoLogin takes the uid-plus-token branch.
			pgDialog.show();
			
			WayiLibManager.getEasyRegisterUserInfo(
					StartActivity.this,
					new CallbackListener.OnLoginListener()
					{
						@Override
						public void success(LoginResponseData loginData)
						{
							pgDialog.dismiss();
							
							// 取得使用者資訊後儲存資訊，結束登入畫面，回到首頁
							loginData.loginType = WayiSDKManager.QUICK_LOGIN;
							
							PreferencesHandler.saveLoginDataAndFinish(
									StartActivity.this,
									loginData);
						}
						
						@Override
						public void failure(ResponseData responseData)
						{
							pgDialog.dismiss();
							
							// 錯誤alert，顯示錯誤訊息
							Toast.makeText(
									StartActivity.this,
									responseData.msg,
									Toast.LENGTH_LONG).show();
						}
					});
		}
	};
	
	/**
	 * 處理自動登入
	 */
	private void getExtras()
	{
		Bundle bundle = getIntent().getExtras();
		
		// A missing showQuick extra reads as false, which hides the quick button and skips auto
		// login.
		boolean showQuick = bundle.getBoolean("showQuick");
		String logoImgName = bundle.getString("logoImgName");
		
		try
		{
			// A missing asset raises IOException, which is swallowed, so the logo view keeps what
			// the layout gives it.
			InputStream logo = getAssets().open(logoImgName);
			ivLogo.setImageDrawable(Drawable.createFromStream(logo, null));
			logo.close();
		}
		catch(IOException e)
		{
			// 圖片不存在，不顯示圖片，不拋出錯誤
		}
		
		if(showQuick)
		{
			// 快速登入存在才做自動登入
			autoLogin();
		}
		else
		{
			// 快速登入不存在，則不顯示快速登入按鈕
			btnQuickLogin.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 自動登入
	 */
	private void autoLogin()
	{
		LoginResponseData loginData = PreferencesHandler.getLoginData(this);
		
		// Dispatches on the stored type. Wayi, Facebook and Google pass their own type to
		// veriftToken so it is kept after saving again; quick logins use uid plus token; NOT_LOGIN
		// only logs; any other value does nothing.
		switch(loginData.loginType)
		{
			case WayiSDKManager.NOT_LOGIN:
				// 未登入，不進行任何動作
				WayiLibManager.setLog("未登入");
				break;
			case WayiSDKManager.WAYI_LOGIN:
				// 用非快速註冊執行登入動作
				veriftToken(
						loginData,
						loginData.loginType);
				break;
			case WayiSDKManager.FB_LOGIN:
				// 用非快速註冊執行登入動作
				veriftToken(
						loginData,
						loginData.loginType);
				break;
			case WayiSDKManager.QUICK_LOGIN:
				// 用快速註冊執行登入動作
				easyRegisterVeriftToken(loginData);
				break;
			case WayiSDKManager.GOOGLE_LOGIN:
				// 用非快速註冊執行登入動作
				veriftToken(
						loginData,
						loginData.loginType);
				break;
		}
	}
	
	/**
	 * 顯示紀錄log
	 */
	private void setLog()
	{
		count++;
		
		// 每點擊五次顯示或關閉log訊息
		if(count % 5 == 0)
		{
			// The toast reports the state being entered, and only then does the flag flip. For
			// example, with logging off, the fifth tap calls showLog and sets isShowLog to true.
			if(!WayiSDKManager.isShowLog)
			{
				WayiLibManager.showLog();
				Toast.makeText(
						StartActivity.this,
						"show log, lib：" + WayiLibManager.getVersion() + " sdk：" + VersionData.getVersion(),
						Toast.LENGTH_SHORT).show();
			}
			else
			{
				WayiLibManager.hideLog();
				Toast.makeText(
						StartActivity.this,
						"hide log, lib：" + WayiLibManager.getVersion() + " sdk：" + VersionData.getVersion(),
						Toast.LENGTH_SHORT).show();
			}
			
			// 變更顯示或關閉log訊息的狀態
			WayiSDKManager.isShowLog = !WayiSDKManager.isShowLog;
		}
	}
	
	/**
	 * 驗證nav_login，如果成功，則回到遊戲頁
	 * @param loginData 登入資訊
	 * @param loginType 登入型態
	 */
	private void veriftToken(final LoginResponseData loginData,
			final int loginType)
	{
		pgDialog.show();
		
		// Sends only the stored access token. The success callback's own loginData shadows the
		// parameter, and loginType is copied onto it before saving so the stored type stays the
		// one that chose this path.
		WayiLibManager.verifyAccessToken(
			this,
			loginData.access_token,
			new CallbackListener.OnLoginListener()
			{
				@Override
				public void success(LoginResponseData loginData)
				{
					pgDialog.dismiss();
					
					// 儲存nav_login後，結束登入畫面，並回到遊戲登入頁面
					loginData.loginType = loginType;
					
					PreferencesHandler.saveLoginDataAndFinish(
							StartActivity.this,
							loginData);
				}
				
				@Override
				public void failure(ResponseData responseData)
				{
					pgDialog.dismiss();
					// 錯誤alert，顯示錯誤訊息
					Toast.makeText(
							StartActivity.this,
							responseData.msg,
							Toast.LENGTH_LONG).show();
				}
			});
	}
	
	/**
	 * 驗證nav_login，如果成功，則回到遊戲頁
	 * @param loginData 登入資訊
	 */
	private void easyRegisterVeriftToken(final LoginResponseData loginData)
	{
		pgDialog.show();
		
		// Unlike veriftToken, this sends the uid as well as the access token, and the result is
		// always tagged QUICK_LOGIN.
		WayiLibManager.easyRegisterVerifyAccessToken(
				this,
				loginData.uid,
				loginData.access_token,
				new CallbackListener.OnLoginListener()
				{
					@Override
					public void success(LoginResponseData loginData)
					{
						pgDialog.dismiss();
						
						loginData.loginType = WayiSDKManager.QUICK_LOGIN;
						// 儲存nav_login後，結束登入畫面，並回到遊戲登入頁面
						PreferencesHandler.saveLoginDataAndFinish(
								StartActivity.this,
								loginData);
					}
					
					@Override
					public void failure(ResponseData responseData)
					{
						pgDialog.dismiss();
						// 錯誤alert，顯示錯誤訊息
						Toast.makeText(
								StartActivity.this,
								responseData.msg,
								Toast.LENGTH_LONG).show();
					}
				});
	}
	
	/*************** 會回傳code的的登入或註冊 ***************/
	
	/**
	 * 帳號登入
	 */
	private void wayiLogin()
	{
		ActivityChanges.toWayiLoginActivity(this, "", "", false);
	}
	
	/**
	 * FB登入
	 */
	private void facebookLogin()
	{
		// With no listener registered the click does nothing and the screen stays open.
		if(WayiSDKManager.onLoginBackListener != null)
		{
			WayiSDKManager.onLoginBackListener.clickFacebook();
			
			finish();
		}
	}
	
	/**
	 * Google登入
	 */
	private void googleLogin()
	{
		if(WayiSDKManager.onLoginBackListener != null)
		{
			WayiSDKManager.onLoginBackListener.clickGoogle();
			
			finish();
		}
	}
	
	/**
	 * 快速登入
	 */
	private void quickLogin()
	{
		// Two-button prompt: the read_noregid button tries the stored quick account, while the
		// create_noregid button goes straight to okListener.
		MethodDef.displayAlert(
				StartActivity.this,
				MethodDef.getString(StartActivity.this, "prompt"),
				MethodDef.getString(StartActivity.this, "prompt_create_noregid"),
				MethodDef.getString(StartActivity.this, "read_noregid"),
				new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						LoginResponseData loginData = PreferencesHandler.getLoginData(StartActivity.this);
						
						// Creation is offered only when both uid and access_token are empty. If
						// either is set, autoLogin runs, and because it follows the stored
						// loginType it may verify a non-quick login.
						if(loginData.uid.equals("") && loginData.access_token.equals(""))
						{
							MethodDef.displayAlert(
									StartActivity.this,
									MethodDef.getString(StartActivity.this, "prompt"),
									MethodDef.getString(StartActivity.this, "no_noregid_create_noregid"),
									MethodDef.getString(StartActivity.this, "create_noregid"),
									okListener);
						}
						else
						{
							// 以已儲存的登入資訊執行自動登入
							autoLogin();
						}
					}
				},
				MethodDef.getString(StartActivity.this, "create_noregid"),
				okListener);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Only RESULT_OK is handled: it is passed on to this activity's caller without data and
		// the screen closes. Any other result leaves the screen open, whatever the requestCode.
		switch(resultCode)
		{
			case RESULT_OK:
				setResult(RESULT_OK);
				finish();
				break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// 若点击Back键
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			// 取得目前登入資訊
			
			LoginResponseData loginData = PreferencesHandler.getLoginData(StartActivity.this);
			
			// Both uid and token set means finish. Otherwise NOT_LOGIN asks whether to end the
			// game, any other non-quick type re-verifies by token, and quick logins re-verify by
			// uid plus token. For example, uid "" with loginType WAYI_LOGIN goes to veriftToken.
			if(!loginData.uid.equals("") && !loginData.access_token.equals(""))
			{
				// 已登入，結束這個activity
				finish();
			}
			else if(loginData.loginType == WayiSDKManager.NOT_LOGIN)
			{
				// 未登入，詢問是否結束遊戲
				MethodDef.displayAlert(
						StartActivity.this,
						MethodDef.getString(StartActivity.this, "prompt"),
						MethodDef.getString(StartActivity.this, "finish_game"),
						MethodDef.getString(StartActivity.this, "determine"),
						new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialog, int which)
							{
								if(WayiSDKManager.onLoginBackListener != null)
								{
									// On confirm, the stored not-logged-in data is still passed to
									// loginSuccess before the screen closes.
									WayiSDKManager.onLoginBackListener.loginSuccess(loginData);
								}
								
								finish();
							}
						},
						MethodDef.getString(StartActivity.this, "cancel"),
						null);
			}
			else if(loginData.loginType != WayiSDKManager.QUICK_LOGIN)
			{
				// 驗證nav_login，如果成功，則回到遊戲頁
				veriftToken(loginData, loginData.loginType);
			}
			else
			{
				// 在快速登入的情形下，執行自動登入
				easyRegisterVeriftToken(loginData);
			}
		}
		
		// False is returned for every key, Back included, whichever branch ran.
		return false;
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		
		// Closes the shared dialog in case a pending callback has not dismissed it.
		pgDialog.dismiss();
	}
}
