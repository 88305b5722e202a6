/*
 * Writes the 5-byte request header: command id, type, sequence number, then the payload length
 * from getDataLen as a 16-bit little-endian value, so a 48-byte payload gives 0x30, 0x00.
 */
package com.mivaro.bluetooth.command.snma.bean;

import android.support.annotation.NonNull;

public abstract class SnmaRequest extends SnmaCommand {
    public SnmaRequest(int commandId) {
        super(commandId, SnmaCommandType.REQUEST);
    }

    @Override
    protected int writeHeader(@NonNull byte[] data) {
        int totalLen = 5;
        // A buffer shorter than 5 bytes yields -1, which toByteArray passes on.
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
        int commandLen = getDataLen();
        data[startIndex] = (byte) (commandLen & 0xFF);
        startIndex++;
        data[startIndex] = (byte) ((commandLen >> 8) & 0xFF);
        return totalLen;
    }
}
