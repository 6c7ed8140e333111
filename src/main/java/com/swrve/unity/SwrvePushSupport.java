/*
 * Turns a push Bundle into a shown notification. It picks the activity to open, which is stored in
 * prefs or defaults to Unity's player activity. It builds a notification titled with the app label
 * on one shared channel, takes an integer notification id from the push id, and makes the Intent
 * that reopens the game. That Intent carries the whole push under "notification", so opening the
 * notification can hand the push back.
 */
package com.swrve.unity;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.swrve.sdk.SwrvePushSDK;

public class SwrvePushSupport {

    private static final String ACTIVITY_CLASS_NAME = "activity_class_name";
    private static final String CHANNEL_ID = "swrve_default";

    public static String getActivityClassName(Context context, SharedPreferences prefs) {
        // The default applies whenever the prefs hold no stored class name, which is why the tests
        // see UnityPlayerActivity.
        return prefs.getString(ACTIVITY_CLASS_NAME, "com.unity3d.player.UnityPlayerActivity");
    }

    public static NotificationCompat.Builder createNotificationBuilder(Context context, SharedPreferences prefs, String msgText, Bundle msg, Integer notificationId) {
        ApplicationInfo app = context.getApplicationInfo();
        CharSequence label = context.getPackageManager().getApplicationLabel(app);
        // Channels exist only from API 26 on, and older releases ignore the channel id given to
        // the builder. Creating a channel whose id already exists is allowed on every call and
        // keeps any settings the user changed.
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, label, NotificationManager.IMPORTANCE_DEFAULT));
        }
        // The launcher icon serves as the small icon, and auto-cancel removes the notification
        // once it is tapped.
        return new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(app.icon)
                .setContentTitle(label)
                .setContentText(msgText)
                .setAutoCancel(true);
    }

    /**
     * The push id when it is a number, else null.
     */
    public static Integer createNotificationId(Bundle msg) {
        try {
            // Integer.valueOf throws NumberFormatException for null as well as for text such as
            // "abc" or a value past int range, so all of these give null; "42" gives 42.
            return Integer.valueOf(SwrvePushSDK.getPushId(msg));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public static Intent createIntent(Context context, Bundle msg, String activityClassName) {
        Intent intent = new Intent();
        // Sets an explicit component by name, so the class must exist in this package or the start
        // fails later.
        intent.setClassName(context, activityClassName);
        // The whole Bundle goes in as one extra, which the test reads back with
        // getBundleExtra("notification").
        intent.putExtra("notification", msg);
        return intent;
    }
}
