/*
 * Handles a reward callback by logging both outcomes; neither error nor success sends anything to
 * Unity.
 */
package com.ls.rewardad.utils;

import android.util.Log;

import com.ixvanor.m.RewardListener;

public class MyRewardListener12 implements RewardListener{
    @Override
    public void onError() {
        Log.e("Unity","sa12-1");
    }

    @Override
    public void onSuccess() {
        Log.e("Unity","sa12-2");
    }
}
