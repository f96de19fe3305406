/*
 * The success answer of OnGetTimeListener, holding the time as a string.
 */
package com.velnotro.wayisdkapi.classdef;

public class TimeResponseData {
    public String time;
}
