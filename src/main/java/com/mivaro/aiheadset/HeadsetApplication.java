package com.mivaro.aiheadset;

import android.content.Intent;
import android.support.multidex.MultiDexApplication;

/**
 * The app's Application: one object, reached through {@link #instance}, {@link #getInstance()}
 * and {@link #getAppInstance()}. Each part's start-up is called from {@link #onCreate()} once
 * that part is in the build.
 */
public class HeadsetApplication extends MultiDexApplication {

    public static HeadsetApplication instance;

    /** Set by the start screen once the app is set up; MainActivity clears it when it closes. */
    public static boolean isInitialized;

    private String sceneRecommendUrl;

    private String cityCode;

    public static HeadsetApplication getInstance() {
        return instance;
    }

    public static HeadsetApplication getAppInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // part sdks: the radio SDK (its usage log and the player's stream API) needs the app context and key
        fm.qingting.qtsdk.QTSdk.init(this, getString(R.string.qtsdk_app_key));
    }

    /** Asks every open screen of this app to finish (SNBaseActivity and ShopBaseActivity listen). */
    public void exitApp() {
        sendBroadcast(new Intent("com.mivaro.aiheadset.action.EXIT_APP").setPackage(getPackageName()));
    }

    public void setSceneRecommendUrl(String url) {
        sceneRecommendUrl = url;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }
}
