package com.baidu.mobads.appoffers;

/** Stand-in of the Baidu offer wall's points listener (third-party SDK, not rebuilt). */
public interface PointsChangeListener {
    void onPointsChanged(int points);
}
