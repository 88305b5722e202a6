/*
 * Response to the start-firmware-update request. Both constructors fix the command id to
 * START_OTA; only the response code varies. The payload is empty, so it serializes to the 6-byte
 * response header with a length of 0x00, 0x00.
 */
package com.mivaro.bluetooth.command.snma.bean;

import android.support.annotation.NonNull;

/**
 * 开始OTA
 */

public class StartOTAResponse extends SnmaResponse {

    private int mtu;
    private String currentVersion;
    private int devicePower;

    public StartOTAResponse() {
        super(SnmaCommandId.START_OTA, ResponseCode.SUCCESS);
    }

    public StartOTAResponse(int responseCode) {
        super(SnmaCommandId.START_OTA, responseCode);
    }

    public int getMtu() {
        return mtu;
    }

    public void setMtu(int mtu) {
        this.mtu = mtu;
    }

    public String getCurrentVersion() {
        return currentVersion;
    }

    public void setCurrentVersion(String currentVersion) {
        this.currentVersion = currentVersion;
    }

    public int getDevicePower() {
        return devicePower;
    }

    public void setDevicePower(int devicePower) {
        this.devicePower = devicePower;
    }

    @Override
    protected int getDataLen() {
        return 0;
    }

    @Override
    protected int writeData(@NonNull byte[] data, int startIndex) {
        return 0;
    }
}
