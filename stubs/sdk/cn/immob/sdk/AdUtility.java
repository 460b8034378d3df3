package cn.immob.sdk;

import android.content.Context;

import cn.immob.sdk.listener.AdUtilityListener;

/**
 * Stand-in of the LiMei offer-wall SDK (third-party, not rebuilt): it keeps the user's score, which
 * grows only when a test says so.
 */
public class AdUtility {
    private static int score;

    /** Reports the score as type 1. */
    public static void getScore(String appId, Context context, AdUtilityListener listener, Object extra) {
        listener.onReceiveScore(1, score);
    }

    public static void reducScore(String appId, Context context, AdUtilityListener listener, int n, Object extra) {
        score -= n;
    }

    /** For tests: the user earned score on the wall. */
    public static void earnScore(int n) {
        score += n;
    }
}
