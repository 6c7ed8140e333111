package com.swrve.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.util.Date;

/**
 * Stand-in for the Swrve push SDK: a push is its own when it has a push id "_p" or a silent push
 * id "_sp"; influenced campaigns are kept in SharedPreferences, id to "window,time".
 */
public class SwrvePushSDK {

    public static final String INFLUENCED_PREFS = "swrve_influenced_campaigns";

    public static boolean isSwrveRemoteNotification(Bundle msg) {
        return !SwrveHelper.isNullOrEmpty(getPushId(msg)) || !SwrveHelper.isNullOrEmpty(getSilentPushId(msg));
    }

    public static String getPushId(Bundle msg) {
        return msg.getString("_p");
    }

    public static String getSilentPushId(Bundle msg) {
        return msg.getString("_sp");
    }

    public static void saveInfluencedCampaign(Context context, String id, String window, Date date) {
        influenced(context).edit().putString(id, window + "," + date.getTime()).apply();
    }

    public static void removeInfluenceCampaign(Context context, String id) {
        influenced(context).edit().remove(id).apply();
    }

    private static SharedPreferences influenced(Context context) {
        return context.getSharedPreferences(INFLUENCED_PREFS, Context.MODE_PRIVATE);
    }
}
