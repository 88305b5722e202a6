package com.mivaro.service.ebuy.service.statistics;

import android.content.Context;

/**
 * A statistics tracker that is told when a page is shown and left.
 */
public interface IStatistics {

    /**
     * Pairs with pagerOnPause for the same page and pager.
     */
    void pagerOnResume(Context context, IPagerStatistics pager);

    void pagerOnPause(Context context, IPagerStatistics pager);
}
