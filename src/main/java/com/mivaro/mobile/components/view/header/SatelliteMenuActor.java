package com.mivaro.mobile.components.view.header;

/**
 * A screen's entry in the header's pop menu: its id, its text and icon (resources; text and icon URL
 * stay null for these), and what a click on it does.
 */
public class SatelliteMenuActor {

    public interface MenuClickListener {
        void onMenuClick(MenuItem item);
    }

    public final int menuId;
    public final int menuTextResId;
    public final int menuIconResId;
    public final String menuText;
    public final String menuIconUrl;
    public final MenuClickListener menuClickListener;

    /**
     * menuText and menuIconUrl are always null from this constructor, so readers must use the
     * resource ids.
     */
    public SatelliteMenuActor(int menuId, int menuTextResId, int menuIconResId, MenuClickListener listener) {
        this.menuId = menuId;
        this.menuTextResId = menuTextResId;
        this.menuIconResId = menuIconResId;
        this.menuText = null;
        this.menuIconUrl = null;
        this.menuClickListener = listener;
    }
}
