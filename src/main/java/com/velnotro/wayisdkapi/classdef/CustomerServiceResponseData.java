/*
 * Adds a retval string to the code and msg inherited from ResponseData.
 */
package com.velnotro.wayisdkapi.classdef;

public class CustomerServiceResponseData extends ResponseData {
    public String retval;
}
