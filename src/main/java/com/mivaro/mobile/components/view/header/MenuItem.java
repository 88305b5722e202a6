package com.mivaro.mobile.components.view.header;

import android.graphics.drawable.Drawable;

/**
 * One entry of the header's pop menus: id, title, icon (drawable or URL), a mark ("" shows a dot,
 * other text shows that text, null hides it) and whether it is shown.
 */
public class MenuItem {

    private int itemId;
    private String title;
    private Drawable icon;
    private String iconUrl;
    private String markText;
    /**
     * Items are shown unless set otherwise.
     */
    private boolean visible = true;

    public int getItemId() {
        return itemId;
    }

    public void setItemId(int itemId) {
        this.itemId = itemId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getMarkText() {
        return markText;
    }

    /**
     * Pass null, not "", to hide the mark, since "" shows a dot.
     */
    public void setMarkText(String markText) {
        this.markText = markText;
    }

    public boolean isVisible() {
        return visible;
    }

    /**
     * Hiding keeps the item's other values, so it can be shown again as it was.
     */
    public void setVisible(boolean visible) {
        this.visible = visible;
    }
}
