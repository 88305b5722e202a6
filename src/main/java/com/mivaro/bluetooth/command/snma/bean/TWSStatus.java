/*
 * Snapshot of a wireless earbud pair and its case, with a power value and a connection state for
 * each of left, right and box. Every state starts as DISCONNECTED and every power as 0, so a new
 * instance reports nothing connected. The connection checks read only the left and right states;
 * the box state and the power values play no part in them.
 */
package com.mivaro.bluetooth.command.snma.bean;

import com.mivaro.aiheadset.tostring.ToStringUtils;

/**
 * TWS状态
 */

public class TWSStatus {
    private int leftPower;
    private int rightPower;
    private int boxPower;

    private DeviceStatus leftStatus = TWSStatus.DeviceStatus.DISCONNECTED;
    private DeviceStatus rightStatus = TWSStatus.DeviceStatus.DISCONNECTED;
    private DeviceStatus boxStatus = TWSStatus.DeviceStatus.DISCONNECTED;

    public TWSStatus() {

    }

    /**
     * Stores the arguments as given; a null status makes the matching isLeftConnected or
     * isRightConnected return false, since null equals none of the three states.
     */
    public TWSStatus(int leftPower, int rightPower, int boxPower, DeviceStatus leftStatus, DeviceStatus rightStatus, DeviceStatus boxStatus) {
        this.leftPower = leftPower;
        this.rightPower = rightPower;
        this.boxPower = boxPower;
        this.leftStatus = leftStatus;
        this.rightStatus = rightStatus;
        this.boxStatus = boxStatus;
    }

    public int getLeftPower() {
        return leftPower;
    }

    public void setLeftPower(int leftPower) {
        this.leftPower = leftPower;
    }

    public int getRightPower() {
        return rightPower;
    }

    public void setRightPower(int rightPower) {
        this.rightPower = rightPower;
    }

    public int getBoxPower() {
        return boxPower;
    }

    public void setBoxPower(int boxPower) {
        this.boxPower = boxPower;
    }

    public DeviceStatus getLeftStatus() {
        return leftStatus;
    }

    public void setLeftStatus(DeviceStatus leftStatus) {
        this.leftStatus = leftStatus;
    }

    public DeviceStatus getRightStatus() {
        return rightStatus;
    }

    public void setRightStatus(DeviceStatus rightStatus) {
        this.rightStatus = rightStatus;
    }

    public DeviceStatus getBoxStatus() {
        return boxStatus;
    }

    public void setBoxStatus(DeviceStatus boxStatus) {
        this.boxStatus = boxStatus;
    }

    /**
     * True for CONNECTED, CHARGING or FULLY_CHARGED; only DISCONNECTED or null gives false.
     */
    public boolean isLeftConnected() {
        return this.leftStatus == DeviceStatus.CHARGING
                || this.leftStatus == DeviceStatus.CONNECTED
                || this.leftStatus == DeviceStatus.FULLY_CHARGED;
    }

    public boolean isRightConnected() {
        return this.rightStatus == DeviceStatus.CHARGING
                || this.rightStatus == DeviceStatus.CONNECTED
                || this.rightStatus == DeviceStatus.FULLY_CHARGED;
    }

    /**
     * Needs both earbuds in a connected state; left CHARGING with right DISCONNECTED gives false.
     */
    public boolean isTwsConnected() {
        return isLeftConnected() && isRightConnected();
    }

    @Override
    public String toString() {
        return ToStringUtils.describe(this);
    }

    public enum DeviceStatus {
        CONNECTED,//已连接
        CHARGING,//充电中
        FULLY_CHARGED,//充电完成
        DISCONNECTED,//已断开
    }
}
