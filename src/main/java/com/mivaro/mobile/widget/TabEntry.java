package com.mivaro.mobile.widget;

import android.os.Bundle;
import android.widget.TabHost;

/**
 * One tab: its spec, content class and arguments, passed as they are to addTab. This class has no
 * setters, so every getter may return null.
 */
public class TabEntry {

    private TabHost.TabSpec tabSpec;

    private Class<?> contentClass;

    private Bundle arguments;

    public TabHost.TabSpec getTabSpec() {
        return tabSpec;
    }

    public Class<?> getContentClass() {
        return contentClass;
    }

    public Bundle getArguments() {
        return arguments;
    }
}
