/*
 * Request for OTA_SEGMENT_CHECK whose payload is a 32-bit CRC held in a long and written as four
 * bytes, least significant byte first.
 */
package com.mivaro.bluetooth.command.snma.bean;

import android.support.annotation.NonNull;

public class OTASegmentCheckRequest extends SnmaRequest {

    private long segmentCRC32;

    public OTASegmentCheckRequest() {
        super(SnmaCommandId.OTA_SEGMENT_CHECK);
    }

    @Override
    protected int writeData(@NonNull byte[] bytes, int offset) {
        // The value is written little-endian, so 0x12345678 becomes 78 56 34 12, and any bits
        // above bit 31 of the long are dropped. bytes must hold at least offset+4 entries,
        // otherwise the stores throw.
        bytes[offset] = (byte) (segmentCRC32 & 0xff);
        bytes[offset+1] = (byte) (segmentCRC32 >> 8 & 0xff);
        bytes[offset+2] = (byte) (segmentCRC32 >> 16 & 0xff);
        bytes[offset+3] = (byte) (segmentCRC32 >> 24 & 0xff);
        return 4;
    }

    public long getSegmentCRC32() {
        return segmentCRC32;
    }

    public void setSegmentCRC32(long segmentCRC32) {
        this.segmentCRC32 = segmentCRC32;
    }

    @Override
    protected int getDataLen() {
        return 4;
    }
}
