package net.quatatec.ads.util;

import android.util.Log;

/** Stand-in of the QuataTec ads SDK's logger (third-party, not rebuilt). */
public class Logger {
    public static void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }
}
