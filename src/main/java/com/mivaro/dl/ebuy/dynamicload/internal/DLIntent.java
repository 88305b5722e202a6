package com.mivaro.dl.ebuy.dynamicload.internal;

import android.content.Intent;

/**
 * An Intent that names a plugin screen by package and class. Plugins run in this process, so the
 * plugin class is the component that the caller sets with setClassName.
 */
public class DLIntent extends Intent {

    /**
     * These fields are not written when the Intent is parcelled, so they are lost once it leaves
     * this object. launchPlugin copies them into extras for that reason.
     */
    private String mPluginPackage;
    private String mPluginClass;

    public DLIntent() {
        super();
    }

    public String getPluginPackage() {
        return mPluginPackage;
    }

    public void setPluginPackage(String pluginPackage) {
        mPluginPackage = pluginPackage;
    }

    public String getPluginClass() {
        return mPluginClass;
    }

    public void setPluginClass(String pluginClass) {
        mPluginClass = pluginClass;
    }
}
