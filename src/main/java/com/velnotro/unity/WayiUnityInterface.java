/*
 * Receives calls from Unity as static methods that each take one parameter string, forwards them
 * to WayiSDKManager, and sends results back to Unity as UnityMessage objects addressed to
 * WAYI_UNITY_OBJECT. The methods that parse parameters read named string fields and fall back to
 * empty strings when a field is absent. Most calls that show SDK screens run on a new thread that
 * prepares its own Looper. Init, Login, Logout, GetUserInfo and AppUpdate run on the caller's
 * thread. One shared listener turns login results and login-button clicks into Unity messages for
 * every call that takes a listener.
 */
package com.velnotro.unity;

import android.app.Activity;
import android.os.Looper;

import com.unity3d.player.UnityPlayer;
import com.velnotro.wayisdkapi.classdef.LoginResponseData;
import com.velnotro.wayisdkapi.classdef.ResponseData;
import com.velnotro.wayisdkapi.object.CallbackListener;
import com.velnotro.wayisdkui.model.WayiSDKManager;

/**
 * This is the interface between the Unity Wayi plugin and Android. Methods
 * annotated with {@link UnityCallable} are called from Unity.
 */
public class WayiUnityInterface {
	/**
	 * The Unity object that UnityMessage.send sends to.
	 */
	static final String WAYI_UNITY_OBJECT = "UnityWayiSDKPlugin";
	/**
	 * Log tag that UnityMessage uses when Unity is not initialized and a message cannot be sent.
	 */
	static final String TAG = "WayiUnity";

	/**
	 * Each SDK call reads UnityPlayer's static currentActivity afresh when it is made, rather than
	 * caching the activity.
	 */
	public static Activity getUnityActivity() {
		return UnityPlayer.currentActivity;
	}

	@UnityCallable
	public static void Init(String paramsString) {
		UnityParams params = UnityParams
				.parse(paramsString, "couldn't parse init params: " + paramsString);
		// Each field keeps its empty or zero default unless hasString reports it. Missing keys
		// therefore reach initSDK as empty strings, and a missing enableLoginType hides all four
		// login options.
		String appId = "", appSecret = "", logoImgName = "";
		int enableLoginTypes = 0;
		if(params.hasString("appId"))
			appId = params.getString("appId");
		if(params.hasString("appSecret"))
			appSecret = params.getString("appSecret");
		if(params.hasString("enableLoginType"))
			enableLoginTypes = Integer.valueOf(params.getString("enableLoginType"));
		if(params.hasString("logoImgName"))
			logoImgName = params.getString("logoImgName");
		WayiSDKManager.initSDK(appId, appSecret);
        // Each bit that is clear hides one option: 1 Wayi, 2 Facebook, 4 Google, 8 easy register.
        // For example, 5 keeps Wayi and Google and hides Facebook and easy register.
        if((enableLoginTypes & 1) == 0) WayiSDKManager.hideWayi();
        if((enableLoginTypes & 2) == 0) WayiSDKManager.hideFacebook();
        if((enableLoginTypes & 4) == 0) WayiSDKManager.hideGoogle();
        if((enableLoginTypes & 8) == 0) WayiSDKManager.hideEasyRegister();

        // The logo is changed only when a non-empty name was supplied.
        if(!logoImgName.isEmpty()) WayiSDKManager.setLogoImgName(logoImgName);

		// Sent last, after credentials, hidden options and logo are applied, with no parameters.
		new UnityMessage("OnInitComplete").send();
	}

	@UnityCallable
	public static void Login(String paramsString) {
		// The outcome reaches Unity later through onLoginBackListener, not through a return value.
		WayiSDKManager.login(getUnityActivity(), onLoginBackListener);
	}

	@UnityCallable
	public static void Logout(String paramsString) {
		WayiSDKManager.logout(getUnityActivity());
	}

