package net.quatatec.ads.util;

import android.content.Context;

/** Stand-in of the QuataTec ads SDK's telephony helper (third-party, not rebuilt): no IMSI. */
public class TelephonyHelper {
    public TelephonyHelper(Context context) {
    }

    public String getImsi() {
        return "";
    }
}
