package com.mivaro.aiheadset.fragment;

import android.support.v4.app.Fragment;

/**
 * Receives requests from VisibilityAware fragments, such as back presses.
 */
public interface VisibilityListener {
    /**
     * fragment requested close
     *
     * @param fragment the requester fragment
     */
    void onBackRequested(Fragment fragment);

    void onFragmentAttached(Fragment fragment);
}
