/*
 * Start-recording request with no payload; it serializes to the 5-byte request header alone, with
 * a length field of zero.
 */
package com.mivaro.bluetooth.command.snma.bean;

import android.support.annotation.NonNull;

public class StartRecorderRequest extends SnmaRequest {
    public StartRecorderRequest() {
        super(SnmaCommandId.START_RECORDER);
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
