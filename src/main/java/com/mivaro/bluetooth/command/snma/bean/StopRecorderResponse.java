/*
 * Reply to the stop-recording request, built either as SUCCESS or with a given response code.
 * Having no payload, it serializes to the 6-byte response header.
 */
package com.mivaro.bluetooth.command.snma.bean;

import android.support.annotation.NonNull;

public class StopRecorderResponse extends SnmaResponse {
    public StopRecorderResponse() {
        super(SnmaCommandId.STOP_RECORDER, ResponseCode.SUCCESS);
    }

    public StopRecorderResponse(int responseCode) {
        super(SnmaCommandId.STOP_RECORDER, responseCode);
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
