/*
 * Account ids, access token and loginType, which tests compare with WayiSDKManager's login
 * constants.
 */
package com.velnotro.wayisdkapi.classdef;

public class LoginResponseData {
    public String uid;
    public String pid;
    public String access_token;
    public int loginType;
}
