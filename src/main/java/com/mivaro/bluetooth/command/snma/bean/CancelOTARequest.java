/*
 * Builds the CANCEL_OTA request. It carries no payload, so both the declared length and the writer
 * report zero bytes.
 */
package com.mivaro.bluetooth.command.snma.bean;

import android.support.annotation.NonNull;

public class CancelOTARequest extends SnmaRequest {

    public CancelOTARequest() {
        super(SnmaCommandId.CANCEL_OTA);
    }

    @Override
    protected int getDataLen() {
        return 0;
    }

    @Override
    protected int writeData(@NonNull byte[] bytes, int offset) {
        return 0;
    }
}
