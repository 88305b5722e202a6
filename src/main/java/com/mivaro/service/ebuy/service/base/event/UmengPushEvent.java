package com.mivaro.service.ebuy.service.base.event;

import com.mivaro.service.ebuy.service.base.SuningEvent;

/**
 * A push token that arrived, with the kind of push channel it is for.
 */
public class UmengPushEvent extends SuningEvent {

    /**
     * Public fields are set after construction. The base type and data stay 0 and null.
     */
    public String umengToken;

    public int tokenType;
}
