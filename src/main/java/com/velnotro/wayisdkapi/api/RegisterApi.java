/*
 * Posts registration, SMS, account-check and binding requests through LoginApi.request. Each form
 * starts from LoginApi.clientData's client_id and adds the given values under the server's field
 * names. The plain listener hears success on code 1, with msg still holding the raw JSON body, so
 * callers read any further fields themselves. It hears failure with the server's code and msg, or
 * 999 for an unreadable reply.
 */
package com.velnotro.wayisdkapi.api;

import com.velnotro.wayisdkapi.object.CallbackListener;

import java.util.Map;

/**
 * The account server's registration and binding calls, answered as LoginApi describes.
 */
public class RegisterApi {

    public static void bindEasyRegisterUserInfo(String noreg_id, String access_token, CallbackListener.OnCallbackListener listener) {
        Map<String, String> data = LoginApi.clientData();
        data.put("noreg_id", noreg_id);
        data.put("access_token", access_token);
        LoginApi.request("/api/easy_register/bind", data, listener);
    }

    /**
     * RegisterPasswordActivity passes the phone number, its country code, the SMS code and the
     * password, in that order.
     */
    public static void registerAccount(String user_id, String king_of, String vaildate, String password, CallbackListener.OnCallbackListener listener) {
        Map<String, String> data = LoginApi.clientData();
        data.put("user_id", user_id);
        data.put("king_of", king_of);
        data.put("vaildate", vaildate);
        data.put("password", password);
        LoginApi.request("/api/register", data, listener);
    }

    public static void sendRegisterSms(String mobile, String sms_text, CallbackListener.OnCallbackListener listener) {
        Map<String, String> data = LoginApi.clientData();
        data.put("mobile", mobile);
        data.put("sms_text", sms_text);
        LoginApi.request("/api/register/sms", data, listener);
    }

    /**
     * The answer lies only in which of the listener's methods is called; on failure the server's
     * code and msg say why.
     */
    public static void checkAccount(String wayi_id, CallbackListener.OnCallbackListener listener) {
        Map<String, String> data = LoginApi.clientData();
        data.put("wayi_id", wayi_id);
        LoginApi.request("/api/account/check", data, listener);
    }
}
