package com.baidu.mobads;

import android.content.Context;
import android.widget.FrameLayout;

/** Stand-in of the Baidu ad SDK's banner (not rebuilt): an empty view. */
public class AdView extends FrameLayout {
    public AdView(Context context) {
        super(context);
    }
}
