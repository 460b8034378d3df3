package com.zhushou.sheng;

import android.content.Context;

/** Stand-in of the Youmi SDK's set-up class (third-party, renamed in the app; not rebuilt). */
public class aac {
    private static final aac instance = new aac();

    public static aac getInstance(Context context) {
        return instance;
    }

    public void init(String appId, String appSecret, boolean test) {
    }
}
