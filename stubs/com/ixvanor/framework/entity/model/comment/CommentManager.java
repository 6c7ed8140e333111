package com.ixvanor.framework.entity.model.comment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;

import com.ixvanor.m.RewardListener;

/**
 * Stand-in for the ad framework's comment prompt, which CommentUtils reaches by reflection: it asks
 * a player who has not commented yet, for a reward at any time, otherwise once a game has ended.
 */
public class CommentManager {

    private static int ends;

    public static void addEnd() {
        ends++;
    }

    public static boolean isNeedShow(Activity activity, boolean forReward) {
        return !prefs(activity).getBoolean("commented", false) && (forReward || ends > 0);
    }

    public static void showCommentView(final Activity activity, Object listener, boolean forReward) {
        final RewardListener rewardListener = (RewardListener) listener;
        new AlertDialog.Builder(activity)
                .setMessage("Enjoying the game? Leave us a comment!")
                .setPositiveButton("Comment", (dialog, which) -> {
                    prefs(activity).edit().putBoolean("commented", true).apply();
                    if (rewardListener != null) {
                        rewardListener.onSuccess();
                    }
                })
                .setNegativeButton("Later", (dialog, which) -> {
                    if (rewardListener != null) {
                        rewardListener.onError();
                    }
                })
                .show();
    }

    private static SharedPreferences prefs(Activity activity) {
        return activity.getSharedPreferences("comment", Context.MODE_PRIVATE);
    }
}
