package net.quatatec.ads;

/** Stand-in of the QuataTec ads SDK's JavaScript interface (third-party, not rebuilt): offers no calls. */
public class AppInfoJsInterface {
    public AppInfoJsInterface(AdsAppInfoWebView activity) {
    }
}
