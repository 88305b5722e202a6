package com.mivaro.mobile.widget;

import android.os.Bundle;
import android.widget.TabHost;

/**
 * One tab: its spec, content class and arguments, given to the constructor and passed as they are
 * to addTab.
 */
public class TabEntry {

    private TabHost.TabSpec tabSpec;

    private Class<?> contentClass;

    private Bundle arguments;

    public TabEntry(TabHost.TabSpec tabSpec, Class<?> contentClass, Bundle arguments) {
        this.tabSpec = tabSpec;
        this.contentClass = contentClass;
        this.arguments = arguments;
    }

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
