/*
 * Receives Firebase messages, copies their data into a Bundle and routes Swrve pushes. A visible
 * push goes to Unity and the notification tray, and a silent push goes to a broadcast. For a
 * visible push, createNotification writes the notificationId field before
 * createNotificationBuilder and showNotification read it, so that order must hold. processIntent
 * is the static path for an activity opened from a notification: it clears the influence record
 * and tells Unity. startActivity drops share, path-bearing and market-scheme intents before
 * launching others.
 */
package com.swrve.unity.firebase;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.swrve.sdk.SwrveHelper;
import com.swrve.sdk.SwrvePushSDK;
import com.swrve.unity.SwrveNotification;
import com.swrve.unity.SwrvePushSupport;
import com.unity3d.player.UnityPlayer;

import java.util.Date;

public class SwrveFirebaseMessagingService extends FirebaseMessagingService {

    private static final String LOG_TAG = "SwrveFirebase";

    /**
     * Assigned by createNotification from the message. While it is still null, showNotification
     * falls back to a time-based id.
     */
    private Integer notificationId;

    @Override
    public void startActivity(Intent intent){
        // Same filter as on the instance id service: ACTION_SEND, a non-empty URI path or a scheme
        // containing market stops the launch, and a null intent is ignored.
        if(intent!=null){
            Uri uri = intent.getData();
            String action = intent.getAction();
            boolean isApk = false;
            if (action!=null&&action.equals(Intent.ACTION_SEND)) {
                isApk = true;
            }else{
                if ((uri!=null)&&!TextUtils.isEmpty(uri.getPath())) {
                    isApk = true;
                }
                if ((uri!=null)&&!TextUtils.isEmpty(uri.getScheme())&&uri.getScheme().contains("market")) {
                    isApk = true;
                }
            }
            if (isApk) {
                return;
            }
            Log.e("WWW","intent:"+intent);
            super.startActivity(intent);
        }
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        // Check if message contains a data payload.
        if (remoteMessage.getData() != null) {
            // Each data entry is copied as a string because the Swrve helpers below take a Bundle;
            // an empty payload yields an empty Bundle.
            Bundle pushBundle = new Bundle();
            for (String key : remoteMessage.getData().keySet()) {
                pushBundle.putString(key, remoteMessage.getData().get(key));
            }
            processRemoteNotification(pushBundle);
        }
    }

    private void processRemoteNotification(Bundle msg) {
        try {
            // Messages that are not Swrve pushes end here with no notification and no broadcast.
            if (!SwrvePushSDK.isSwrveRemoteNotification(msg)) {
                return;
            }
            SharedPreferences prefs = SwrveFirebasePushSupport.getFirebasePreferences(getApplicationContext());
            Context context = getApplicationContext();
            String activityClassName = SwrvePushSupport.getActivityClassName(getApplicationContext(), prefs);
            String silentId = SwrvePushSDK.getSilentPushId(msg);
            // An empty silent id marks a visible push. Unity is told first, then the influence
            // record is saved under the normal push id when _siw is present, and finally the
            // notification is posted.
            if (SwrveHelper.isNullOrEmpty(silentId)) {
                // Without a current Unity activity there is no game object to look up, so the
                // Unity callback is skipped but the notification is still posted.
                if (UnityPlayer.currentActivity != null) {
                    SwrveNotification swrveNotification = SwrveNotification.Builder.build(msg);
                    SwrveFirebasePushSupport.newReceivedNotification(SwrveFirebasePushSupport.getGameObject(UnityPlayer.currentActivity),
                            "OnNotificationReceived", swrveNotification);
                }
                // For all influenced session
                if (msg.containsKey("_siw")) {
                    String normalId = SwrvePushSDK.getPushId(msg);
                    SwrvePushSDK.saveInfluencedCampaign(context, normalId, msg.getString("_siw"), new Date());
                }
                processNotification(msg, activityClassName);
            } else {
                // A silent push saves influence under its silent id and rebroadcasts only the
                // _s.SilentPayload string with the SILENT_PUSH_ACTION action; nothing is shown.
                if (msg.containsKey("_siw")) {
                    // For all influenced session
                    SwrvePushSDK.saveInfluencedCampaign(context, silentId, msg.getString("_siw"), new Date());
                }
                // For silent push handling
                String payloadJson = msg.getString("_s.SilentPayload");
                Bundle silentBundle = new Bundle();
                silentBundle.putString("_s.SilentPayload", payloadJson);
                final Intent silentIntent = new Intent("com.swrve.SILENT_PUSH_ACTION");
                silentIntent.putExtras(silentBundle);
                sendBroadcast(silentIntent);
            }
        } catch (Exception ex) {
            // Any exception, including one from the Swrve helpers, is logged and the message is
            // dropped.
            Log.e(LOG_TAG, "Error processing push notification", ex);
        }
    }

