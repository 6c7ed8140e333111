/*
 * Shows a comment prompt through a class looked up by name at runtime, calling its static
 * isNeedShow and showCommentView methods through reflection. start stores the activity and
 * schedules a check that runs every ten minutes on a Handler. addEnd and the timed check both use
 * that stored activity, so until start has run they pass null. showComment takes its own activity
 * and listener instead, and reports to the listener when nothing is shown. Reflection failures are
 * caught and printed rather than thrown.
 */
package com.ixvanor.comment;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

import com.ixvanor.m.RewardListener;

public class CommentUtils {


    /**
     * Created in start. It is only used by the timed command.
     */
    private static Handler handler;
    /**
     * Each run checks whether the prompt is due and then posts itself again, so the check repeats
     * for as long as the handler's looper runs.
     */
    private static Runnable command = new Runnable() {
        @Override
        public void run() {
            try {
                Class clazz = Class.forName("com.ixvanor.framework.entity.model.comment.CommentManager");

                // Passes false and no listener, unlike showComment, which passes true and its
                // listener.
                Boolean needShow = (Boolean) clazz.getMethod("isNeedShow", Activity.class, boolean.class).invoke(null, act, false);
                Log.e("EEE", "needShow:" + needShow);
                if (needShow) {
                    clazz.getMethod("showCommentView", Activity.class, Object.class, boolean.class).invoke(null, act, null, false);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("EEE", "e:" + e.getMessage());
            }
            // This sits outside the try, so a failed reflection call still reschedules the check.
            // 10 * 60 * 1000 = 600,000 ms.
            handler.postDelayed(command, 10 * 60 * 1000);
        }
    };

    private static Activity act;

    /**
     * The two steps sit in separate try blocks, so a failing addEnd call does not skip the show
     * check.
     */
    public static void addEnd() {
        try {
            Class clazz = Class.forName("com.ixvanor.framework.entity.model.comment.CommentManager");
            clazz.getMethod("addEnd").invoke(null);
            Log.e("TTT", "cl sa7");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            Class clazz = Class.forName("com.ixvanor.framework.entity.model.comment.CommentManager");
            Boolean needShow = (Boolean) clazz.getMethod("isNeedShow", Activity.class, boolean.class).invoke(null, act, false);
            if (needShow) {
                clazz.getMethod("showCommentView", Activity.class, Object.class, boolean.class).invoke(null, act, null, false);
                Log.e("TTT", "ns");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * onError fires when the prompt is not due or when any reflection step throws. Otherwise the
     * listener is handed to showCommentView.
     */
    public static void showComment(Activity activity, final RewardListener rewardListener) {
        try {
            Class clazz = Class.forName("com.ixvanor.framework.entity.model.comment.CommentManager");

            Boolean needShow = (Boolean) clazz.getMethod("isNeedShow", Activity.class, boolean.class).invoke(null, activity, true);
            if (needShow) {

                clazz.getMethod("showCommentView", Activity.class, Object.class, boolean.class).invoke(null, activity, rewardListener, true);

            } else {
                rewardListener.onError();
            }
        } catch (Exception e) {
            e.printStackTrace();
            rewardListener.onError();
        }
    }

    /**
     * new Handler() binds to the calling thread's Looper, so this must run on a thread that has
     * one. The first check runs after ten minutes, not at once.
     */
    public static void start(Activity activity) {
        act = activity;
        handler = new Handler();
        handler.postDelayed(command, 10 * 60 * 1000);
    }
}
