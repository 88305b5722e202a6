package com.mivaro.service.ebuy.service.statistics;

import android.app.Fragment;
import android.os.Bundle;

/**
 * The SA tracker: pages (also fragments) and custom events.
 */
public interface ISAStatistics extends IStatistics {

    /**
     * Fragment versions of the IStatistics page calls.
     */
    void pagerOnResume(Fragment fragment, IPagerStatistics pager);

    void pagerOnPause(Fragment fragment, IPagerStatistics pager);

    void customEvent(Bundle bundle);

    /**
     * Sends the event at once; sendResultCallback is for the outcome.
     */
    void setTimelyCustomEvent(SendResultCallback sendResultCallback, String propertyValue, String propertyName, String eventName, String callBack);

    /**
     * Name of the SA SDK's preference file.
     */
    String getSASPName();
}
