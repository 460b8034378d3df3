package com.baidu.mobads.appoffers;

import android.content.Context;
import android.widget.Toast;

/**
 * Stand-in of the Baidu offer wall (third-party SDK, not rebuilt): the wall opens nothing real;
 * points change only when a test reports them through earnPoints.
 */
public class OffersManager {
    private static PointsChangeListener listener;

    public static void setPointsChangeListener(PointsChangeListener l) {
        listener = l;
    }

    public static void showOffers(Context context) {
        Toast.makeText(context, "百度积分墙", Toast.LENGTH_SHORT).show();
    }

    /** For tests: the wall reports points the user earned. */
    public static void earnPoints(int points) {
        if (listener != null) listener.onPointsChanged(points);
    }
}
