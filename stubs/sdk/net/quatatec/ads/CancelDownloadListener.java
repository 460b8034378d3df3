package net.quatatec.ads;

import android.content.DialogInterface;

/** Stand-in of the QuataTec ads SDK's cancel-download button (third-party, not rebuilt). */
public class CancelDownloadListener implements DialogInterface.OnClickListener {
    private final AdsAppInfoWebView activity;

    public CancelDownloadListener(AdsAppInfoWebView activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (activity.downloadTask != null) {
            activity.downloadTask.cancel(true);
        }
    }
}
