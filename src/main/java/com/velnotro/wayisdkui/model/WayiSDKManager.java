/*
 * Static entry point of the SDK UI, which games call to log in, bind a guest account, open account
 * settings, customer service, billing or web pages, and record login and billing logs.
 * Process-wide state lives in public static fields: the current login record, the listeners that
 * later code reports to, the login-option visibility flags and isBinding. Server calls are
 * delegated to WayiLibManager with callbacks. On success a record is saved through
 * PreferencesHandler, copied into loginResponseData and then handed to the listener. Screens open
 * through ActivityChanges, and the billing and support paths first check the stored login type.
 */
package com.velnotro.wayisdkui.model;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

import com.velnotro.wayisdkapi.WayiLibManager;
import com.velnotro.wayisdkapi.classdef.LoginResponseData;
import com.velnotro.wayisdkapi.classdef.ResponseData;
import com.velnotro.wayisdkapi.object.CallbackListener.OnCallbackListener;
import com.velnotro.wayisdkapi.object.CallbackListener.OnLoginListener;
import com.velnotro.wayisdkui.update.UpdateActivity;

public class WayiSDKManager {
    /**
     * Login type values stored with each record and compared by customerService, wayiBilling and
     * getUserInfo.
     */
    public final static int NOT_LOGIN = 0;
    public final static int WAYI_LOGIN = 1;
    public final static int FB_LOGIN = 2;
    public final static int QUICK_LOGIN = 3;
    public final static int GOOGLE_LOGIN = 4;

    public final static int RequestCode_Login = 0;
    public final static int RequestCode_Register = 1;
    public final static int RequestCode_Binding = 2;
    /**
     * In-memory copy of the last saved login, nulled on logout; binding reads its uid, so it must
     * be non-null whenever isBinding is true.
     */
    public static LoginResponseData loginResponseData;
    public static OnLoginBackListener onLoginBackListener;
    public static OnWayiBillingState onWayiBillingState;
    /**
     * These flags start true, and the hide methods only turn them off; nothing in this class turns
     * them back on.
     */
    public static boolean isShowWayi = true;
    public static boolean isShowFacebook = true;
    public static boolean isShowGoogle = true;
    public static boolean isShowEasyRegister = true;
    public static boolean isShowLog = false;
    /**
     * When true, the next successful social login is bound to the current guest account instead of
     * replacing it; each success and failure path clears it.
     */
    public static boolean isBinding = false;
    /**
     * Passed to the start screen by login; setLogoImgName changes it for later calls.
     */
    private static String logoImgName = "WayiGameLogo.png";

    public static void setLogoImgName(String logoImgName) {
        WayiSDKManager.logoImgName = logoImgName;
    }

    public static String getLogoImgName() {
        return logoImgName;
    }

    /**
     * 儲存client_id及client_secret
     *
     * @param id
     * @param secret
     */
    public static void initSDK(String id, String secret) {
        WayiLibManager.initSDK(id, secret);
    }

    public static void hideWayi() {
        WayiSDKManager.isShowWayi = false;
    }

    public static void hideFacebook() {
        WayiSDKManager.isShowFacebook = false;
    }

    public static void hideGoogle() {
        WayiSDKManager.isShowGoogle = false;
    }

    public static void hideEasyRegister() {
        WayiSDKManager.isShowEasyRegister = false;
    }

    /**
     * 開啟登入頁面
     *
     * @param act
     */
    public static void login(Activity act, OnLoginBackListener listener) {
        // The listener is stored before the screen opens, so code that reports back later, such as
        // saveLoginDataAndFinish, reaches it through the static field.
        setOnLoginBackListener(listener);

        ActivityChanges.toStartActivity(act, true, WayiSDKManager.getLogoImgName());
    }

    /**
     * 登出
     *
     * @param context
     */
    public static void logout(Context context) {
        // Logout is local: it wipes the stored login and the in-memory state and makes no server
        // call here.
        PreferencesHandler.clearLoginResult(context);
    }

