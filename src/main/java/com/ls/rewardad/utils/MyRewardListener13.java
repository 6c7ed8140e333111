/*
 * Handles the callback passed by RewardManager.sa10: an error calls RewardManager.sa99999, while
 * success is sent to Unity's GachaController as adsuccess10.
 */
package com.ls.rewardad.utils;

import android.util.Log;

import com.unity3d.player.UnityPlayer;
import com.ixvanor.m.RewardListener;

public class MyRewardListener13 implements RewardListener{
    @Override
    public void onError() {
        Log.e("Unity","sa10-1");
        RewardManager.sa99999();
    }

    @Override
    public void onSuccess() {
        Log.e("Unity","sa10-2");
        UnityPlayer.UnitySendMessage("GachaController", "adsuccess10", "");
    }
}
