/*
 * Reply to a wakeup request, fixed to the WAKEUP id with SUCCESS or a given response code. With an
 * empty payload it serializes to the 6-byte response header.
 */
package com.mivaro.bluetooth.command.snma.bean;

import android.support.annotation.NonNull;

/**
 * 唤醒
 */

public class WakeupResponse extends SnmaResponse {

    public WakeupResponse() {
        super(SnmaCommandId.WAKEUP, ResponseCode.SUCCESS);
    }

    public WakeupResponse(int responseCode) {
        super(SnmaCommandId.WAKEUP, responseCode);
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
