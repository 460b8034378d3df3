package net.quatatec.ads;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** Stand-in of the QuataTec ads SDK's background service (third-party, not rebuilt): does nothing. */
public class AdsService extends Service {
    public static boolean stopRequested;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
