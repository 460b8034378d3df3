package com.qidian.intwal;

import android.content.Context;

/** Stand-in of the QiDian SDK's score callback (third-party, not rebuilt). */
public interface QDScoreCallBack {
    void onSuccess(Context context, String result);
}
