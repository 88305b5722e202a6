/*
 * Request for RECORDING_DATA that copies the first dataLen bytes of recordingData into the frame.
 * Unlike the sibling requests, getDataLen is public here, so callers can read the declared length
 * directly.
 */
package com.mivaro.bluetooth.command.snma.bean;

import android.support.annotation.NonNull;

public class RecordingDataRequest extends SnmaRequest {

    private byte[] recordingData;
    private int dataLen;

    public RecordingDataRequest() {
        super(SnmaCommandId.RECORDING_DATA);
    }

    public byte[] getRecordingData() {
        return recordingData;
    }

    public void setRecordingData(byte[] recordingData) {
        this.recordingData = recordingData;
    }

    public void setDataLen(int dataLen) {
        this.dataLen = dataLen;
    }

    @Override
    public int getDataLen() {
        return dataLen;
    }

    @Override
    protected int writeData(@NonNull byte[] buf, int offset) {
        // Returns -1 and copies nothing when buf lacks dataLen bytes after offset.
        if (buf.length < offset + dataLen) {
            return -1;
        }
        // Any copy failure, such as a null recordingData or an array shorter than dataLen, is
        // printed and results in a return of 0.
        try {
            System.arraycopy(recordingData, 0, buf, offset, dataLen);
            return dataLen;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }
}
