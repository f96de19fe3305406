/*
 * Groups the listener interfaces of the api calls. Each pairs a success method typed to one answer
 * class with a failure method that always takes a plain ResponseData, so error handling reads code
 * and msg the same way for every call. OnCallbackListener is the one ApiRequest's handler calls,
 * passing the ResponseData it built.
 */
package com.velnotro.wayisdkapi.object;

import com.velnotro.wayisdkapi.classdef.CustomerServiceResponseData;
import com.velnotro.wayisdkapi.classdef.FacebookBusinessIdsData;
import com.velnotro.wayisdkapi.classdef.LoginResponseData;
import com.velnotro.wayisdkapi.classdef.ResponseData;
import com.velnotro.wayisdkapi.classdef.TimeResponseData;

/**
 * The callbacks of the api calls: success with the answer, failure with a code and a message.
 */
public class CallbackListener {

    public interface OnCallbackListener {
        void success(ResponseData response);

        void failure(ResponseData response);
    }

    public interface OnLoginListener {
        void success(LoginResponseData response);

        void failure(ResponseData response);
    }

    public interface OnGetTimeListener {
        void success(TimeResponseData response);

        void failure(ResponseData response);
    }

    public interface OnFacebookBusinessIdsListener {
        void success(FacebookBusinessIdsData response);

        void failure(ResponseData response);
    }

    public interface OnCustomerServiceCenterListener {
        void success(CustomerServiceResponseData response);

        void failure(ResponseData response);
    }
}
