package com.unity3d.player;

import android.app.Activity;

/**
 * Stand-in for Unity's player, which is not rebuilt here: the activity that Unity would run in,
 * and the message channel to Unity, which prints each message on one line.
 */
public class UnityPlayer {
    public static Activity currentActivity;

    public static void UnitySendMessage(String gameObject, String methodName, String message) {
        System.out.println("UnitySendMessage " + gameObject + " " + methodName + " " + message);
    }
}
