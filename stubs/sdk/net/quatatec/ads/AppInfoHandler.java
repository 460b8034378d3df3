package net.quatatec.ads;

import android.os.Handler;

/** Stand-in of the QuataTec ads SDK's download result handler (third-party, not rebuilt). */
public class AppInfoHandler extends Handler {
    public AppInfoHandler(AdsAppInfoWebView activity) {
    }
}
