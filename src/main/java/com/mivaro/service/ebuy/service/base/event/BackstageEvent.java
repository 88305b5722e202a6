package com.mivaro.service.ebuy.service.base.event;

import com.mivaro.service.ebuy.service.base.SuningEvent;

/**
 * Carries nothing beyond the base fields. Subscribers pick it out by its class.
 */
public class BackstageEvent extends SuningEvent {
}
