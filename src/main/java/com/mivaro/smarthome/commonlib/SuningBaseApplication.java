/*
 * Application base class that installs MultiDex while the base context is attached, then hands
 * itself to the ApplicationUtils singleton once the app is created.
 */
package com.mivaro.smarthome.commonlib;

import android.content.Context;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;

import com.mivaro.smarthome.utils.ApplicationUtils;
import com.mivaro.smarthome.utils.LogX;

public class SuningBaseApplication extends MultiDexApplication {

    protected static final String TAG = "SmartHomeApplication";

    @Override
    public void onCreate() {
        super.onCreate();
        // The context is stored first, so the singleton already holds it when initOther runs.
        ApplicationUtils.getInstance().setContext(this);
        ApplicationUtils.getInstance().initOther();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        LogX.d("loadDex", "APP attachBaseContext");
        // This runs in attachBaseContext, before onCreate, so classes in secondary dex files can
        // load from then on.
        MultiDex.install(this);

    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        LogX.d("ProxyActivity", "ProxyActivity--onLowMemory--appp");
    }
}
