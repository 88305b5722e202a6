/*
 * Reply to OTA_RESULT with an empty payload. The default constructor presets SUCCESS, and the int
 * constructor keeps the code it is given.
 */
package com.mivaro.bluetooth.command.snma.bean;

import android.support.annotation.NonNull;

public class OTAResultResponse extends SnmaResponse {

    public OTAResultResponse() {
        super(SnmaCommandId.OTA_RESULT, ResponseCode.SUCCESS);
    }

    public OTAResultResponse(int responseCode) {
        super(SnmaCommandId.OTA_RESULT, responseCode);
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