    @UnityCallable
    public static void AccountSettings(String paramsString) {
        new Thread() {
            public void run() {
                // Looper.prepare gives this new thread a message queue, so SDK code that creates a
                // Handler on it does not throw.
                Looper.prepare();

                WayiSDKManager.accountSettings(getUnityActivity(), onLoginBackListener);

                // Looper.loop runs this thread's message queue until the looper is quit, keeping
                // the thread serving any work queued to it.
                Looper.loop();
            }
        }.start();
    }

    /**
     * The parameter is final so that the anonymous thread can capture it.
     */
    @UnityCallable
    public static void CustomerService(final String paramsString) {
        new Thread() {
            public void run() {
                Looper.prepare();

				UnityParams params = UnityParams
						.parse(paramsString, "couldn't parse customerService params: " + paramsString);

				String gameNo = "", serverName = "";

				if(params.hasString("gameNo"))
					gameNo = params.getString("gameNo");
				if(params.hasString("serverName"))
					serverName = params.getString("serverName");

                WayiSDKManager.customerService(getUnityActivity(), gameNo, serverName, onLoginBackListener);

                Looper.loop();
            }
        }.start();
    }

    @UnityCallable
    public static void WayiBilling(final String paramsString) {
        new Thread() {
            public void run() {
                Looper.prepare();

				UnityParams params = UnityParams
						.parse(paramsString, "couldn't parse wayiBilling params: " + paramsString);
				String serverId = "", roleId = "";

				if(params.hasString("serverId"))
					serverId = params.getString("serverId");
				if(params.hasString("roleId"))
					roleId = params.getString("roleId");

                String extensionParams = "";
                // Only non-empty values are appended as query-style pairs. For example, serverId
                // "3" with an empty roleId gives "&serverid=3".
                if(!serverId.isEmpty()) extensionParams += "&serverid=" + serverId;
                if(!roleId.isEmpty()) extensionParams += "&roleid=" + roleId;

                // The state callback ignores the status, and shouldOverrideUrlLoading returns
                // false for every URL.
                WayiSDKManager.wayiBilling(getUnityActivity(), extensionParams, new WayiSDKManager.OnWayiBillingState() {
                    @Override
                    public void call(int status) {
                    }

                    @Override
                    public boolean shouldOverrideUrlLoading(String url) {
                        return false;
                    }
                }, onLoginBackListener);

                Looper.loop();
            }
        }.start();
    }

    @UnityCallable
    public static void AddBillingLog(final String paramsString) {
        new Thread() {
            public void run() {
                Looper.prepare();

				UnityParams params = UnityParams
						.parse(paramsString, "couldn't parse addBillingLog params: " + paramsString);

				// The eight string fields below are passed positionally to addBillingLog, so their
				// order must match that method's parameter order.
				String itemId = "", itemName = "", price = "";
				String orderId = "", createTime = "", message = "";
				String testing = "", serverId = "";

				if(params.hasString("itemId"))
					itemId = params.getString("itemId");
				if(params.hasString("itemName"))
					itemName = params.getString("itemName");
				if(params.hasString("price"))
					price = params.getString("price");
				if(params.hasString("orderId"))
					orderId = params.getString("orderId");
				if(params.hasString("createTime"))
					createTime = params.getString("createTime");
				if(params.hasString("message"))
					message = params.getString("message");
				if(params.hasString("testing"))
					testing = params.getString("testing");
				if(params.hasString("serverId"))
					serverId = params.getString("serverId");

                WayiSDKManager.addBillingLog(getUnityActivity(),
                        itemId,
                        itemName,
                        price,
                        orderId,
                        createTime,
                        message,
                        testing,
                        serverId,
						new CallbackListener.OnCallbackListener() {
							// Both results are dropped, so Unity receives no message about whether
							// the billing log was recorded.
							@Override
							public void success(ResponseData response) {

							}

							@Override
							public void failure(ResponseData response) {

							}
						});

                Looper.loop();
            }
        }.start();
    }

