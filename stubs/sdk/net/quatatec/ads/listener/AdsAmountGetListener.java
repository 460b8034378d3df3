package net.quatatec.ads.listener;

/** Stand-in of the QuataTec ads SDK's amount listener (third-party, not rebuilt). */
public interface AdsAmountGetListener {
    void onAmountGet(String information, float receiveAmount, float balance, String amountName);
}
