/*
 * Reply to QUERY_STATUS that keeps the far-field wakeup flag, a power value and a TWSStatus, all
 * filled in through setters. None of them is serialized by this class, because the length and the
 * writer both report zero bytes.
 */
package com.mivaro.bluetooth.command.snma.bean;

import android.support.annotation.NonNull;

public class QueryStatusResponse extends SnmaResponse {

    private boolean farfeildWakeupEnabled;
    private int power;
    /**
     * Null until setTwsStatus is called, while the flag defaults to false and power defaults to 0.
     * Callers should check for null before reading the status.
     */
    private TWSStatus twsStatus;

    public QueryStatusResponse() {
        super(SnmaCommandId.QUERY_STATUS, ResponseCode.SUCCESS);
    }

    public QueryStatusResponse(int responseCode) {
        super(SnmaCommandId.QUERY_STATUS, responseCode);
    }

    public boolean isFarfeildWakeupEnabled() {
        return farfeildWakeupEnabled;
    }

    public void setFarfeildWakeupEnabled(boolean farfeildWakeupEnabled) {
        this.farfeildWakeupEnabled = farfeildWakeupEnabled;
    }

    public int getPower() {
        return power;
    }

    public void setPower(int power) {
        this.power = power;
    }

    public TWSStatus getTwsStatus() {
        return twsStatus;
    }

    public void setTwsStatus(TWSStatus twsStatus) {
        this.twsStatus = twsStatus;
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
