/*
 * Wakeup request that holds a WakeupType, set to WAKEUP_KEY when built with no argument. writeData
 * and getDataLen report zero, so the frame is the 5-byte request header alone and does not include
 * the type.
 */
package com.mivaro.bluetooth.command.snma.bean;

import android.support.annotation.NonNull;

import com.mivaro.bluetooth.bean.WakeupType;

/**
 * 唤醒
 */

public class WakeupRequest extends SnmaRequest {

    private WakeupType wakeupType;

    public WakeupRequest(WakeupType wakeupType) {
        super(SnmaCommandId.WAKEUP);
        this.wakeupType = wakeupType;
    }

    public WakeupRequest() {
        this(WakeupType.WAKEUP_KEY);
    }

    public WakeupType getWakeupType() {
        return this.wakeupType;
    }

    public void setWakeupType(WakeupType wakeupType) {
        this.wakeupType = wakeupType;
    }

    @Override
    protected int writeData(@NonNull byte[] data, int startIndex) {
        int dataLen = 0;
        return dataLen;
    }

    @Override
    protected int getDataLen() {
        return 0;
    }
}
