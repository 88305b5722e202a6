/*
 * Base for managers: holds the Context passed to initialize, opens private preferences from it
 * (null before initialize), and offers release as an empty hook for subclasses.
 */
package com.mivaro.mobile.yunxin.common.service.im.manager;

import android.content.Context;
import android.content.SharedPreferences;

public abstract class IManager {

    protected Context context;

    public IManager() {
    }

    public void initialize(Context context) {
        this.context = context;
    }

    public SharedPreferences getPreferences(String perferencesName) {
        if (context != null) {
            return context.getSharedPreferences(perferencesName, Context.MODE_PRIVATE);
        }
        return null;
    }

    public void release() {
    }
}
