/*
 * Wires one Robolectric activity in as Unity's current activity and into RewardManager and
 * CommentUtils. It then drives reward ads, the comment prompt and a push through their whole path
 * in a single test, so the printed log reads as one session.
 */
package com.ls.rewardad;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Looper;

import com.google.firebase.messaging.RemoteMessage;
import com.ixvanor.comment.CommentUtils;
import com.ls.rewardad.utils.RewardManager;
import com.swrve.unity.firebase.SwrveFirebaseMessagingService;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

/**
 * The start: plays the hosts' part (Unity's activity and scripts, Firebase delivering a push) and
 * prints the log, where UnitySendMessage lines show what the game receives. README runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void run() {
        // Sends Log output to stdout so that the UnitySendMessage lines appear as the test runs.
        ShadowLog.stream = System.out;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // These three assignments must precede every RewardManager call; adBeforeSetActFails shows
        // that a null activity makes an ad fail.
        UnityPlayer.currentActivity = activity;
        RewardManager.setAct(activity);
        CommentUtils.start(activity);

        RewardManager.sa9();
        RewardManager.sa11();
        RewardManager.sa99999();
        RewardManager.sa5();
        // sa5 ends a game, which brings up the comment dialog; declining it leaves the player
        // uncommented.
        answer(DialogInterface.BUTTON_NEGATIVE);
        // Ten minutes on the main looper fires the periodic comment check, which shows the dialog
        // again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
        answer(DialogInterface.BUTTON_NEGATIVE);
        RewardManager.sa10();
        // Accepting here earns the gacha reward by commenting. The following sa10 then gets its
        // reward without another dialog, as commentEarnsTheGachaRewardOnceThenTheAdDoes checks.
        answer(DialogInterface.BUTTON_POSITIVE);
        RewardManager.sa10();

        Bundle push = new Bundle();
        // "_p" marks the push as Swrve's, with the numeric id 1; "_siw" 720 is stored as the start
        // of its influence entry.
        push.putString("_p", "1");
        push.putString("text", "Your energy is full");
        push.putString("_siw", "720");
        Robolectric.buildService(SwrveFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage(push));
        // get(0) assumes the push showed exactly one notification; its content PendingIntent holds
        // the Intent a tap would start.
        Notification notification = shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications().get(0);
        // Hands that Intent back as a tap would, which sends OnOpenedFromPushNotification to the
        // game.
        SwrveFirebaseMessagingService.processIntent(activity, shadowOf(notification.contentIntent).getSavedIntent());
    }

    private static void answer(int button) {
        // getLatestAlertDialog returns null when no dialog has been shown, so answer must follow a
        // call that showed one.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        System.out.println("comment dialog shown; the player answers " + dialog.getButton(button).getText());
        dialog.getButton(button).performClick();
        // Idling runs any work the click posted before the next scripted step.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
