/*
 * Request announcing a headset status change. It holds a status type plus values for the far-field
 * wakeup switch, the battery level and a TWSStatus. writeData and getDataLen both report zero, so
 * serialization yields the 5-byte request header with a zero length field.
 */
package com.mivaro.bluetooth.command.snma.bean;

import android.support.annotation.NonNull;

/**
 * 耳机状态变更
 */

public class StatusChangedRequest extends SnmaRequest {

    public static final int STATUS_TYPE_FARFEILD_WAKEUP = 1;//远场唤醒
    public static final int STATUS_TYPE_POWER = 2;//电池状态
    public static final int STATUS_TYPE_TWS = 3;//TWS状态

    /**
     * A plain int; setStatusType accepts any value, not only the three STATUS_TYPE constants, and
     * nothing here links it to which of the other fields is filled in.
     */
    private int statusType;
    private boolean farfeildWakeupEnabled;//远场唤醒开关
    private int power;//电量
    /**
     * Null until setTwsStatus is called.
     */
    private TWSStatus twsStatus;

    public StatusChangedRequest() {
        super(SnmaCommandId.STATUS_CHANGED);
    }

    public int getStatusType() {
        return statusType;
    }

    public void setStatusType(int statusType) {
        this.statusType = statusType;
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
    protected int writeData(@NonNull byte[] data, int startIndex) {
        int dataLen = 0;
        return dataLen;
    }

    @Override
    protected int getDataLen() {
        return 0;
    }
}
