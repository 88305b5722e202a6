/*
 * Request for OTA_WHOLE_CHECK carrying the CRC of the full firmware image as a four-byte
 * little-endian payload, using the same layout as the segment check.
 */
package com.mivaro.bluetooth.command.snma.bean;

import android.support.annotation.NonNull;

public class OTAWholeCheckRequest extends SnmaRequest {

    private long firmwareCRC32;

    public OTAWholeCheckRequest() {
        super(SnmaCommandId.OTA_WHOLE_CHECK);
    }

    @Override
    protected int writeData(@NonNull byte[] bytes, int offset) {
        // For example, a firmwareCRC32 of 0xCAFEBABEL is written as BE BA FE CA, and only the low
        // 32 bits of the long survive. At least four bytes are needed from offset, otherwise the
        // stores throw.
        bytes[offset] = (byte) (firmwareCRC32 & 0xff);
        bytes[offset+1] = (byte) (firmwareCRC32 >> 8 & 0xff);
        bytes[offset+2] = (byte) (firmwareCRC32 >> 16 & 0xff);
        bytes[offset+3] = (byte) (firmwareCRC32 >> 24 & 0xff);
        return 4;
    }

    public long getFirmwareCRC32() {
        return firmwareCRC32;
    }

    public void setFirmwareCRC32(long firmwareCRC32) {
        this.firmwareCRC32 = firmwareCRC32;
    }

    @Override
    protected int getDataLen() {
        return 4;
    }
}
