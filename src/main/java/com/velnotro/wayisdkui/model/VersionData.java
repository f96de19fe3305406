/*
 * Reports the SDK UI version as a fixed string.
 */
package com.velnotro.wayisdkui.model;

/**
 * Version
 */
public class VersionData {
    public static String getVersion() {
        return "1.2.0";
    }
}
