/*
 * Applies the same swipe-back wiring as SwipeBackActivity to a PreferenceActivity, but without the
 * no-title request or a layout accessor. The helper is created in onCreate and attached in
 * onPostCreate, after the preference content exists.
 */
package com.mivaro.mobile.login.commonlib.swipeback;

import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.view.View;

public class SwipeBackPreferenceActivity extends PreferenceActivity {
    private SwipeBackHelper helper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        helper = new SwipeBackHelper(this);
        helper.setup();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        helper.attach();
    }

    @Override
    public View findViewById(int id) {
        View view = super.findViewById(id);
        // Before onCreate the helper is null, so only the window is searched; after that, unknown
        // ids fall back to the swipe layout.
        if (view == null && helper != null)
            return helper.findSwipeViewById(id);
        return view;
    }
}
