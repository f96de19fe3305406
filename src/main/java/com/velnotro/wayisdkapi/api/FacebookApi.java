/*
 * Asks the Facebook Graph API for the business ids tied to an app-scoped user id and reduces the
 * JSON reply to two comma-joined strings. The request is a GET sent through ApiRequest. Its
 * callback logs the body, parses it and calls the listener's success or failure.
 */
package com.velnotro.wayisdkapi.api;

import android.content.Context;

import com.velnotro.wayisdkapi.WayiLibManager;
import com.velnotro.wayisdkapi.classdef.FacebookBusinessIdsData;
import com.velnotro.wayisdkapi.classdef.ResponseData;
import com.velnotro.wayisdkapi.object.ApiRequest;
import com.velnotro.wayisdkapi.object.CallbackListener;

import org.json.JSONArray;
import org.json.JSONObject;

public class FacebookApi {

    public static void requestBusinessIds(Context context,final String app_user_id, String access_token, final CallbackListener.OnFacebookBusinessIdsListener listener){


        String url = "https://graph.facebook.com/v2.8/" + app_user_id + "/ids_for_business?access_token=" + access_token;
        // the access token is left out of the log
        WayiLibManager.setLog("https://graph.facebook.com/v2.8/" + app_user_id + "/ids_for_business");
        ApiRequest apiRequest = new ApiRequest(new CallbackListener.OnCallbackListener() {
            @Override
            public void success(ResponseData response) {

                // Logging has its own try, so an exception there is reported as a failure and
                // returns before any parsing starts.
                try{

                    WayiLibManager.setLog(response.msg);

                }catch (Exception e)
                {
                    e.printStackTrace();
                    response.code = 999;
                    response.msg = e.getMessage();
                    if(listener != null)
                    {
                        listener.failure(response);
                    }
                    return;
                }

                try{
                    FacebookBusinessIdsData responseData = new FacebookBusinessIdsData();
                    responseData.uid = "";
                    responseData.appId = "";
                    JSONObject re = new JSONObject(response.msg);
                    JSONArray dat = re.getJSONArray("data");
                    for (int i=0; i< dat.length(); i++) {
                        JSONObject u = dat.getJSONObject(i);
                        // Ids and app ids are appended in the same order, so position n in uid
                        // matches position n in appId. For example, two entries with ids 11 and 22
                        // under apps A and B give uid '11,22' and appId 'A,B'. An empty data array
                        // leaves both strings empty and still calls success.
                        responseData.uid = responseData.uid.equals("") ? u.getString("id") : responseData.uid+","+u.getString("id");
                        responseData.appId = responseData.appId.equals("") ? u.getJSONObject("app").getString("id") : responseData.appId+","+u.getJSONObject("app").getString("id");
                    }
                    if(listener != null)
                    {
                        listener.success(responseData);
                    }

                }catch (Exception e)
                {
                    e.printStackTrace();
                    // A missing 'data', 'id' or 'app' key throws a JSONException. It is reported
                    // with code 999, and the exception text replaces the body.
                    response.code = 999;
                    response.msg = e.getMessage();
                    if(listener != null)
                    {
                        listener.failure(response);
                    }
                }

            }

            @Override
            public void failure(ResponseData response) {
                WayiLibManager.setLog(response.msg);
                if(listener != null)
                {
                    listener.failure(response);
                }
            }
        });
        apiRequest.sendGet(url);

    }



}
