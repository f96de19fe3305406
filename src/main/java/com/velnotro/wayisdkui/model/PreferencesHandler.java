/*
 * Persists the login record and a privacy-notice flag in private SharedPreferences files whose
 * names end with WayiLibManager.client_id. Saving a login also updates
 * WayiSDKManager.loginResponseData, and logout clears both the file and that field, which keeps
 * stored and in-memory state in step.
 */
package com.velnotro.wayisdkui.model;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.velnotro.wayisdkapi.WayiLibManager;
import com.velnotro.wayisdkapi.classdef.LoginResponseData;

public class PreferencesHandler {

    /**
     * 取得登入資料
     */
    public static LoginResponseData getLoginData(Context c)
    {
        LoginResponseData loginData=new LoginResponseData();

        // Files are keyed by client_id, so each client keeps its own login, and each file is private.
        // Missing keys give empty strings and loginType 0, which equals NOT_LOGIN, so this never
        // returns null.
        SharedPreferences sp = c.getSharedPreferences("LoginInfo_" + WayiLibManager.client_id, Context.MODE_PRIVATE);
        loginData.uid = sp.getString("uid", "");
        loginData.access_token = sp.getString("accessToken", "");
        loginData.loginType = sp.getInt("loginType", WayiSDKManager.NOT_LOGIN);

        return loginData;
    }

    /**
     * 儲存登入資料
     * @param c
     * @param loginData
     */
    public static void saveLoginData(Context c, LoginResponseData loginData)
    {

        SharedPreferences sp = c.getSharedPreferences("LoginInfo_"+WayiLibManager.client_id, Context.MODE_PRIVATE);
        // Each value gets its own commit, which writes synchronously on the calling thread, in the
        // order uid, token, login type.
        sp.edit().putString("uid", loginData.uid).commit();
        sp.edit().putString("accessToken", loginData.access_token).commit();
        sp.edit().putInt("loginType", loginData.loginType).commit();
    }

    /**
     * 儲存登入資料並返回原Activity
     * @param act
     * @param loginResponseData
     */
    public static void saveLoginDataAndFinish(Activity act, LoginResponseData loginResponseData) {
        // Storage is written first, then the shared in-memory copy, then the listener is told;
        // only after that is the activity finished with RESULT_OK for its caller.
        PreferencesHandler.saveLoginData(act, loginResponseData);

        WayiSDKManager.loginResponseData = loginResponseData;

        if (WayiSDKManager.onLoginBackListener != null && loginResponseData != null)
            WayiSDKManager.onLoginBackListener.loginSuccess(loginResponseData);

        act.setResult(Activity.RESULT_OK);
        act.finish();
    }

    /**
     * 登出動作
     * @param c
     */
    public static void clearLoginResult(Context c) {

        SharedPreferences sp = c.getSharedPreferences("LoginInfo_"+WayiLibManager.client_id, Context.MODE_PRIVATE);
        // Clears only the login file; the privacy flag lives in a separate file and survives
        // logout.
        sp.edit().clear().commit();

        // Resetting isBinding means a later social login is treated as a fresh login and not as a
        // bind.
        WayiSDKManager.isBinding = false;
        WayiSDKManager.loginResponseData = null;
    }

    /**
     * Get 是否顯示過隱私權
     */
    public static boolean getPrivacyPolicy(Context c)
    {
        SharedPreferences sp = c.getSharedPreferences("PrivacyPolicyInfo_"+WayiLibManager.client_id, Context.MODE_PRIVATE);
        // Defaults to false, so the policy counts as not shown until savePrivacyPolicy stores
        // true.
        return sp.getBoolean("shown", false);
    }

    /**
     * 儲存是否顯示過隱私聲明
     * @param c
     * @param isShown
     */
    public static void savePrivacyPolicy(Context c, boolean isShown)
    {

        SharedPreferences sp = c.getSharedPreferences("PrivacyPolicyInfo_"+WayiLibManager.client_id, Context.MODE_PRIVATE);
        sp.edit().putBoolean("shown", isShown).commit();
    }


}
