package net.quatatec.ads.util;

/** Stand-in of the QuataTec ads SDK's URL helper (third-party, not rebuilt): the URL as given. */
public class UrlHelper {
    public static String prepareUrl(String url) {
        return url;
    }
}
