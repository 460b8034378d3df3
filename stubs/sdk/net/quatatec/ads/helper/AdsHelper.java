package net.quatatec.ads.helper;

/** Stand-in of the QuataTec ads SDK's helper (third-party, not rebuilt). */
public class AdsHelper {
}
