package com.mivaro.mobile.ebuy.snsdk.meteor;

/**
 * The page lifecycle a booster follows (through its BoosterFragment).
 */
public interface Lifecycle {

    void onStart();

    void onStop();

    /**
     * The last call: the page is gone, and the loads of its booster end with it.
     */
    void onDestroy();
}
