package com.mivaro.smarthome.utils;

import android.content.Context;

import com.mivaro.aiheadset.HeadsetApplication;

/**
 * The application context for the part's singletons (its databases). The part's own Application
 * is not the app's: the context is the app's Application, {@link HeadsetApplication}.
 */
public class AppContextHolder {
    /**
     * A single holder that keeps no state of its own, so every caller shares the same instance
     * from class load on.
     */
    private static final AppContextHolder INSTANCE = new AppContextHolder();

    public static AppContextHolder getInstance() {
        return INSTANCE;
    }

    /**
     * The application is looked up on every call rather than cached here.
     */
    public Context getContext() {
        return HeadsetApplication.getInstance();
    }
}
