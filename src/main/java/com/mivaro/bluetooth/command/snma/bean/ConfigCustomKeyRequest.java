/*
 * Request for CONFIG_CUSTOM_KEY that binds one key gesture to one function and encodes the pair as
 * a two-byte payload. The default constructor pairs NORMAL_CLICK with NOT_SET. Either value can be
 * replaced through the setters before the payload is written.
 */
package com.mivaro.bluetooth.command.snma.bean;

import android.support.annotation.NonNull;

public class ConfigCustomKeyRequest extends SnmaRequest {

    private CustomKeyAction customKeyAction;
    private CustomKeyFunction customKeyFunction;

    public ConfigCustomKeyRequest(CustomKeyAction customKeyAction, CustomKeyFunction customKeyFunction) {
        super(SnmaCommandId.CONFIG_CUSTOM_KEY);
        this.customKeyAction = customKeyAction;
        this.customKeyFunction = customKeyFunction;
    }

    public ConfigCustomKeyRequest() {
        this(CustomKeyAction.NORMAL_CLICK, CustomKeyFunction.NOT_SET);
    }

    public CustomKeyAction getCustomKeyAction() {
        return customKeyAction;
    }

    public void setCustomKeyAction(CustomKeyAction customKeyAction) {
        this.customKeyAction = customKeyAction;
    }

    public CustomKeyFunction getCustomKeyFunction() {
        return customKeyFunction;
    }

    public void setCustomKeyFunction(CustomKeyFunction customKeyFunction) {
        this.customKeyFunction = customKeyFunction;
    }

    @Override
    protected int writeData(@NonNull byte[] buf, int offset) {
        // Returns -1 and writes nothing when fewer than two bytes remain after offset; for
        // example, a 10-byte buffer with offset 9 fails this check.
        if (buf.length < offset + 2) {
            return -1;
        }
        // The action value goes first and the function value second, and each enum value fits in
        // one byte (1..9 and 0..7). A null action or function throws NullPointerException here.
        buf[offset] = (byte) customKeyAction.getValue();
        buf[offset+1] = (byte) customKeyFunction.getValue();
        return 2;
    }

    @Override
    protected int getDataLen() {
        return 2;
    }
}
