package com.datouniao.AdPublisher;

import android.widget.Toast;

/** Stand-in of the Datouniao offer wall (third-party SDK, not rebuilt): the wall opens nothing real. */
public class AppConnect {
    private final AppConfig config;

    private AppConnect(AppConfig config) {
        this.config = config;
    }

    public static AppConnect getInstance(AppConfig config) {
        return new AppConnect(config);
    }

    public void ShowAdsOffers() {
        Toast.makeText(config.context, "大头鸟积分墙", Toast.LENGTH_SHORT).show();
    }
}
