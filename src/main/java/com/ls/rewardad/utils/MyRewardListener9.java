/*
 * Handles the callback from RewardManager.sa9: errors are only logged, and success is logged and
 * sent to Unity's MainFlowView as adsuccess9.
 */
package com.ls.rewardad.utils;

import android.util.Log;

import com.unity3d.player.UnityPlayer;
import com.ixvanor.m.RewardListener;

public class MyRewardListener9 implements RewardListener {
    @Override
    public void onError() {
        Log.e("Unity","sa9-1");
    }

    @Override
    public void onSuccess() {
        Log.e("Unity","sa9-2");
        UnityPlayer.UnitySendMessage("MainFlowView", "adsuccess9", "");
    }
}
