/*
 * Stand-in for the Audience Network ad SDK (an ad service is not rebuilt here): only the members
 * that the app calls.
 */
package com.facebook.ads;

import android.content.Context;

public class AudienceNetworkAds {
    /**
     * Does nothing in this stub, unlike the SDK, which initializes Audience Network.
     */
    public static void initialize(Context context) {
    }
}
