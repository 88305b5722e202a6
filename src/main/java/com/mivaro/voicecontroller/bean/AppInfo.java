package com.mivaro.voicecontroller.bean;

import java.io.Serializable;

/**
 * An app the assistant can open or offer to install: its shown name and package.
 */
public class AppInfo implements Serializable {
    private String appName;
    private String packageName;

    public AppInfo() {
    }

    public AppInfo(String appName, String packageName) {
        this.appName = appName;
        this.packageName = packageName;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
}
