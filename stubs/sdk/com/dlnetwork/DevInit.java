package com.dlnetwork;

import android.content.Context;
import android.widget.Toast;

/** Stand-in of the Dianle offer-wall SDK (third-party, not rebuilt): the wall opens nothing real. */
public class DevInit {

    public static void initGoogleContext(Context context, String appKey) {
    }

    public static void setCurrentUserID(Context context, String userId) {
    }

    public static void setCustomActivity(String className) {
    }

    public static void setCustomService(String className) {
    }

    public static void showOffers(Context context) {
        Toast.makeText(context, "点乐积分墙", Toast.LENGTH_SHORT).show();
    }
}
