/*
 * Serializes a headset protocol command in two steps: a subclass writes a fixed header at offset 0
 * and returns its length, then writes its payload from that offset and returns the payload length.
 * toByteArray adds the two lengths and returns -1 if either step reports a negative length. The
 * header writers read the command id, type and sequence number held here when serialization runs.
 */
package com.mivaro.bluetooth.command.snma.bean;

import android.support.annotation.NonNull;

import com.mivaro.aiheadset.utils.StringUtils2;
import com.mivaro.bluetooth.command.BaseCommand;

public abstract class SnmaCommand implements BaseCommand {

    private int commandId;
    private int commandType;
    /**
     * Stays -1 until it is set; the header casts it with (byte), so an unset number is sent as
     * 0xFF.
     */
    private int sequenceNumber = -1;

    public SnmaCommand(int commandId, int commandType) {
        this.commandId = commandId;
        this.commandType = commandType;
    }

    public int getCommandId() {
        return commandId;
    }

    public void setCommandId(int commandId) {
        this.commandId = commandId;
    }

    public int getCommandType() {
        return commandType;
    }

    public void setCommandType(int commandType) {
        this.commandType = commandType;
    }

    public int getSequenceNumber() {
        return sequenceNumber;
    }

    public void setSequenceNumber(int sequenceNumber) {
        this.sequenceNumber = sequenceNumber;
    }

    protected abstract int writeHeader(@NonNull byte[] data);

    protected abstract int writeData(@NonNull byte[] data, int startIndex);

    /**
     * Must equal the number of bytes writeData produces, because the header stores this value as
     * the frame's length field.
     */
    protected abstract int getDataLen();

    public int toByteArray(@NonNull byte[] data) {
        int totalLen = writeHeader(data);
        if (totalLen < 0) {
            return -1;
        }
        int dataLen = writeData(data, totalLen);
        if (dataLen < 0) {
            return -1;
        }
        totalLen += dataLen;
        return totalLen;
    }

    public byte[] toByteArray() {
        // The 1024-byte buffer is scratch space; only the first len bytes are copied out, so a
        // 5-byte header plus a 48-byte payload gives a 53-byte array.
        byte[] data = new byte[1024];
        int len = toByteArray(data);
        byte[] dest = new byte[len];
        System.arraycopy(data, 0, dest, 0, len);
        return dest;
    }

    @Override
    public String toString() {
        return StringUtils2.describeObject(this);
    }
}
