/*
 * Holds the fixed SDK version string that WayiLibManager.getVersion returns.
 */
package com.velnotro.wayisdkapi;

public class VersionInfo {

    public static String getVersion()
    {
        return "1.0.1";
    }
}
