/*
 * Two-outcome callback through which RewardController and CommentManager report results.
 */
package com.ixvanor.m;

public interface RewardListener {

    void onError();

    void onSuccess();
}
