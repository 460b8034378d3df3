package com.datouniao.AdPublisher;

import android.content.Context;

/** Stand-in of the Datouniao SDK's configuration (third-party, not rebuilt). */
public class AppConfig {
    Context context;

    public void setAppID(String appId) {
    }

    public void setSecretKey(String key) {
    }

    public void setCtx(Context context) {
        this.context = context;
    }

    /**
     * This stub ignores the notifier; the SDK calls GetReceiveResponse.
     */
    public void setReceiveNotifier(ReceiveNotifier notifier) {
    }

    public void setClientUserID(String userId) {
    }
}
