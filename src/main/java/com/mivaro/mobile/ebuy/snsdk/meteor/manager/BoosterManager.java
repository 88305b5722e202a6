package com.mivaro.mobile.ebuy.snsdk.meteor.manager;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;

import com.mivaro.mobile.ebuy.snsdk.meteor.Booster;

/**
 * Hands out the booster for a context, page or fragment, whose loads end with it.
 */
public interface BoosterManager {

    /**
     * Each overload gives the booster of that context, page or fragment; its loads end with it.
     */
    Booster getBooster(Context context);

    Booster getBooster(Activity activity);

    Booster getBooster(Fragment fragment);

    /** the booster that lives as long as the app */
    Booster getApplicationBooster(Context context);
}
