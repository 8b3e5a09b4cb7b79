/*
 * An Application subclass that installs MultiDex when the base context is attached and initializes
 * the Audience Network ads SDK at process start.
 */
package com.elvaren.patidar.reposta;

import android.app.Application;
import android.content.Context;

import androidx.multidex.MultiDex;

import com.facebook.ads.AudienceNetworkAds;

public class AppUtils extends Application {
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AudienceNetworkAds.initialize(this);
    }
}
