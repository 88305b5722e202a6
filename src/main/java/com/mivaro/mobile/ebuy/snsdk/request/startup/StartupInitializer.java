/*
 * Single-method hook that runs initialization work given a Context.
 */
package com.mivaro.mobile.ebuy.snsdk.request.startup;

import android.content.Context;

public interface StartupInitializer{
    void initialize(final Context context);
}
