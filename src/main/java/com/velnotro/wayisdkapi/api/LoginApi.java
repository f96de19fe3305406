/*
 * Sends the account server's login requests and turns its JSON replies into listener calls. Each
 * public method builds form data starting from clientData's client_id and passes it to request;
 * getTimestamp instead sends a GET with no data. request logs the URL, the data and the raw reply
 * through WayiLibManager.setLog, sends through ApiRequest, and splits the reply by its code. On
 * success, toLoginListener or getTimestamp parse the same body again to read their fields. Any
 * JSON error becomes a failure with code 999 and the parser's message.
 */
package com.velnotro.wayisdkapi.api;

import android.content.Context;

import com.velnotro.wayisdkapi.WayiLibManager;
import com.velnotro.wayisdkapi.classdef.LoginResponseData;
import com.velnotro.wayisdkapi.classdef.ResponseData;
import com.velnotro.wayisdkapi.classdef.TimeResponseData;
import com.velnotro.wayisdkapi.object.ApiRequest;
import com.velnotro.wayisdkapi.object.CallbackListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The account server's login calls. Every answer is a JSON object: code 1 is success, any other
 * code goes to failure with the server's code and msg.
 */
public class LoginApi {

    /**
     * A GET to /api/time. After code 1 the body must also carry a time string, as in
     * {"code":1,"time":"t"}. If time is missing, the listener gets code 999.
     */
    public static void getTimestamp(final CallbackListener.OnGetTimeListener listener) {
        request("/api/time", null, new CallbackListener.OnCallbackListener() {
            @Override
            public void success(ResponseData response) {
                try {
                    TimeResponseData responseData = new TimeResponseData();
                    responseData.time = new JSONObject(response.msg).getString("time");
                    listener.success(responseData);
                } catch (JSONException e) {
                    listener.failure(parseError(response, e));
                }
            }

            @Override
            public void failure(ResponseData response) {
                listener.failure(response);
            }
        });
    }

    /**
     * The reply is read by toLoginListener, like those of the other login calls that pass a
     * LoginListener.
     */
    public static void getEasyRegisterUserInfo(String time, String sign, CallbackListener.OnLoginListener listener) {
        Map<String, String> data = clientData();
        data.put("time", time);
        data.put("sign", sign);
        request("/api/easy_register", data, toLoginListener(listener));
    }

    public static void easyRegisterVerifyAccessToken(String noreg_id, String time, String sign, String access_token, CallbackListener.OnLoginListener listener) {
        Map<String, String> data = clientData();
        data.put("noreg_id", noreg_id);
        data.put("time", time);
        data.put("sign", sign);
        data.put("access_token", access_token);
        request("/api/easy_register/verify", data, toLoginListener(listener));
    }

    public static void accountLogin(Context context, String username, String password, CallbackListener.OnLoginListener listener) {
        Map<String, String> data = clientData();
        data.put("account", username);
        data.put("password", password);
        request("/api/login", data, toLoginListener(listener));
    }

    public static void openIdLogin(Context context, String type, String openid, String time, String sign, String app_id, CallbackListener.OnLoginListener listener) {
        Map<String, String> data = clientData();
        data.put("type", type);
        data.put("openid", openid);
        data.put("time", time);
        data.put("sign", sign);
        data.put("app_id", app_id);
        request("/api/openid_login", data, toLoginListener(listener));
    }

    public static void verifyAccessToken(String access_token, CallbackListener.OnLoginListener listener) {
        Map<String, String> data = clientData();
        data.put("access_token", access_token);
        request("/api/verify_token", data, toLoginListener(listener));
    }

    /**
     * The plain listener gets the reply with no login fields read from it; wayi_user_id is sent
     * under the name uid.
     */
    public static void setUserLoginServerId(String login_server_id, String wayi_user_id, CallbackListener.OnCallbackListener listener) {
        Map<String, String> data = clientData();
        data.put("login_server_id", login_server_id);
        data.put("uid", wayi_user_id);
        request("/api/login_server", data, listener);
    }

    /**
     * Each call returns a new mutable HashMap, so callers can add their fields freely. client_id
     * is read from WayiLibManager at the time of the call.
     */
    static Map<String, String> clientData() {
        Map<String, String> data = new HashMap<>();
        data.put("client_id", WayiLibManager.client_id);
        return data;
    }

    /**
     * Sends a GET (no data) or a form POST to basePath + path. Success hands on the body in msg.
     */
    static void request(String path, Map<String, String> data, final CallbackListener.OnCallbackListener listener) {
        // basePath is read on every request, so it must be set before the first call.
        String url = WayiLibManager.basePath + path;
        WayiLibManager.setLog(url);
        ApiRequest apiRequest = new ApiRequest(new CallbackListener.OnCallbackListener() {
            @Override
            public void success(ResponseData response) {
                WayiLibManager.setLog(response.msg);
                // Without a listener the reply is still logged and then dropped.
                if (listener == null) {
                    return;
                }
                try {
                    JSONObject json = new JSONObject(response.msg);
                    // {"code":1,"access_token":"t"} goes to success with code 1 and msg still the
                    // whole body. {"code":3,"msg":"bad"} goes to failure with code 3 and msg
                    // "bad". A body that is not JSON, or has no code, goes through parseError.
                    if (json.getInt("code") == 1) {
                        response.code = 1;
                        listener.success(response);
                    } else {
                        response.code = json.getInt("code");
                        response.msg = json.optString("msg");
                        listener.failure(response);
                    }
                } catch (JSONException e) {
                    listener.failure(parseError(response, e));
                }
            }

            @Override
            public void failure(ResponseData response) {
                // A failure from ApiRequest itself is passed on as it arrived, without reading any
                // code from it.
                WayiLibManager.setLog(response.msg);
                if (listener != null) {
                    listener.failure(response);
                }
            }
        });
        // Whether data is null alone selects GET or POST; clientData never returns null, so every
        // call that uses it posts.
        if (data == null) {
            apiRequest.sendGet(url);
        } else {
            WayiLibManager.setLog(data);
            apiRequest.sendPost(url, data);
        }
    }

    /**
     * Changes the given response and returns it, so the raw body in msg is replaced by the
     * parser's message.
     */
    private static ResponseData parseError(ResponseData response, JSONException e) {
        response.code = 999;
        response.msg = e.getMessage();
        return response;
    }

    /**
     * uid and pid are optional and become "" when absent. access_token is required, and a reply
     * without it fails with code 999. A server failure passes through unchanged.
     */
    private static CallbackListener.OnCallbackListener toLoginListener(final CallbackListener.OnLoginListener listener) {
        return new CallbackListener.OnCallbackListener() {
            @Override
            public void success(ResponseData response) {
                try {
                    JSONObject json = new JSONObject(response.msg);
                    LoginResponseData responseData = new LoginResponseData();
                    responseData.uid = json.optString("uid");
                    responseData.pid = json.optString("pid");
                    responseData.access_token = json.getString("access_token");
                    listener.success(responseData);
                } catch (JSONException e) {
                    listener.failure(parseError(response, e));
                }
            }

            @Override
            public void failure(ResponseData response) {
                listener.failure(response);
            }
        };
    }
}