    /**
     * sdk - facebook登入
     *
     * @param act
     * @param fbUserId
     * @param accessToken
     */
    public static void facebookLogin(final Activity act, String fbUserId, String accessToken, final OnLoginBackListener listener) {
        // The spinner cannot be cancelled, so it blocks input until the callback runs; it is also
        // passed to bindEasyRegisterUserInfo, which shows it again for the second request.
        final ProgressDialog pgDialog = new ProgressDialog(act);
        pgDialog.setIndeterminate(true);
        pgDialog.setCancelable(false);
        pgDialog.setIndeterminateDrawable(MethodDef.getDrawable(act, "progress_dialog_icon_drawable_animation"));
        pgDialog.setMessage(MethodDef.getString(act, "please_wait"));
        pgDialog.show();

        WayiLibManager.facebookLogin(act, fbUserId, accessToken, new OnLoginListener() {

            @Override
            public void success(LoginResponseData loginResponseData) {
                pgDialog.dismiss();

                // The response is stamped with the local login type before saving, because stored
                // records are classified by this value.
                loginResponseData.loginType = FB_LOGIN;

                // In binding mode the guest uid replaces the returned one, so the stored record
                // keeps the guest uid with the Facebook token; the flag is cleared first so the
                // next login is not treated as a bind.
                if (isBinding) {
                    isBinding = false;
                    loginResponseData.uid = WayiSDKManager.loginResponseData.uid;
                    bindEasyRegisterUserInfo(act, pgDialog, loginResponseData, listener);
                } else {
                    PreferencesHandler.saveLoginData(act, loginResponseData);

                    WayiSDKManager.loginResponseData = loginResponseData;

                    if (listener != null)
                        listener.loginSuccess(loginResponseData);
                }
            }

            @Override
            public void failure(ResponseData responseData) {
                pgDialog.dismiss();

                isBinding = false;

                // A plain login failure only shows the server message; the listener is not called.
                Toast.makeText(act, responseData.msg, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * sdk - google登入
     *
     * @param act
     */
    public static void googleLogin(final Activity act, String googleUserId, final OnLoginBackListener listener) {
        final ProgressDialog pgDialog = new ProgressDialog(act);
        pgDialog.setIndeterminate(true);
        pgDialog.setCanceledOnTouchOutside(false);
        pgDialog.setCancelable(false);
        pgDialog.setIndeterminateDrawable(MethodDef.getDrawable(act, "progress_dialog_icon_drawable_animation"));
        pgDialog.setMessage(MethodDef.getString(act, "please_wait"));
        pgDialog.show();

        WayiLibManager.googleLogin(act, googleUserId, new OnLoginListener() {

            @Override
            public void success(LoginResponseData loginResponseData) {
                pgDialog.dismiss();

                // Same flow as facebookLogin, with GOOGLE_LOGIN as the stamped type.
                loginResponseData.loginType = GOOGLE_LOGIN;

                if (isBinding) {
                    isBinding = false;//重置參數
                    loginResponseData.uid = WayiSDKManager.loginResponseData.uid;
                    bindEasyRegisterUserInfo(act, pgDialog, loginResponseData, listener);
                } else {
                    PreferencesHandler.saveLoginData(act, loginResponseData);

                    WayiSDKManager.loginResponseData = loginResponseData;

                    if (listener != null)
                        listener.loginSuccess(loginResponseData);
                }
            }

            @Override
            public void failure(ResponseData responseData) {
                pgDialog.dismiss();

                isBinding = false;

                Toast.makeText(act, responseData.msg, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * 快速註冊綁定帳號
     *
     * @param act
     * @param pgDialog
     * @param loginResponseData
     * @param listener
     */
    private static void bindEasyRegisterUserInfo(final Activity act, final ProgressDialog pgDialog, final LoginResponseData loginResponseData, final OnLoginBackListener listener) {
        // Shows the dialog the caller has just dismissed again; the request sends the guest uid
        // with the token from the social login.
        pgDialog.show();
        WayiLibManager.bindEasyRegisterUserInfo(act, loginResponseData.uid, loginResponseData.access_token, new OnCallbackListener() {

            @Override
            public void success(ResponseData responseData) {
                pgDialog.dismiss();

                // The merged record is saved and published only after the server accepts the bind,
                // so a failed bind leaves the previous guest login in storage.
                PreferencesHandler.saveLoginData(act, loginResponseData);

                WayiSDKManager.loginResponseData = loginResponseData;

                if (listener != null)
                    listener.loginSuccess(loginResponseData);
            }

            @Override
            public void failure(ResponseData responseData) {
                pgDialog.dismiss();

                isBinding = false;//重置參數

                Toast.makeText(act, responseData.msg, Toast.LENGTH_LONG).show();

                // Unlike a plain login failure, a bind failure also reaches the listener with the
                // server's code and message.
                if (listener != null)
                    listener.bindingError(responseData.code,responseData.msg);
            }

        });
    }

    /**
     * 開啟會員中心頁面
     *
     * @param act
     */
    public static void accountSettings(Activity act, OnLoginBackListener listener) {
        setOnLoginBackListener(listener);

        // Reads the persisted record, not the in-memory field, so it works after a restart before
        // any login in this process.
        LoginResponseData loginResponseData = PreferencesHandler.getLoginData(act);

        AccountSettingsDialog dialog = new AccountSettingsDialog(act, loginResponseData);

        dialog.onCreateDialog().show();
    }

    public static void customerService(Activity act, String gameNo, String serverName, OnLoginBackListener listener) {
        LoginResponseData loginResponseData = PreferencesHandler.getLoginData(act);

        // Guest (QUICK_LOGIN) and logged-out users get account settings instead, and the listener
        // passed here becomes the login listener.
        if (loginResponseData.loginType == WayiSDKManager.QUICK_LOGIN || loginResponseData.loginType == WayiSDKManager.NOT_LOGIN) {
            accountSettings(act, listener);
        } else {
            ActivityChanges.toCustomerServiceActivity(act, gameNo, serverName);
        }
    }

    /**
     * 	記錄登入資料
     * @param c
     * @param area_id
     * @param listener
     */
  	public static void setUserLoginLog(Context c,String area_id,OnCallbackListener listener) {
  		LoginResponseData loginResponseData = PreferencesHandler.getLoginData(c);
        // Uses the stored uid, which is an empty string when nobody is logged in.
        WayiLibManager.setUserLoginServerId(c,loginResponseData.uid,area_id, listener);
    }

    /**
     * sdk - 進入購比activity
     *
     * @param act
     * @param listener
     */
    public static void wayiBilling(Activity act, String extensionParams, OnWayiBillingState state, OnLoginBackListener listener) {
        LoginResponseData loginResponseData = PreferencesHandler.getLoginData(act);

        // Same gate as customerService; the billing state listener is registered only when the
        // billing screen actually opens.
        if (loginResponseData.loginType == WayiSDKManager.QUICK_LOGIN || loginResponseData.loginType == WayiSDKManager.NOT_LOGIN) {
            accountSettings(act, listener);
        } else {
            setOnWayiBillingState(state);
            ActivityChanges.toWayiBillingActivity(act, loginResponseData.access_token, extensionParams);
        }
    }

    /**
     * 儲存購物車內容
     * @param c
     * @param money
     * @param items
     * @param pack
     * @param serverID
     * @param storeID
     * @param tradeCode
     * @param tradeProperty1
     * @param tradeProperty2
     * @param listener
     */
    public static void addBillingLog(Context c,String money, String items, String pack, String serverID,String storeID, String tradeCode,String tradeProperty1, String tradeProperty2,OnCallbackListener listener) {
        LoginResponseData loginResponseData = PreferencesHandler.getLoginData(c);
        // The stored token and uid are sent along with the purchase values, which pass through
        // unchanged as strings.
        WayiLibManager.transactionLog(c,loginResponseData.access_token,money, items, pack, serverID, storeID, loginResponseData.uid, tradeCode,tradeProperty1, tradeProperty2, listener);
    }

    public interface OnWayiBillingState {

        boolean shouldOverrideUrlLoading(String state);

        void call(int errorCode);
    }

    /**
     * bindingError receives the server code after a failed bind and 1001 when getUserInfo cannot
     * verify the saved token; loginSuccess receives each record after it is saved.
     */
    public interface OnLoginBackListener {
        void bindingError(int code, String msg);

        void clickFacebook();

        void clickGoogle();

        void loginSuccess(LoginResponseData loginData);
    }

    public static UpdateActivity updateActivity;

    /**
     * sdk - 暫時不使用唷
     *
     * @param act
     * @param appName
     */
    @Deprecated
    public static void update(Activity act, String appName, String newVersion, String nowVersion, String apk) {
        ActivityChanges.toUpdateActivity(act, appName, newVersion, nowVersion, apk);
    }


    /**
     * 開啟網頁
     *
     * @param act
     * @param url
     */
    public static void openWebView(Activity act, String url, OnLoginBackListener listener) {
        ActivityChanges.toWebViewActivity(act, url);
    }

    private static void setOnLoginBackListener(OnLoginBackListener listener) {
        WayiSDKManager.onLoginBackListener = listener;
    }

    private static void setOnWayiBillingState(OnWayiBillingState listener) {
        WayiSDKManager.onWayiBillingState = listener;
    }

    /**
     * 重新打api取得UserInfo
     */
    public static void getUserInfo(final Context c, final OnLoginBackListener onLoginBackListener) {

        // Restores a saved session by verifying the stored token with the server; the listener is
        // called without a null check, so it must be non-null.
        final LoginResponseData savedData = PreferencesHandler.getLoginData(c);
        // Captured before the call because the response's own loginType is overwritten with it,
        // and the failure message reports it.
        final int loginType = savedData.loginType;

        if (savedData.loginType == WayiSDKManager.QUICK_LOGIN) {//陪證隨機註冊

            // Guest accounts are verified with uid and token together; every other type, NOT_LOGIN
            // included, goes to verifyAccessToken with the token alone.
            WayiLibManager.easyRegisterVerifyAccessToken(c, savedData.uid, savedData.access_token, new OnLoginListener() {
                @Override
                public void success(LoginResponseData loginResponseData) {
                    loginResponseData.loginType = WayiSDKManager.QUICK_LOGIN;

                    PreferencesHandler.saveLoginData(c, loginResponseData);
                    WayiSDKManager.loginResponseData = loginResponseData;
                    onLoginBackListener.loginSuccess(loginResponseData);
                }

                @Override
                public void failure(ResponseData responseData) {
                    PreferencesHandler.clearLoginResult(c);
                    // A failed check wipes the stored login and reports fixed code 1001; for a
                    // Google login the message reads "auto login (4) : verify access token
                    // failed".
                    onLoginBackListener.bindingError(1001, "auto login (" + loginType + ") : verify access token failed");
                }
            });
        } else {//陪證玩比購登入

            WayiLibManager.verifyAccessToken(c, savedData.access_token, new OnLoginListener() {

                @Override
                public void success(LoginResponseData loginResponseData) {

                    loginResponseData.loginType = loginType;

                    PreferencesHandler.saveLoginData(c, loginResponseData);
                    WayiSDKManager.loginResponseData = loginResponseData;
                    onLoginBackListener.loginSuccess(loginResponseData);
                }

                @Override
                public void failure(ResponseData responseData) {
                    PreferencesHandler.clearLoginResult(c);
                    onLoginBackListener.bindingError(1001, "auto login (" + loginType + ") : verify access token failed");
                }
            });
        }
    }
}
