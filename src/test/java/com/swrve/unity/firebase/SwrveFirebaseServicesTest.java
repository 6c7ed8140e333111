/*
 * Drives SwrveFirebaseMessagingService and SwrveFirebaseInstanceIdService through Robolectric.
 * Pushes are built as Bundles of string pairs. Results are read from the shadow notification
 * manager, the broadcast list, the started-activity queue, the influence prefs file and the
 * UnitySendMessage log lines. Each test gets a fresh service and a fresh Unity current activity.
 */
package com.swrve.unity.firebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ServiceInfo;
import android.net.Uri;
import android.os.Bundle;

import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.google.firebase.messaging.RemoteMessage;
import com.swrve.sdk.SwrvePushSDK;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SwrveFirebaseServicesTest {

    private Application app;
    private SwrveFirebaseMessagingService service;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
        service = Robolectric.buildService(SwrveFirebaseMessagingService.class).create().get();
    }

    /**
     * Arguments must come as key, value pairs; an odd count throws ArrayIndexOutOfBoundsException
     * on the last key. For example, receive("_p", "42") stores one entry.
     */
    private void receive(String... keysAndValues) {
        Bundle data = new Bundle();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            data.putString(keysAndValues[i], keysAndValues[i + 1]);
        }
        // Calls onMessageReceived directly on a RemoteMessage made from the Bundle, without
        // Firebase delivering it.
        service.onMessageReceived(new RemoteMessage(data));
    }

    private List<String> sentToGame() {
        List<String> sent = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UnitySendMessage")) {
            sent.add(item.msg);
        }
        return sent;
    }

    private List<Notification> notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /**
     * This is the prefs file the push SDK writes influenced campaigns to, keyed by push id.
     */
    private SharedPreferences influenced() {
        return app.getSharedPreferences(SwrvePushSDK.INFLUENCED_PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Sends a push with id 42 and influence window 720. get(0) assumes it showed one notification,
     * and the returned Intent is what tapping it would start.
     */
    private Intent receiveOpeningPush() {
        receive("_p", "42", "text", "Your energy is full", "_siw", "720");
        return shadowOf(notifications().get(0).contentIntent).getSavedIntent();
    }

    @Test
    public void pushShowsNotificationThatOpensTheGame() {
        Intent opens = receiveOpeningPush();

        Notification notification = notifications().get(0);
        assertEquals("Your energy is full", notification.extras.getString(Notification.EXTRA_TEXT));
        // No class name is stored in the prefs, so the default Unity activity is the target.
        assertEquals("com.unity3d.player.UnityPlayerActivity", opens.getComponent().getClassName());
        assertEquals("42", opens.getBundleExtra("notification").getString("_p"));
        assertEquals(1, sentToGame().size());
        // "SwrvePush" is the default game object, and the push reaches it as JSON through
        // OnNotificationReceived.
        assertTrue(sentToGame().get(0).startsWith("SwrvePush.OnNotificationReceived({"));
        assertTrue(sentToGame().get(0).contains("\"_p\":\"42\""));
        // The stored value begins with the window 720, a comma, and then a time.
        assertTrue(influenced().getString("42", "").startsWith("720,"));
    }

    @Test
    public void openingTheNotificationTellsTheGameAndDropsTheInfluence() {
        Intent opens = receiveOpeningPush();

        SwrveFirebaseMessagingService.processIntent(app, opens);

        // Index 1 is checked because index 0 is the OnNotificationReceived message from receiving
        // the push.
        assertTrue(sentToGame().get(1).startsWith("SwrvePush.OnOpenedFromPushNotification({"));
        assertTrue(sentToGame().get(1).contains("\"text\":\"Your energy is full\""));
        // Opening the push removes its influence entry, which receiving had stored.
        assertFalse(influenced().contains("42"));
    }

    @Test
    public void silentPushIsBroadcastWithoutNotification() {
        // "_sp" makes this a silent push. It is broadcast as com.swrve.SILENT_PUSH_ACTION with its
        // payload copied as an extra, and it shows no notification and sends nothing to the game.
        receive("_sp", "7", "_s.SilentPayload", "{\"coins\":5}");

        List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
        assertEquals(1, broadcasts.size());
        assertEquals("com.swrve.SILENT_PUSH_ACTION", broadcasts.get(0).getAction());
        assertEquals("{\"coins\":5}", broadcasts.get(0).getStringExtra("_s.SilentPayload"));
        assertTrue(notifications().isEmpty());
        assertTrue(sentToGame().isEmpty());
    }

    @Test
    public void foreignPushIsIgnored() {
        // With neither "_p" nor "_sp" the push is not Swrve's, so it produces no notification,
        // broadcast or game message.
        receive("text", "Not ours");

        assertTrue(notifications().isEmpty());
        assertTrue(shadowOf(app).getBroadcastIntents().isEmpty());
        assertTrue(sentToGame().isEmpty());
    }

    @Test
    public void bothServicesDropShareFileAndMarketIntents() {
        // Both services follow the same rule. Share intents, view intents for file URIs and view
        // intents for market URIs start nothing, while an ordinary explicit intent passes through
        // unchanged.
        Service[] services = {service, Robolectric.buildService(SwrveFirebaseInstanceIdService.class).create().get()};
        for (Service guarded : services) {
            guarded.startActivity(new Intent(Intent.ACTION_SEND));
            guarded.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("file:///sdcard/game.apk")));
            guarded.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=game")));
            // getNextStartedActivity returns null when no start was queued, so this proves all
            // three were dropped.
            assertNull(shadowOf(app).getNextStartedActivity());

            // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context
            // that is not an activity, such as a service.
            Intent ordinary = new Intent(app, Activity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            guarded.startActivity(ordinary);
            assertEquals(ordinary, shadowOf(app).getNextStartedActivity());
        }
    }

    @Test
    public void refreshedTokenReachesTheGame() {
        // what the game's merged manifest declares for Firebase: its instance id component
        ServiceInfo discovery = new ServiceInfo();
        // Component discovery reads meta-data keys of the form "com.google.firebase.components:"
        // plus a registrar class, with ComponentRegistrar as the value; this entry registers the
        // instance id component for FirebaseApp to find.
        discovery.packageName = app.getPackageName();
        discovery.name = "com.google.firebase.components.ComponentDiscoveryService";
        discovery.metaData = new Bundle();
        discovery.metaData.putString("com.google.firebase.components:com.google.firebase.iid.Registrar",
                "com.google.firebase.components.ComponentRegistrar");
        shadowOf(app.getPackageManager()).addOrUpdateService(discovery);
        // The sender id 1234 matches the one inside the stored token key below.
        FirebaseApp.initializeApp(app, new FirebaseOptions.Builder()
                .setApplicationId("1:1234:android:abcd").setProjectId("game").setGcmSenderId("1234").build());
        // the token as Firebase keeps it once Google Play services has handed it out
        app.getSharedPreferences("com.google.android.gms.appid", Context.MODE_PRIVATE).edit()
                .putString("|T|1234|*", "{\"token\":\"token-1\",\"appVersion\":\"1\",\"timestamp\":" + System.currentTimeMillis() + "}")
                .commit();

        // Calls onTokenRefresh directly, so the stored token "token-1" should reach the game as
        // SwrvePush.OnNewPushToken.
        Robolectric.buildService(SwrveFirebaseInstanceIdService.class).create().get().onTokenRefresh();

        assertEquals("[SwrvePush.OnNewPushToken(token-1)]", sentToGame().toString());
    }
}