	@UnityCallable
	public static void FacebookUserInfo(final String paramsString) {
		new Thread() {
            public void run() {
                Looper.prepare();
				UnityParams params = UnityParams
						.parse(paramsString, "couldn't parse facebookUserInfo params: " + paramsString);

				// Facebook user id and token supplied by Unity; the SDK login result comes back
				// through the shared listener as OnLoginComplete.
				String fbUserId = "", fbAccessToken = "";

				if(params.hasString("fbUserId"))
					fbUserId = params.getString("fbUserId");
				if(params.hasString("fbAccessToken"))
					fbAccessToken = params.getString("fbAccessToken");

				WayiSDKManager.facebookLogin(getUnityActivity(),
                        fbUserId,
                        fbAccessToken,
                        onLoginBackListener);

                Looper.loop();
            }
        }.start();

	}

	@UnityCallable
	public static void GoogleUserInfo(final String paramsString) {
		new Thread() {
            public void run() {
                Looper.prepare();
				UnityParams params = UnityParams
						.parse(paramsString, "couldn't parse googleUserInfo params: " + paramsString);

				String googleUserId = "";

				if(params.hasString("googleUserId"))
					googleUserId = params.getString("googleUserId");

				// Only the Google user id is passed; the result comes back through the shared
				// listener.
				WayiSDKManager.googleLogin(getUnityActivity(),
                        googleUserId,
                        onLoginBackListener);

                Looper.loop();
			}
        }.start();

	}

	/**
	 * Unlike the threaded calls, this runs on the caller's thread and sends nothing back to Unity.
	 */
	@UnityCallable
	@Deprecated
	public static void AppUpdate(String paramsString) {
		UnityParams params = UnityParams
				.parse(paramsString, "couldn't parse appUpdate params: " + paramsString);

		String appName = "", newVersion = "", nowVersion = "", downloadPath = "";
		if(params.hasString("appName"))
			appName = params.getString("appName");
		if(params.hasString("newVersion"))
			newVersion = params.getString("newVersion");
		if(params.hasString("nowVersion"))
			nowVersion = params.getString("nowVersion");
		if(params.hasString("downloadPath"))
			downloadPath = params.getString("downloadPath");
		WayiSDKManager.update(getUnityActivity(), appName, newVersion, nowVersion, downloadPath);
	}

	@UnityCallable
	public static void GetUserInfo(String paramsString) {
		WayiSDKManager.getUserInfo(getUnityActivity(), onLoginBackListener);
	}

    @UnityCallable
    public static void OpenWebView(final String paramsString) {
        new Thread() {
            public void run() {
                Looper.prepare();
				UnityParams params = UnityParams
						.parse(paramsString, "couldn't parse openWebView params: " + paramsString);

				String url = "";

				// The key is upper-case "URL", unlike the lower-camel-case keys used by the other
				// calls.
				if(params.hasString("URL"))
					url = params.getString("URL");

                WayiSDKManager.openWebView(getUnityActivity(),
                        url,
                        onLoginBackListener);

                Looper.loop();
            }
        }.start();
    }


    /**
     * Assigned when the class is initialized, so it exists before any of the static entry points
     * above use it.
     */
    private static WayiSDKManager.OnLoginBackListener onLoginBackListener = new WayiSDKManager.OnLoginBackListener() {
        @Override
        public void loginSuccess(LoginResponseData loginResponseData) {
            UnityMessage message = new UnityMessage("OnLoginComplete");
            // The numeric login type is converted to a string before it is put into the message.
            message.put("login_type", Integer.toString(loginResponseData.loginType));
            message.put("uid", loginResponseData.uid);
            message.put("pid", loginResponseData.pid);
            message.put("access_token", loginResponseData.access_token);
            message.send();
        }

        @Override
        public void bindingError(int errorCode, String error) {
            // Errors go to the same Unity method as success. Unity tells them apart by the keys
            // present: error_code and msg instead of uid, pid and access_token.
            UnityMessage message = new UnityMessage("OnLoginComplete");
            message.put("error_code", Integer.toString(errorCode));
            message.put("msg", error);
            message.send();
        }

        @Override
        public void clickFacebook() {
			// Button clicks are forwarded as parameterless messages, leaving the follow-up to
			// Unity.
			new UnityMessage("OnFbLogin").send();
        }

        @Override
        public void clickGoogle() {
			new UnityMessage("OnGgLogin").send();
		}

    };

}
