/*
 * Request for OTA_DATA carrying a slice of firmware bytes. Both setDataLen and setOtaData are
 * needed before writing, because the declared length comes only from dataLen and the bytes come
 * only from otaData.
 */
package com.mivaro.bluetooth.command.snma.bean;

import android.support.annotation.NonNull;

public class OTADataRequest extends SnmaRequest {

    private int dataLen;
    private byte[] otaData;

    public OTADataRequest() {
        super(SnmaCommandId.OTA_DATA);
    }

    @Override
    protected int getDataLen() {
        return dataLen;
    }

    @Override
    protected int writeData(@NonNull byte[] bytes, int offset) {
        byte[] buf = otaData;
        // A missing array, or one shorter than dataLen, makes the method write nothing and return
        // 0. Otherwise only the first dataLen bytes of otaData are copied, starting at offset.
        if (buf == null || buf.length < dataLen) {
            return 0;
        }
        System.arraycopy(buf, 0, bytes, offset, dataLen);
        return dataLen;
    }

    public byte[] getOtaData() {
        return otaData;
    }

    public void setOtaData(byte[] otaData) {
        this.otaData = otaData;
    }

    public void setDataLen(int dataLen) {
        this.dataLen = dataLen;
    }
}
