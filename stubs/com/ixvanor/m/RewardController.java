package com.ixvanor.m;

import android.app.Activity;

/**
 * Stand-in for the reward-ad SDK's RewardController: sj() plays the ad, which with an activity
 * counts as watched to its end, and without one fails.
 */
public class RewardController {

    private final Activity activity;
    private final RewardListener listener;

    public RewardController(Activity activity, RewardListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public static void setDebug(boolean debug) {
        // the stand-in has no debug mode
    }

    public void sj() {
        if (activity == null) {
            listener.onError();
        } else {
            listener.onSuccess();
        }
    }
}
