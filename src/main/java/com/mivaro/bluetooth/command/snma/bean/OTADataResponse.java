/*
 * Reply to OTA_DATA with no payload of its own. The default constructor assumes SUCCESS, and the
 * int constructor records any other code.
 */
package com.mivaro.bluetooth.command.snma.bean;

import android.support.annotation.NonNull;

public class OTADataResponse extends SnmaResponse {

    public OTADataResponse() {
        super(SnmaCommandId.OTA_DATA, ResponseCode.SUCCESS);
    }

    public OTADataResponse(int responseCode) {
        super(SnmaCommandId.OTA_DATA, responseCode);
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
