/*
 * Reply to RECORDING_DATA with no payload. The default constructor assumes SUCCESS, and the int
 * constructor keeps any code passed in.
 */
package com.mivaro.bluetooth.command.snma.bean;

import android.support.annotation.NonNull;

public class RecordingDataResponse extends SnmaResponse {

    public RecordingDataResponse() {
        super(SnmaCommandId.RECORDING_DATA, ResponseCode.SUCCESS);
    }

    public RecordingDataResponse(int responseCode) {
        super(SnmaCommandId.RECORDING_DATA, responseCode);
    }

    @Override
    protected int writeData(@NonNull byte[] bytes, int offset) {
        return 0;
    }

    @Override
    protected int getDataLen() {
        return 0;
    }
}
