/*
 * Mutable holder for one app's icon, display name, package name and whether the user has selected
 * it.
 */
package com.mivaro.cloud.notification;

import android.graphics.drawable.Drawable;

public class AppInfo2 {
    private Drawable icon;

    private String name;

    private String packageName;
    /**
     * A plain flag; changing it notifies nothing.
     */
    private boolean selected;

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
