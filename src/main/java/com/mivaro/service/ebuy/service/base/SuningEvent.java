package com.mivaro.service.ebuy.service.base;

/**
 * Base of the events posted on the app's event bus: a type and an optional payload.
 */
public class SuningEvent {

    private int mEventType;

    private Object mEventData;

    /**
     * Leaves the type at 0 and the data null. Subclasses that carry their own fields use this
     * form.
     */
    public SuningEvent() {
    }

    public SuningEvent(int mEventType) {
        this.mEventType = mEventType;
    }

    public SuningEvent(int mEventType, Object mEventData) {
        this.mEventType = mEventType;
        this.mEventData = mEventData;
    }

    public int getEventType() {
        return mEventType;
    }

    public Object getEventData() {
        return mEventData;
    }
}
