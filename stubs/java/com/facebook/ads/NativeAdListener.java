/*
 * Stand-in for the Audience Network ad SDK (an ad service is not rebuilt here): only the members
 * that the app calls.
 */
package com.facebook.ads;

public interface NativeAdListener {
    void onMediaDownloaded(Ad ad);

    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);
}
