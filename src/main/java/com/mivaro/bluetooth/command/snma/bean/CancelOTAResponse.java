/*
 * Reply to CANCEL_OTA with an empty payload. The no-argument constructor presets SUCCESS, and the
 * int constructor stores whatever response code it is given.
 */
package com.mivaro.bluetooth.command.snma.bean;

import android.support.annotation.NonNull;

public class CancelOTAResponse extends SnmaResponse {

    public CancelOTAResponse() {
        super(SnmaCommandId.CANCEL_OTA, ResponseCode.SUCCESS);
    }

    public CancelOTAResponse(int responseCode) {
        super(SnmaCommandId.CANCEL_OTA, responseCode);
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
