package com.zhushou.sheng.st;

import android.content.Context;

/** Stand-in of the Youmi SDK's spot ads (third-party, renamed in the app; not rebuilt): shows nothing. */
public class abr {
    private static final abr instance = new abr();

    public static abr bax(Context context) {
        return instance;
    }

    public void bciSpotAds(Context context) {
    }
}
