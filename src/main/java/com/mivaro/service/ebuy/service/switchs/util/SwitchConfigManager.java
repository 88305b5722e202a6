package com.mivaro.service.ebuy.service.switchs.util;

import android.content.Context;

import com.mivaro.service.ebuy.service.prefs.SwitchConfigStore;

/**
 * The switch configurations kept on this device (the store that SwitchConfigTask results are saved
 * in), by configuration key.
 */
public class SwitchConfigManager {

    private static SwitchConfigManager sInstance;

    private final SwitchConfigStore mStore;

    private SwitchConfigManager(Context context) {
        mStore = SwitchConfigStore.getInstance(context);
    }

    /**
     * The first caller's context is used; contexts passed later are ignored.
     */
    public static synchronized SwitchConfigManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new SwitchConfigManager(context);
        }
        return sInstance;
    }

    /**
     * The stored value, "" when none.
     */
    public String getSwitchValue(String key) {
        // A missing key and a stored empty value both give "".
        return mStore.getString(key, "");
    }

    /**
     * Staged until saveSwitchConfigPreference.
     */
    public void putString(String key, String value) {
        mStore.putString(key, value);
    }

    public void saveSwitchConfigPreference() {
        // Without this, values given to putString are not persisted.
        mStore.commit();
    }
}
