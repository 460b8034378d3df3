package net.quatatec.ads;

import android.webkit.WebChromeClient;

/** Stand-in of the QuataTec ads SDK's WebChromeClient (third-party, not rebuilt). */
public class AppInfoChromeClient extends WebChromeClient {
    public AppInfoChromeClient(AdsAppInfoWebView activity) {
    }
}
