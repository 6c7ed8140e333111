/*
 * Checks how RewardManager routes reward-ad results to Unity objects and how it uses the comment
 * prompt. Outcomes are read from Robolectric's log and its list of shown dialogs. Each test starts
 * with a fresh activity wired into UnityPlayer, RewardManager and CommentUtils.
 */
package com.ls.rewardad.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;

import com.ixvanor.comment.CommentUtils;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RewardManagerTest {

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UnityPlayer.currentActivity = activity;
        RewardManager.setAct(activity);
        CommentUtils.start(activity);
    }

    /**
     * Returns the messages under one tag in logged order. "UnitySendMessage" lines are what the
     * game got, and the "Unity" tag holds status lines such as "sa9-1" and "sa99999".
     */
    private static List<String> logged(String tag) {
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            lines.add(item.msg);
        }
        return lines;
    }

    /**
     * Counts every dialog shown since the test began, whether or not it was answered, so the count
     * only grows.
     */
    private static int dialogsShown() {
        return ShadowDialog.getShownDialogs().size();
    }

    @Test
    public void rewardAdsReachTheirGameObjects() {
        RewardManager.sa9();
        RewardManager.sa11();
        RewardManager.sa99999();

        // sa99999 ends in GachaController.adsuccess10, the same message that sa10 delivers.
        assertEquals("[MainFlowView.adsuccess9(), ShopController.adsuccess11(), GachaController.adsuccess10()]",
                logged("UnitySendMessage").toString());
    }

    @Test
    public void adBeforeSetActFails() {
        // Clearing the field directly models an ad asked for before setAct. No game message
        // follows, and only "sa9-1" is logged.
        RewardManager.activity = null;

        RewardManager.sa9();

        assertTrue(logged("UnitySendMessage").isEmpty());
        assertTrue(logged("Unity").contains("sa9-1"));
    }

    @Test
    public void commentEarnsTheGachaRewardOnceThenTheAdDoes() {
        RewardManager.sa10();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RewardManager.sa10();

        // Two sa10 calls show only one dialog: the first asks for a comment, and after the comment
        // is stored the second goes on without asking. The Unity tag then holds "sa99999".
        assertEquals(1, dialogsShown());
        assertEquals("[GachaController.adsuccess10(), GachaController.adsuccess10()]", logged("UnitySendMessage").toString());
        assertTrue(logged("Unity").contains("sa99999"));
    }

    @Test
    public void gameEndShowsTheCommentDialog() {
        RewardManager.sa5();

        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void commentCheckRunsEveryTenMinutes() {
        RewardManager.sa5();

        // One second short of ten minutes adds nothing. The last second brings the second dialog,
        // and ten more minutes bring a third, so the check repeats rather than firing once, even
        // while earlier dialogs are unanswered.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10).minusSeconds(1));
        assertEquals(1, dialogsShown());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(2, dialogsShown());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
        assertEquals(3, dialogsShown());
    }
}
