/*
 * Loads one page, given by the launching intent, into the WebView of the "webview" layout, with
 * JavaScript on; the layout and the view are found by name through MethodDef.
 */
package com.velnotro.wayisdkui.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.velnotro.wayisdkui.model.MethodDef;

/**
 * Shows the web page of the "URL" extra.
 */
@SuppressLint("SetJavaScriptEnabled")
public class WebViewActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This has to come before setContentView, because Android rejects window features
		// requested after the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(MethodDef.getLayout(this, "webview"));

		WebView webView = (WebView) findViewById(MethodDef.getId(this, "webView"));
		webView.getSettings().setJavaScriptEnabled(true);
		// Links open in this WebView.
		webView.setWebViewClient(new WebViewClient());
		// The intent must carry extras; with none, getExtras() returns null and this line throws.
		webView.loadUrl(getIntent().getExtras().getString("URL"));
	}
}
