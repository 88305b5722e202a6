/*
 * A MessageEvent that adds a flag for whether evaluation is allowed and keeps its own channel id.
 */
package com.mivaro.mobile.yunxin.common.service.im.event;

public class EvaluationEvent extends MessageEvent {

    private boolean canEvaluation;
    private String channelId;

    public EvaluationEvent(MsgAction action, String msgId) {
        super(action, msgId);
    }

    public boolean isCanEvaluation() {
        return canEvaluation;
    }

    public void setCanEvaluation(boolean canEvaluation) {
        this.canEvaluation = canEvaluation;
    }

    /**
     * Overrides the superclass getter to read this class's field, so it returns only what
     * setChannelId stored here and stays null until then.
     */
    @Override
    public String getChannelId() {
        return channelId;
    }

    @Override
    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    @Override
    public String toString() {
        return "EvaluationEvent [channelId=" + channelId + ", canEvaluation=" + canEvaluation + "]";
    }
}
