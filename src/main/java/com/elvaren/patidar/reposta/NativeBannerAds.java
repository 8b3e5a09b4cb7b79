/*
 * Loads and shows a Facebook Audience Network native banner inside an activity.
 * requestNativeBannerAd creates the ad for the configured placement, looks up the activity's
 * native_banner_ad_container and starts an asynchronous load. When the listener reports that this
 * same ad has loaded, it reveals the container and calls renderNativeBannerAd. That method
 * inflates the banner layout into the container, fills in the ad's texts and registers its
 * clickable parts. Both methods catch and print any exception raised inside them, so a failure
 * there leaves the banner unshown instead of propagating.
 */
package com.elvaren.patidar.reposta;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;

import java.util.ArrayList;

public class NativeBannerAds {


    public static void renderNativeBannerAd(NativeBannerAd nativeBannerAd, NativeAdLayout nativeBannerAdContainer, Activity context) {
        try {
            LayoutInflater inflater = LayoutInflater.from(context);
            // Inflate the ad view and add it to the ad container.
            nativeBannerAd.unregisterView();
            // attachToRoot is false, so the inflated view is returned unattached and is added by
            // hand on the next line.
            LinearLayout adView = (LinearLayout) inflater.inflate(R.layout.facebook_native_banner, nativeBannerAdContainer, false);
            nativeBannerAdContainer.addView(adView);

            // Add the AdOptionsView
            RelativeLayout adChoicesContainer = adView.findViewById(R.id.ad_choices_container);
            AdOptionsView adOptionsView = new AdOptionsView(context, nativeBannerAd, nativeBannerAdContainer);
            // Cleared first so the options view is the container's only child, at index 0.
            adChoicesContainer.removeAllViews();
            adChoicesContainer.addView(adOptionsView, 0);

            // Create native UI using the ad metadata.
            TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
            TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
            TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
            MediaView nativeAdIconView = adView.findViewById(R.id.native_icon_view);
            Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);

            // Set the Text.
            nativeAdCallToAction.setText(nativeBannerAd.getAdCallToAction());
            // INVISIBLE rather than GONE keeps the button's space, so the row layout does not
            // shift when an ad has no call to action.
            nativeAdCallToAction.setVisibility(nativeBannerAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
            nativeAdTitle.setText(nativeBannerAd.getAdvertiserName());
            nativeAdSocialContext.setText(nativeBannerAd.getAdSocialContext());
            sponsoredLabel.setText(nativeBannerAd.getSponsoredTranslation());

            // Register the Title and CTA button to listen for clicks.
            ArrayList<View> clickableViews = new ArrayList<>();
            clickableViews.add(nativeAdTitle);
            clickableViews.add(nativeAdCallToAction);
            // Only the title and the button respond to taps; nativeAdIconView is passed as the
            // ad's icon slot.
            nativeBannerAd.registerViewForInteraction(adView, nativeAdIconView, clickableViews);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void requestNativeBannerAd(Activity context) {
        try {
            // The placement ID is read from AppConstants at request time, so any change made to it
            // before a request applies to that request.
            final NativeBannerAd nativeBannerAd = new NativeBannerAd(context, AppConstants.nativeBannerPlacementId);
            final NativeAdLayout adContainer = context.findViewById(R.id.native_banner_ad_container);
            NativeAdListener nativeAdListener = new NativeAdListener() {
                @Override
                public void onMediaDownloaded(Ad ad) {

                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    // Load errors are only logged; the container keeps whatever visibility the
                    // layout gives it.
                    Log.e("AdsHandler", "onError: " + adError.getErrorMessage());
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // Ignores load callbacks for any ad other than the one this call created.
                    if (nativeBannerAd == null || nativeBannerAd != ad) {
                        return;
                    }
                    // Inflate Native Banner Ad into Container
                    adContainer.setVisibility(View.VISIBLE);
                    renderNativeBannerAd(nativeBannerAd, adContainer, context);

                }

                @Override
                public void onAdClicked(Ad ad) {

                }

                @Override
                public void onLoggingImpression(Ad ad) {

                }
            };

            // Request an ad
            nativeBannerAd.loadAd(
                    nativeBannerAd.buildLoadAdConfig()
                            .withAdListener(nativeAdListener)
                            .build());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
