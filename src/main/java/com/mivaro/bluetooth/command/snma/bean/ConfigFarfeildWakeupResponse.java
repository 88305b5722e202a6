/*
 * Empty-payload reply for CONFIG_FARFEILD_WAKEUP, so the only thing that differs between outcomes
 * is the response code set through the constructor, which is SUCCESS by default.
 */
package com.mivaro.bluetooth.command.snma.bean;

import android.support.annotation.NonNull;

public class ConfigFarfeildWakeupResponse extends SnmaResponse {

    public ConfigFarfeildWakeupResponse() {
        super(SnmaCommandId.CONFIG_FARFEILD_WAKEUP, ResponseCode.SUCCESS);
    }

    public ConfigFarfeildWakeupResponse(int responseCode) {
        super(SnmaCommandId.CONFIG_FARFEILD_WAKEUP, responseCode);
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
