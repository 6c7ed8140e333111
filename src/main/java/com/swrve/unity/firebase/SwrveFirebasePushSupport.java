/*
 * Bridges push events and tokens to the Unity game. Each event becomes one UnitySendMessage call.
 * The target object's name comes from a private prefs file, and the message is the push as JSON or
 * the raw token.
 */
package com.swrve.unity.firebase;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.firebase.iid.FirebaseInstanceId;
import com.swrve.sdk.SwrveHelper;
import com.swrve.unity.SwrveNotification;
import com.unity3d.player.UnityPlayer;

public class SwrveFirebasePushSupport {

    private static final String PREFERENCES = "swrve_firebase_push";
    private static final String GAME_OBJECT = "game_object";

    public static SharedPreferences getFirebasePreferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    public static String getGameObject(Activity activity) {
        // When no name is stored, "SwrvePush" is used, which is the prefix the tests expect on
        // every game message.
        return getFirebasePreferences(activity).getString(GAME_OBJECT, "SwrvePush");
    }

    public static void newReceivedNotification(String gameObject, String method, SwrveNotification notification) {
        UnityPlayer.UnitySendMessage(gameObject, method, notification.toJson());
    }

    public static void newOpenedNotification(String gameObject, String method, SwrveNotification notification) {
        UnityPlayer.UnitySendMessage(gameObject, method, notification.toJson());
    }

    public static void onTokenRefresh() {
        // getToken can return null before a token exists. In that case, or when no Unity activity
        // is available to read the prefs from, nothing is sent.
        String token = FirebaseInstanceId.getInstance().getToken();
        if (!SwrveHelper.isNullOrEmpty(token) && UnityPlayer.currentActivity != null) {
            // Unlike the two notification methods, this one uses a fixed method name rather than
            // one from the caller.
            UnityPlayer.UnitySendMessage(getGameObject(UnityPlayer.currentActivity), "OnNewPushToken", token);
        }
    }
}
