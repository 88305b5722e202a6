package com.mivaro.service.ebuy.service.base.event;

/**
 * Marks a class that receives events through public onSuningEvent(SomeEvent) methods.
 */
public interface EventBusSubscriber {
}
