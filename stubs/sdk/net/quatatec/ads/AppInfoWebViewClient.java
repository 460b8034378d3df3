package net.quatatec.ads;

import android.webkit.WebViewClient;

/** Stand-in of the QuataTec ads SDK's WebViewClient (third-party, not rebuilt): pages stay in the view. */
public class AppInfoWebViewClient extends WebViewClient {
    public AppInfoWebViewClient(AdsAppInfoWebView activity) {
    }
}
