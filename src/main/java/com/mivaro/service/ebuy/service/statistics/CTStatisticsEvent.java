package com.mivaro.service.ebuy.service.statistics;

import android.os.Bundle;

import com.mivaro.service.ebuy.service.base.SuningEvent;

/**
 * A statistics event for the CT tracker: id 0 login, 1 logout, 6 custom data, 10 location.
 */
public class CTStatisticsEvent extends SuningEvent {

    public final int id;

    public final Bundle data;

    public CTStatisticsEvent(int id) {
        // An event with no data.
        this(id, null);
    }

    public CTStatisticsEvent(int id, Bundle data) {
        // The id and data are also kept in final fields, with data typed as a Bundle.
        super(id, data);
        this.id = id;
        this.data = data;
    }
}
