package com.datouniao.AdPublisher;

/** Stand-in of the Datouniao SDK's reward listener (third-party, not rebuilt). */
public interface ReceiveNotifier {
    void GetReceiveResponse(String currencyName, float receiveAmount, float totalAmount,
            String serverOrderID, String appName);
}
