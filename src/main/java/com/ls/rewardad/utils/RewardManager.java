/*
 * Keeps one shared Activity and static entry points. sa9, sa11 and sa99999 build a
 * RewardController on that activity with their matching listener. sa10 shows CommentUtils with
 * MyRewardListener13, whose error path runs sa99999. setAct must be called before any of these,
 * because the activity field is only assigned there.
 */
package com.ls.rewardad.utils;

import android.app.Activity;
import android.util.Log;

import com.ixvanor.comment.CommentUtils;
import com.ixvanor.m.RewardController;

public class RewardManager {

    /**
     * Read by sa9, sa10, sa11 and sa99999; it stays null until setAct runs.
     */
    public static Activity activity;

    public static void sa() {
    }

    public static void showTime(long currspicialTime, long premierSpicialTime){

    }

    public static void showMax(){

    }

    public static void setAct(Activity _activity){
        activity = _activity;
    }

    /**
     * One day in milliseconds: 24*60*60*1000 = 86,400,000, small enough to compute as an int
     * before widening to long.
     */
    public static final long DAY = 24 * 60 * 60 * 1000;
    public static void sa2() {

    }

    public static void sa3() {

    }


    public static void sa4() {

    }

    public static void sa5() {
        Log.e("Unity","sa5");
        CommentUtils.addEnd();
    }

    public static void sa6() {
        Log.e("Unity","sa6");
    }

    public static void sa7() {
        Log.e("Unity","sa7");
    }

    public static void sa8() {
        Log.e("Unity","sa8");
    }

    public static void sa9() {
        Log.e("Unity","sa9");
        RewardController rewardController = new RewardController(activity, new MyRewardListener9());
        RewardController.setDebug(false);
        rewardController.sj();
    }

    public static void sa10() {
        Log.e("Unity","sa10");
        CommentUtils.showComment(activity, new MyRewardListener13());
    }

    public static void sa99999() {
        Log.e("Unity","sa99999");
        RewardController rewardController = new RewardController(activity, new MyRewardListener10());
        RewardController.setDebug(false);
        rewardController.sj();
    }

    public static void sa11() {
        Log.e("Unity","sa11");
        RewardController rewardController = new RewardController(activity, new MyRewardListener11());
        RewardController.setDebug(false);
        rewardController.sj();
    }

    public static void sa12() {
        Log.e("Unity","sa12");
    }

}
