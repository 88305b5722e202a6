package com.mivaro.bluetooth.command.snma.bean;

import android.support.annotation.NonNull;

/**
 * Reply to the 0xF9 whole check; only the response code is carried, with no payload.
 */
public class OTAWholeCheckResponse extends SnmaResponse {

    public OTAWholeCheckResponse() {
        super(0xF9, 0);
    }

    public OTAWholeCheckResponse(int responseCode) {
        super(0xF9, responseCode);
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
