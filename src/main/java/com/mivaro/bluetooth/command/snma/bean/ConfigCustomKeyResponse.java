/*
 * Acknowledgement for CONFIG_CUSTOM_KEY with an empty payload. The default constructor assumes
 * SUCCESS, and the int constructor keeps any code it is given, such as PARAM_OUT_OF_RANGE.
 */
package com.mivaro.bluetooth.command.snma.bean;

import android.support.annotation.NonNull;

public class ConfigCustomKeyResponse extends SnmaResponse {

    public ConfigCustomKeyResponse() {
        super(SnmaCommandId.CONFIG_CUSTOM_KEY, ResponseCode.SUCCESS);
    }

    public ConfigCustomKeyResponse(int responseCode) {
        super(SnmaCommandId.CONFIG_CUSTOM_KEY, responseCode);
    }

    @Override
    protected int writeData(@NonNull byte[] bytes, int offset) {
        return 0;
    }

    @Override
    protected int getDataLen() {
        return 0;
    }
}
