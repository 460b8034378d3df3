package net.quatatec.ads;

import android.content.Context;
import android.widget.Toast;

import net.quatatec.ads.listener.AdsAmountGetListener;

/** Stand-in of the QuataTec ads SDK's offer wall (third-party, not rebuilt): the wall opens nothing real. */
public class Offers {
    private final Context context;

    private Offers(Context context) {
        this.context = context;
    }

    public static Offers Init(Context context) {
        return new Offers(context);
    }

    /**
     * This stub keeps no listener, so onAmountGet never runs, unlike in the SDK.
     */
    public void setAmountChangeListener(AdsAmountGetListener listener) {
    }

    public void ShowAdsOffers() {
        Toast.makeText(context, "QuataTec积分墙", Toast.LENGTH_SHORT).show();
    }
}
