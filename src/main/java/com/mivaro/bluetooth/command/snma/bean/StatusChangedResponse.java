/*
 * Reply to a status-change request, fixed to STATUS_CHANGED. It carries only the response code,
 * SUCCESS unless one is passed in, and serializes to the 6-byte response header with zero length.
 */
package com.mivaro.bluetooth.command.snma.bean;

import android.support.annotation.NonNull;

/**
 * 耳机状态变更
 */

public class StatusChangedResponse extends SnmaResponse {
    public StatusChangedResponse() {
        super(SnmaCommandId.STATUS_CHANGED, ResponseCode.SUCCESS);
    }

    public StatusChangedResponse(int responseCode) {
        super(SnmaCommandId.STATUS_CHANGED, responseCode);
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
