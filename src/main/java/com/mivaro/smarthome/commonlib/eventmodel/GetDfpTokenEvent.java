/*
 * Carries one public integer state, which the constructor sets and any holder can overwrite.
 */
package com.mivaro.smarthome.commonlib.eventmodel;

public class GetDfpTokenEvent {

    public GetDfpTokenEvent(int state) {
        this.state = state;
    }
    public int state = 0;
}
