/*
 * Handles a reward callback: errors are only logged, and success is logged and sent to Unity's
 * ShopController as adsuccess11 with an empty argument.
 */
package com.ls.rewardad.utils;

import android.util.Log;

import com.unity3d.player.UnityPlayer;
import com.ixvanor.m.RewardListener;

public class MyRewardListener11 implements RewardListener{
    @Override
    public void onError() {
        Log.e("Unity","sa11-1");
    }

    @Override
    public void onSuccess() {
        Log.e("Unity","sa11-2");
        UnityPlayer.UnitySendMessage("ShopController", "adsuccess11", "");
    }
}
