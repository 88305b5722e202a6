/*
 * Request for QUERY_OTA_BREAK_POINT whose payload is the versionMD5 string, upper-cased and sent
 * as exactly 32 raw bytes.
 */
package com.mivaro.bluetooth.command.snma.bean;

import android.support.annotation.NonNull;

public class QueryOTABreakpointRequest extends SnmaRequest {

    private String versionMD5;

    public QueryOTABreakpointRequest() {
        super(SnmaCommandId.QUERY_OTA_BREAK_POINT);
    }

    @Override
    protected int writeData(@NonNull byte[] bytes, int offset) {
        // Upper-casing makes "ab" and "AB" produce identical bytes. getBytes uses the platform
        // default charset, and any result that is not exactly 32 bytes long writes nothing and
        // returns 0. A null versionMD5 throws NullPointerException here.
        byte[] buf = versionMD5.toUpperCase().getBytes();
        if (buf == null || buf.length != 32) {
            return 0;
        }
        System.arraycopy(buf, 0, bytes, offset, 32);
        return 32;
    }

    public String getVersionMD5() {
        return versionMD5;
    }

    public void setVersionMD5(String versionMD5) {
        this.versionMD5 = versionMD5;
    }

    @Override
    protected int getDataLen() {
        return 32;
    }
}
