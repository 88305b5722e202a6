/*
 * Writes the response frame header. It matches the request header except that a response-code byte
 * follows the sequence number, which makes it 6 bytes: id, type, sequence, code, length low,
 * length high. A response code set by either constructor or by setResponseCode is read only when
 * writeHeader runs.
 */
package com.mivaro.bluetooth.command.snma.bean;

import android.support.annotation.NonNull;

public abstract class SnmaResponse extends SnmaCommand {

    private int responseCode;

    public SnmaResponse(int commandId, int responseCode) {
        super(commandId, SnmaCommandType.RESPONSE);
        this.responseCode = responseCode;
    }

    public SnmaResponse(int commandId) {
        super(commandId, SnmaCommandType.RESPONSE);
        this.responseCode = ResponseCode.SUCCESS;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }

    @Override
    protected int writeHeader(@NonNull byte[] data) {
        int totalLen = 6;
        if (data.length < totalLen) {
            return -1;
        }
        int startIndex = 0;
        data[startIndex] = (byte) getCommandId();
        startIndex++;
        data[startIndex] = (byte) getCommandType();
        startIndex++;
        data[startIndex] = (byte) getSequenceNumber();
        startIndex++;
        data[startIndex] = (byte) getResponseCode();
        startIndex++;
        int commandLen = getDataLen();
        // Only the low 16 bits of getDataLen are sent, low byte first; a length of 300 (0x12C)
        // goes out as 0x2C, 0x01.
        data[startIndex] = (byte) (commandLen & 0xFF);
        startIndex++;
        data[startIndex] = (byte) ((commandLen >> 8) & 0xFF);
        return totalLen;
    }
}
