/*
 * Static helpers that open each SDK screen and pack the extras it expects. Screens whose outcome
 * matters are started for result: both login screens share RequestCode_Login, the three
 * registration steps share RequestCode_Register, and binding uses RequestCode_Binding. Because of
 * that sharing, a caller's onActivityResult can tell only the flow apart, not the exact screen.
 * The remaining screens use plain startActivity and return nothing.
 */
package com.velnotro.wayisdkui.model;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.velnotro.wayisdkui.billing.WayiBillingActivity;
import com.velnotro.wayisdkui.customer.CustomerServiceActivity;
import com.velnotro.wayisdkui.login.BindingAccountActivity;
import com.velnotro.wayisdkui.login.ContactCustomerServiceActivity;
import com.velnotro.wayisdkui.login.RegisterCheckActivity;
import com.velnotro.wayisdkui.login.RegisterPasswordActivity;
import com.velnotro.wayisdkui.login.RegisterPhoneActivity;
import com.velnotro.wayisdkui.login.StartActivity;
import com.velnotro.wayisdkui.login.WayiLoginActivity;
import com.velnotro.wayisdkui.update.UpdateActivity;
import com.velnotro.wayisdkui.webview.WebViewActivity;

public class ActivityChanges {
	public static void toStartActivity(Activity act, boolean showQuick, String logoImgName) {
		Intent i = new Intent(act, StartActivity.class);
		// Each key must match what the target screen reads. A mismatched key comes back as null
		// from getString or false from getBoolean, and nothing fails.
		Bundle b = new Bundle();
		b.putBoolean("showQuick", showQuick);
		b.putString("logoImgName", logoImgName);
		i.putExtras(b);
		act.startActivityForResult(i, WayiSDKManager.RequestCode_Login);
	}
	
	/**
	 * WayiLoginActivity reads all three keys, and empty account or password values keep it from
	 * logging in automatically.
	 */
	public static void toWayiLoginActivity(Activity act, String account, String password, boolean isBinding) {
		Intent i = new Intent(act, WayiLoginActivity.class);
		Bundle b = new Bundle();
		b.putString("account", account);
		b.putString("password", password);
		b.putBoolean("isBinding", isBinding);
		i.putExtras(b);
		act.startActivityForResult(i, WayiSDKManager.RequestCode_Login);
	}
	
	public static void toContactCustomerServiceActivity(Activity act) {
		act.startActivity(new Intent(act, ContactCustomerServiceActivity.class));
	}
	
	/**
	 * WayiLoginActivity.onActivityResult matches this code to refill the fields and log in after
	 * registration.
	 */
	public static void toRegisterPhoneActivity(Activity act) {
		act.startActivityForResult(new Intent(act, RegisterPhoneActivity.class), WayiSDKManager.RequestCode_Register);
	}
	
	/**
	 * It uses the same code as the other registration steps, so the caller handles each step's
	 * result identically.
	 */
	public static void toRegisterCheckActivity(Activity act) {
		act.startActivityForResult(new Intent(act, RegisterCheckActivity.class), WayiSDKManager.RequestCode_Register);
	}
	
	public static void toRegisterPasswordActivity(Activity act) {
		act.startActivityForResult(new Intent(act, RegisterPasswordActivity.class), WayiSDKManager.RequestCode_Register);
	}
	
	public static void toWayiBillingActivity(Activity act, String accessToken, String otherArgument) {
		Intent i = new Intent(act, WayiBillingActivity.class);
		Bundle b = new Bundle();
		b.putString("accessToken", accessToken);
		b.putString("otherArgument", otherArgument);
		i.putExtras(b);
		act.startActivity(i);
	}
	
	public static void toCustomerServiceActivity(Activity act, String gameNo, String serverName) {
		Intent i = new Intent(act, CustomerServiceActivity.class);
		Bundle b = new Bundle();
		b.putString("gameNo", gameNo);
		b.putString("serverName", serverName);
		i.putExtras(b);
		act.startActivity(i);
	}
	
	public static void toBindingAccountActivity(Activity act, String noregId) {
		Intent i = new Intent(act, BindingAccountActivity.class);
		Bundle b = new Bundle();
		// The key is spelled "noregID", which differs from the parameter name; the binding screen
		// must read this exact spelling.
		b.putString("noregID", noregId);
		i.putExtras(b);
		act.startActivityForResult(i, WayiSDKManager.RequestCode_Binding);
	}
	
	public static void toUpdateActivity(Activity act, String appName, String newVersion, String nowVersion, String apk) {
		Intent i = new Intent(act, UpdateActivity.class);
		Bundle b = new Bundle();
		b.putString("appName", appName);
		b.putString("newVersion", newVersion);
		b.putString("nowVersion", nowVersion);
		b.putString("apk", apk);
		i.putExtras(b);
		act.startActivity(i);
	}
	
	/**
	 * The URL travels under the upper-case key "URL".
	 */
	public static void toWebViewActivity(Activity act, String url) {
		Intent i = new Intent(act, WebViewActivity.class);
		Bundle b = new Bundle();
		b.putString("URL", url);
		i.putExtras(b);
		act.startActivity(i);
	}
}
