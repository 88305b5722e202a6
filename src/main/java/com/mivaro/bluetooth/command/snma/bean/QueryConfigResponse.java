/*
 * Reply to QUERY_CONFIG that holds a DeviceConfig. The config lives only on the object, because
 * the payload length and writer both report zero, and it stays null until setConfig is called.
 */
package com.mivaro.bluetooth.command.snma.bean;

import android.support.annotation.NonNull;

import com.mivaro.bluetooth.bean.DeviceConfig;

public class QueryConfigResponse extends SnmaResponse {

    private DeviceConfig config;

    public QueryConfigResponse() {
        super(SnmaCommandId.QUERY_CONFIG, ResponseCode.SUCCESS);
    }

    public QueryConfigResponse(int responseCode) {
        super(SnmaCommandId.QUERY_CONFIG, responseCode);
    }

    public DeviceConfig getConfig() {
        return config;
    }

    public void setConfig(DeviceConfig config) {
        this.config = config;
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
