/*
 * Reply to OTA_WHOLE_CHECK with an empty payload. The default constructor presets SUCCESS, and the
 * int constructor stores codes such as OTA_WHOLE_CHECK_FAILED.
 */
package com.mivaro.bluetooth.command.snma.bean;

import android.support.annotation.NonNull;

public class OTAWholeCheckResponse extends SnmaResponse {

    public OTAWholeCheckResponse() {
        super(SnmaCommandId.OTA_WHOLE_CHECK, ResponseCode.SUCCESS);
    }

    public OTAWholeCheckResponse(int responseCode) {
        super(SnmaCommandId.OTA_WHOLE_CHECK, responseCode);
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
