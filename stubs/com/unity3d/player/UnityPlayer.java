/*
 * Only logs the message, whereas Unity calls the named object's script method.
 */
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for the Unity engine's UnityPlayer, which the game's build hands in: the activity Unity
 * runs in, and the message that the game receives, logged as one line.
 */
public class UnityPlayer {

    public static Activity currentActivity;

    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i("UnitySendMessage", gameObject + "." + method + "(" + message + ")");
    }
}
