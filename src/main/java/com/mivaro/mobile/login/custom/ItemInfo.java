/*
 * Holds a menu item's id, title, icon and selection state; only selected has a setter, so the
 * other fields keep their defaults here.
 */
package com.mivaro.mobile.login.custom;

import android.graphics.drawable.Drawable;

public class ItemInfo {
    private int itemId;
    private String title;
    private Drawable icon;
    private boolean selected;

    public int getItemId() {
        return itemId;
    }

    public String getTitle() {
        return title;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isSelected() {
        return selected;
    }
}
