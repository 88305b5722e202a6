/*
 * Request for OTA_RESULT that reports the upgrade outcome in a single byte. newFirmwareVersion is
 * only held on the object for callers and is not part of the payload.
 */
package com.mivaro.bluetooth.command.snma.bean;

import android.support.annotation.NonNull;

public class OTAResultRequest extends SnmaRequest {

    private int otaResult;
    private String newFirmwareVersion;

    public OTAResultRequest() {
        super(SnmaCommandId.OTA_RESULT);
    }

    public int getOtaResult() {
        return otaResult;
    }

    public void setOtaResult(int otaResult) {
        this.otaResult = otaResult;
    }

    public String getNewFirmwareVersion() {
        return newFirmwareVersion;
    }

    public void setNewFirmwareVersion(String newFirmwareVersion) {
        this.newFirmwareVersion = newFirmwareVersion;
    }

    @Override
    protected int writeData(@NonNull byte[] buf, int offset) {
        if (buf.length < offset + 1) {
            return -1;
        }
        // Only the low eight bits are sent, so 0x121 is written as 0x21 and -1 is written as 0xFF.
        buf[offset] = (byte) (otaResult & 0xff);
        return 1;
    }

    @Override
    protected int getDataLen() {
        return 1;
    }
}
