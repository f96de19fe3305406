/*
 * Shows a billing web page inside a WebView and reports back through
 * WayiSDKManager.onWayiBillingState. onCreate reads the access token and extra query text from the
 * intent. Only when that succeeds does it build the page URL, clear cookies and load the page
 * behind a modal progress dialog. The WebViewClient closes the screen when navigation reaches the
 * close URL and hands every other link decision to the billing listener. Back steps through the
 * page history before leaving.
 */
package com.velnotro.wayisdkui.billing;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.velnotro.wayisdkapi.WayiLibManager;
import com.velnotro.wayisdkui.model.MethodDef;
import com.velnotro.wayisdkui.model.WayiSDKManager;

@SuppressLint("SetJavaScriptEnabled")
public class WayiBillingActivity extends Activity {
	
	private WebView webView;
	private String accessToken;
	private String otherArgument;
	
	/**
	 * Page the server sends the browser to when billing is over; any started URL containing this
	 * text ends the screen.
	 */
	private final String CLOSE_WEBVIEW = WayiLibManager.basePath + "/currency/mobile/close_webview";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(MethodDef.getLayout(this, "webview"));

		// getData may already have called finish on a missing token, and checking isFinishing
		// below stops the WebView from loading with a null token.
		getData();
		if (!isFinishing()) {
			startWebView();
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfiguration) {
		super.onConfigurationChanged(newConfiguration);
		
		if (newConfiguration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			
		} else if (newConfiguration.orientation == Configuration.ORIENTATION_PORTRAIT) {
			
		}
	}
	
	/**
	 * Reads the intent extras into fields. accessToken is required, while a missing otherArgument
	 * becomes an empty string so the URL builder never appends the text null.
	 */
	private void getData() {
		Bundle b = getIntent().getExtras();
		
		accessToken = b.getString("accessToken");
		if (accessToken == null) {
			Log.e("WayiSDK", "accessToken is null.");
			Toast.makeText(this, MethodDef.getString(this, "parameter_incorrect"), Toast.LENGTH_LONG).show();
			finish();
			
			return;
		}
		otherArgument = b.getString("otherArgument");
		if (otherArgument == null) {
			otherArgument = "";
		}
	}
	
	private void startWebView() {
		
		// Non-cancelable, so the user cannot dismiss it; it stays up until a page finishes
		// loading or the close URL closes the screen.
		final ProgressDialog pgDialog = new ProgressDialog(this);
		pgDialog.setMessage(MethodDef.getString(this, "please_wait"));
		pgDialog.setIndeterminate(true);
		pgDialog.setCancelable(false);
		pgDialog.setCanceledOnTouchOutside(false);
		pgDialog.setIndeterminateDrawable(MethodDef.getDrawable(this, "progress_dialog_icon_drawable_animation"));
		pgDialog.show();
		
		// All cookies are cleared before the first load, so the page session comes only from the
		// access token in the URL and not from an earlier visit.
		removeCookie();
		
		webView = (WebView)findViewById(MethodDef.getId(this, "webView"));

        //允許執行JavaScript
        webView.getSettings().setJavaScriptEnabled(true);
        //允許放大縮小
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        //允許頁面充當html中的meta標籤
        webView.getSettings().setUseWideViewPort(true);
        //根據螢幕資訊決定縮放比，會充當網頁的meta標籤內所寫的資訊
        webView.getSettings().setLoadWithOverviewMode(true);
        //將焦點移到下方
        webView.requestFocus(View.FOCUS_DOWN);
        //呼叫網頁連線
        webView.setWebViewClient(new WebViewClient() {
        	
        	@Override
        	public void onPageStarted(WebView view, String url, Bitmap favicon) {
        		// Matched by substring on page start, so the screen closes as soon as the server
        		// navigates there, taking the loading dialog with it; the listener then receives 0.
        		if (url.contains(CLOSE_WEBVIEW)) {
					pgDialog.dismiss();
					exitActivity();
					if (WayiSDKManager.onWayiBillingState != null) {
						WayiSDKManager.onWayiBillingState.call(0);
					}
				}
        	}
        	
        	@Override
        	public void onPageFinished(WebView view, String url) {
        		pgDialog.dismiss();
        	}
        	
        	@Override
        	public boolean shouldOverrideUrlLoading(WebView view, String url) {
        		// The billing listener decides whether a link is taken over; with no listener,
        		// false lets the WebView load the link itself.
        		if(WayiSDKManager.onWayiBillingState != null){
        			return WayiSDKManager.onWayiBillingState.shouldOverrideUrlLoading(url);
        		}
        		
        		return false;
        	}
        	
        });
        webView.setWebChromeClient(new WebChromeClient() {
        	@Override
        	public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                result.cancel();
                
        	    return false;
        	}
        });
        
		webView.loadUrl(getUrl());
	}
	
	@SuppressWarnings("deprecation")
	private void removeCookie(){
        CookieSyncManager.createInstance(this);
        CookieManager.getInstance().removeAllCookie();
	}
	
	@SuppressWarnings("deprecation")
	private String getUrl() {
		// otherArgument is appended with no separator, so extra parameters must carry their own
		// leading ampersand: token T, client id C and "&a=1" give basePath +
		// "/currency/mobile?access_token=T&appid=C&a=1".
		return WayiLibManager.basePath + "/currency/mobile?access_token=" + accessToken + "&appid=" + WayiLibManager.client_id + otherArgument;
	}

	private void exitActivity() {
		// Stopping the load first keeps the page from going on loading or navigating while the
		// activity finishes.
		webView.stopLoading();
		finish();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back returns to the previous page, and closes the screen when there is none.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
			if(webView.canGoBack() == false){
				exitActivity();
			} else {
				webView.goBack();
			}
		}
		
		// Returns true for every key, so keys other than Back are consumed too.
		return true;
	}

}
