package com.kyview;

import android.content.Context;
import android.widget.FrameLayout;

import com.kyview.interfaces.AdViewInterface;

/** Stand-in of the AdView SDK's ad stream (third-party, not rebuilt): an empty view. */
public class AdViewStream extends FrameLayout {
    public AdViewStream(Context context, String key) {
        super(context);
    }

    /**
     * This stub ignores the listener; the SDK calls it.
     */
    public void setAdViewInterface(AdViewInterface adViewInterface) {
    }
}
