package com.mivaro.service.ebuy.service.base.event;

import com.mivaro.service.ebuy.service.base.SuningEvent;

/**
 * The unread-message badge: messageType 0 none, 1 a dot, 2 a count in numText ("9+" above nine).
 */
public class MessageEvent extends SuningEvent {

    /**
     * Public fields are set after construction. The base type and data stay 0 and null.
     */
    public int messageType;

    public String numText;
}
