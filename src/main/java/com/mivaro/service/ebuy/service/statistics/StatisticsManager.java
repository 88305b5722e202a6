package com.mivaro.service.ebuy.service.statistics;

import com.mivaro.service.ebuy.service.base.event.EventBusProvider;

/**
 * Holds the SA and CT trackers that the app sets; either may be absent (null).
 */
public class StatisticsManager {

    private static StatisticsManager sInstance;

    private ISAStatistics mSAStatistics;

    private ICTStatistics mCTStatistics;

    /**
     * Synchronized so that two first callers cannot each build a manager.
     */
    public static synchronized StatisticsManager getInstance() {
        if (sInstance == null) {
            sInstance = new StatisticsManager();
        }
        return sInstance;
    }

    /**
     * Builds the trackers from their classes; the CT tracker is registered on the event bus.
     */
    public void init(Class<?> saClass, Class<?> ctClass) {
        StatisticsFatory fatory = new StatisticsFatory();
        if (saClass != null) {
            // The built object must implement ISAStatistics, or this cast throws
            // ClassCastException.
            mSAStatistics = (ISAStatistics) fatory.buildStatistics(saClass);
        }
        if (ctClass != null) {
            mCTStatistics = (ICTStatistics) fatory.buildStatistics(ctClass);
            // The CT tracker is registered only when a CT class is given.
            EventBusProvider.register(mCTStatistics);
        }
    }

    /**
     * Null until init is given an SA class, so callers must check.
     */
    public ISAStatistics getSAStatistics() {
        return mSAStatistics;
    }

    public ICTStatistics getCTStatistics() {
        return mCTStatistics;
    }
}
