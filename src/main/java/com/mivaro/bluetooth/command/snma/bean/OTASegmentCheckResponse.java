/*
 * Reply to OTA_SEGMENT_CHECK carrying no payload. The default constructor assumes SUCCESS, and the
 * int constructor takes another code such as OTA_SEGMENT_CHECK_FAILED.
 */
package com.mivaro.bluetooth.command.snma.bean;

import android.support.annotation.NonNull;

public class OTASegmentCheckResponse extends SnmaResponse {

    public OTASegmentCheckResponse() {
        super(SnmaCommandId.OTA_SEGMENT_CHECK, ResponseCode.SUCCESS);
    }

    public OTASegmentCheckResponse(int responseCode) {
        super(SnmaCommandId.OTA_SEGMENT_CHECK, responseCode);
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
