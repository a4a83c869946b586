/*
 * onCreate fixes the order: the subclass hook first, then the framework's own setup, then SDK
 * start-up. A subclass overriding initThirdSdk decides whether MobSDK is initialised at all.
 */
package com.pelnelix.ventures.share.app;

import android.app.Application;

import com.mob.MobSDK;

/**
 * Base application of the share module. onPreCreate runs before the rest of onCreate, so a
 * subclass can set up its configuration before anything reads it; initThirdSdk then starts the
 * third-party SDKs (a subclass decides whether they may start yet): here the share and sign-in SDK.
 */
public class TMShareApp extends Application {

    @Override
    public void onCreate() {
        onPreCreate();
        super.onCreate();
        initThirdSdk();
    }

    protected void onPreCreate() {
    }

    public void initThirdSdk() {
        MobSDK.init(this);
    }
}