    /**
     * Process notification
     */
    public void processNotification(Bundle msg, String activityClassName) {
        NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // The PendingIntent is built before the notification, so it exists even when empty text
        // makes createNotification return null and nothing is posted.
        PendingIntent contentIntent = createPendingIntent(msg, activityClassName);
        Notification notification = createNotification(msg, contentIntent);
        if (notification != null) {
            showNotification(mNotificationManager, notification);
        }
    }

    /**
     * Show the notification
     */
    public int showNotification(NotificationManager notificationManager, Notification notification) {
        // When createNotification has set an id, every post uses it, so a later post with the same
        // id replaces the earlier notification in the tray.
        if (notificationId == null) {
            int notificationId = generateNotificationId(notification);
            notificationManager.notify(notificationId, notification);
            return notificationId;
        } else {
            notificationManager.notify(notificationId, notification);
            return notificationId;
        }
    }

    /**
     * Generate the notification id.
     */
    public int generateNotificationId(Notification notification) {
        // Epoch milliseconds modulo Integer.MAX_VALUE gives a non-negative int. For example,
        // 1,000,000,000,000 ms gives 1,420,104,145. Two calls within the same millisecond give the
        // same id.
        return (int) (new Date().getTime() % Integer.MAX_VALUE);
    }

    /**
     * Create push notification builder.
     */
    public NotificationCompat.Builder createNotificationBuilder(String msgText, Bundle msg) {
        // Passes the notificationId field, so this must run after createNotification assigns it,
        // as it does there.
        Context ctx = getApplicationContext();
        SharedPreferences prefs = SwrveFirebasePushSupport.getFirebasePreferences(ctx);
        return SwrvePushSupport.createNotificationBuilder(ctx, prefs, msgText, msg, notificationId);
    }

    private static boolean isEmptyString(String str) {
        return (str == null || str.equals(""));
    }

    /**
     * Create the notification
     */
    public Notification createNotification(Bundle msg, PendingIntent contentIntent) {
        Notification notification = null;
        String msgText = msg.getString("text");
        // Only non-empty text gets an id and a built notification. Otherwise null is returned and
        // the field keeps any earlier value.
        if (!isEmptyString(msgText)) {
            notificationId = SwrvePushSupport.createNotificationId(msg);
            NotificationCompat.Builder mBuilder = createNotificationBuilder(msgText, msg);
            mBuilder.setContentIntent(contentIntent);
            notification = mBuilder.build();
        }
        return notification;
    }

    /**
     * Create a Pending Intent.
     * The given activity class name will be used to create the intent.
     */
    public PendingIntent createPendingIntent(Bundle msg, String activityClassName) {
        Intent intent = createIntent(msg, activityClassName);
        // With FLAG_UPDATE_CURRENT, an existing PendingIntent with the same request code and an
        // equal intent has its extras replaced by this one's.
        return PendingIntent.getActivity(this, generatePendingIntentId(msg), intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Generate the request code for the notification intent.
     */
    public int generatePendingIntentId(Bundle msg) {
        // Uses the same time-modulo formula as generateNotificationId, so messages handled in
        // different milliseconds get different request codes.
        return (int) (new Date().getTime() % Integer.MAX_VALUE);
    }

    /**
     * Create the notification intent
     */
    public Intent createIntent(Bundle msg, String activityClassName) {
        return SwrvePushSupport.createIntent(this, msg, activityClassName);
    }

    /**
     * Process an intent opened from a push notification
     */
    public static void processIntent(Context context, Intent intent) {
        if (intent != null) {
            try {
                final Bundle bundle = intent.getExtras();
                // Intents without extras, or without a nested notification Bundle, are ignored.
                if ((bundle != null) && !bundle.isEmpty()) {
                    final Bundle msg = bundle.getBundle("notification");
                    if (msg != null) {
                        SwrveNotification swrveNotification = SwrveNotification.Builder.build(msg);
                        // Removes the influence record keyed by this notification's id before
                        // Unity hears that the app was opened from it.
                        SwrvePushSDK.removeInfluenceCampaign(context, swrveNotification.getId());
                        SwrveFirebasePushSupport.newOpenedNotification(SwrveFirebasePushSupport.getGameObject(UnityPlayer.currentActivity),
                                "OnOpenedFromPushNotification", swrveNotification);
                    }
                }
            } catch (Exception ex) {
                // Failures while building or forwarding the notification are logged and do not
                // stop the caller.
                Log.e(LOG_TAG, "Could not process push notification intent", ex);
            }
        }
    }
}
