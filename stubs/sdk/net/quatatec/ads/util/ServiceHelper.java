package net.quatatec.ads.util;

import android.app.ActivityManager;
import android.content.Context;

/** Stand-in of the QuataTec ads SDK's service helper (third-party, not rebuilt). */
public class ServiceHelper {
    public static boolean isServiceRunning(Context context, String className) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo info : am.getRunningServices(100)) {
            if (info.service.getClassName().equals(className)) return true;
        }
        return false;
    }
}
