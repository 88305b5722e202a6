/*
 * Holds a command id, a command type and an error code, and can build a reply frame for that
 * command. A command that is already of RESPONSE type is serialized through toByteArray. Any other
 * type is answered with a six-byte RESPONSE frame that carries the error code. Header, payload
 * length and payload are all overridden to write nothing.
 */
package com.mivaro.bluetooth.command.snma.bean;

import android.support.annotation.NonNull;

public class InvalidCommand extends SnmaCommand {

    private int error;

    public InvalidCommand(int commandId, int commandType, int error) {
        super(commandId, commandType);
        this.error = error;
    }

    /**
     * Leaves error at 0, which equals ResponseCode.SUCCESS, until setError is called.
     */
    public InvalidCommand(int commandId, int commandType) {
        super(commandId, commandType);
    }

    public int getError() {
        return error;
    }

    public void setError(int error) {
        this.error = error;
    }

    public int getResponse(byte[] responseBuf) {
        if (getCommandType() == SnmaCommandType.RESPONSE) {
            return toByteArray(responseBuf);
        }
        // For a non-response command, the method returns -1 if responseBuf is shorter than six
        // bytes and 6 otherwise. The frame layout is id, RESPONSE type, sequence number, error,
        // then two zero bytes; for example, error 0x01 with sequence 5 gives id, type, 5, 0x01, 0,
        // 0.
        if (responseBuf.length < 6) {
            return -1;
        }
        responseBuf[0] = (byte) getCommandId();
        responseBuf[1] = (byte) SnmaCommandType.RESPONSE;
        responseBuf[2] = (byte) getSequenceNumber();
        responseBuf[3] = (byte) error;
        responseBuf[4] = (byte) 0;
        responseBuf[5] = (byte) 0;
        return 6;
    }

    @Override
    protected int writeHeader(@NonNull byte[] buf) {
        return 0;
    }

    @Override
    protected int writeData(@NonNull byte[] buf, int offset) {
        return 0;
    }

    @Override
    protected int getDataLen() {
        return 0;
    }
}
