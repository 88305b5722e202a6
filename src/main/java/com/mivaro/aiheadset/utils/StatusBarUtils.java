package com.mivaro.aiheadset.utils;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * The screens' status bar: see-through with the content laid out under it, dark or light icons,
 * a solid colour, or hidden.
 */
public class StatusBarUtils {

    /** Height of the system status bar in pixels (0 when the system gives none). */
    public static int getStatusBarHeight(Context context) {
        // This looks up the framework's dimen by name. An id of 0 means it was not found.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /** See-through status bar over content laid out from the top of the screen. */
    public static void setTransparentStatusBar(Window window) {
        // The translucent flag paints its own scrim, and the colour set below would not show while
        // it is on.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // setStatusBarColor only takes effect while this flag is set.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        View decor = window.getDecorView();
        // The new bits are ORed into the existing ones, so flags such as light icons are kept. The
        // content is laid out under the bar, and callers pad for getStatusBarHeight.
        decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    /**
     * All of these names lead to setTransparentStatusBar, so changing it changes every one of
     * them.
     */
    public static void setStatusBarTransparent(Window window) {
        setTransparentStatusBar(window);
    }

    public static void applyTransparent(Window window) {
        setTransparentStatusBar(window);
    }

    public static void initStatusBar(Window window) {
        setTransparentStatusBar(window);
    }

    public static void setupStatusBar(Window window) {
        setTransparentStatusBar(window);
    }

    public static void setTranslucent(Window window) {
        setTransparentStatusBar(window);
    }

    public static void setTranslucentStatusBar(Window window) {
        setTransparentStatusBar(window);
    }

    /** See-through status bar with dark icons, for the light pages. */
    public static void applyStatusBarStyle(Window window) {
        setTransparentStatusBar(window);
        // The LIGHT_STATUS_BAR flag only has an effect from API 23 on. Before that the icons stay
        // light.
        setLightStatusBar(window, true);
    }

    /** light: dark icons on a light status bar; else light icons. */
    public static void setLightStatusBar(Window window, boolean light) {
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility();
        // Only the light-bar bit changes. All other visibility flags are kept.
        decor.setSystemUiVisibility(light ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    public static void setStatusBarLight(Window window, boolean light) {
        setLightStatusBar(window, light);
    }

    public static void setStatusBarStyle(Window window, boolean light) {
        setLightStatusBar(window, light);
    }

    public static void setStatusBarColor(Window window, int color) {
        // Without this flag the colour is ignored.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
    }

    /** Hides the status bar. */
    public static void setFullScreen(Window window) {
        // This is a window flag. restoreSystemUiVisibility does not clear it.
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /** Puts back the flags a screen saved from getSystemUiVisibility(). */
    public static void restoreSystemUiVisibility(Window window, int visibility) {
        // Replaces every decor flag at once, including the light-icon and layout bits set by the
        // methods above.
        window.getDecorView().setSystemUiVisibility(visibility);
    }
}
