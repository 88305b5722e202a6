package com.mivaro.voicecontroller.bean;

import android.graphics.Bitmap;

import java.io.Serializable;

/**
 * An app the assistant can open or offer to install: its shown name (appName, also read as
 * name), package and icon.
 */
public class AppInfo implements Serializable {
    private String appName;
    private String packageName;
    /** The launcher icon, shown on the app card; not kept when the record is stored. */
    private transient Bitmap image;

    /**
     * Leaves every field null.
     */
    public AppInfo() {
    }

    /**
     * No icon is set here; the record has none until setImage runs.
     */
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

    /**
     * name and appName are one field, so setName overwrites appName.
     */
    public String getName() {
        return appName;
    }

    public void setName(String name) {
        this.appName = name;
    }

    public Bitmap getImage() {
        return image;
    }

    public void setImage(Bitmap image) {
        this.image = image;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
}
