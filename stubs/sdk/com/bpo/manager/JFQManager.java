package com.bpo.manager;

import android.content.Context;
import android.widget.Toast;

/**
 * Stand-in of the XiaoMai offer-wall SDK (third-party, not rebuilt): it keeps the user's points,
 * which grow only when a test says so; the wall opens nothing real.
 */
public class JFQManager {
    private static int points;

    public static void init(Context context) {
    }

    public static int selectPoint() {
        return points;
    }

    public static void reducePoint(int n) {
        points -= n;
    }

    public static void showXiaomaiOffer(Context context) {
        Toast.makeText(context, "小麦积分墙", Toast.LENGTH_SHORT).show();
    }

    public static void release() {
    }

    /** For tests: the user earned points on the wall. */
    public static void earnPoint(int n) {
        points += n;
    }
}
