/*
 * Serializable wrapper for a success flag, a code, a msg and an UpdateHaotingData payload.
 */
package com.mivaro.aiheadset.update;

import java.io.Serializable;

public class UpdateHaotingInfo implements Serializable {
    public boolean success;
    public UpdateHaotingData data;
    public int code;
    public String msg;
}
