/*
 * A MessageEvent for following or cancelling a subscription, carrying the subscription entity and
 * an operation type.
 */
package com.mivaro.mobile.yunxin.common.service.im.event;

import com.mivaro.mobile.yunxin.common.bean.SubscriptionEntity;

public class SubscriptionOpEvent extends MessageEvent {
    public static final int SUBSCRIPTION_OP_FOLLOW = 1;
    public static final int SUBSCRIPTION_OP_CANCEL = 2;
    /**
     * The value -1 marks that no type was set, distinct from both constants 1 and 2; setOpType
     * accepts any int without checking.
     */
    private int opType = -1;
    private SubscriptionEntity subscription;

    public SubscriptionOpEvent(MsgAction action, String msgId) {
        super(action, msgId);
    }
    public SubscriptionEntity getSubscription() {
        return subscription;
    }
    public void setSubscription(SubscriptionEntity entity) {
        this.subscription = entity;
    }
    public int getOpType() {
        return opType;
    }
    public void setOpType(int opType) {
        this.opType = opType;
    }
}
