/*
 * The success answer of OnFacebookBusinessIdsListener: a uid paired with an appId.
 */
package com.velnotro.wayisdkapi.classdef;

public class FacebookBusinessIdsData {
    public String uid;
    public String appId;
}
