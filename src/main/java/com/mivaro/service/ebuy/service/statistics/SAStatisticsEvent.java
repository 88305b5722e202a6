package com.mivaro.service.ebuy.service.statistics;

import com.mivaro.service.ebuy.service.base.SuningEvent;

/**
 * A statistics event for the SA tracker; the data is a Bundle, or a Map for the ad type.
 */
public class SAStatisticsEvent extends SuningEvent {

    public final int id;

    /**
     * Typed as Object, not Bundle: it is a Bundle for most ids and a Map for the ad type, so
     * subscribers cast by id.
     */
    public final Object data;

    public SAStatisticsEvent(int id) {
        this(id, null);
    }

    public SAStatisticsEvent(int id, Object data) {
        super(id, data);
        this.id = id;
        this.data = data;
    }
}
