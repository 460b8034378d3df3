package com.kyview.interfaces;

/** Stand-in of the AdView SDK's ad listener (third-party, not rebuilt). */
public interface AdViewInterface {
    void onDisplayAd();

    void onClosedAd();

    void onClickAd();
}
