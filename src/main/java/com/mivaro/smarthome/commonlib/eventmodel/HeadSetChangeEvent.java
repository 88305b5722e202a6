/*
 * Carries one public integer state, which the constructor sets and any holder can overwrite.
 */
package com.mivaro.smarthome.commonlib.eventmodel;

public class HeadSetChangeEvent {

    public HeadSetChangeEvent(int state) {
        this.state = state;
    }
    public int state = 0;
}
