package com.velnotro.wayisdkapi.classdef;

/**
 * A server answer: code 1 is success; msg carries the message, or the body that a caller reads.
 */
public class ResponseData {
    public int code;
    public String msg;
}
