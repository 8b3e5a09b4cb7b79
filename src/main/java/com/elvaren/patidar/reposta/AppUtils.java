package com.elvaren.patidar.reposta;

import android.app.Application;
import android.content.Context;

import com.facebook.ads.AudienceNetworkAds;

import lib.loader.ContextInstaller;

public class AppUtils extends Application {
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        ContextInstaller.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The ad SDK is set up once per process, before any activity asks for ads.
        AudienceNetworkAds.initialize(this);
    }
}
