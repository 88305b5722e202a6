package com.mivaro.service.ebuy.service.base.event;

import com.mivaro.service.ebuy.service.base.SuningEvent;

public class YXChannelEvent extends SuningEvent {

    /**
     * The only event here that requires a type and payload, since it has no other constructor.
     */
    public YXChannelEvent(int mEventType, Object mEventData) {
        super(mEventType, mEventData);
    }
}
