package com.mivaro.service.ebuy.service.statistics;

import android.os.Bundle;

import com.mivaro.service.ebuy.service.base.event.EventBusSubscriber;

/**
 * The CT tracker: gets login, logout, location and custom data from the event bus.
 */
public interface ICTStatistics extends IStatistics, EventBusSubscriber {

    /**
     * Receives CTStatisticsEvent posts from the event bus once StatisticsManager registers the
     * tracker.
     */
    void onSuningEvent(CTStatisticsEvent event);

    void location(Bundle bundle);

    void customData(Bundle bundle);

    void login(Bundle bundle);

    void loginOut(Bundle bundle);
}
