/*
 * Lists the five states of a Bluetooth connection, from the adapter being off through to
 * disconnected.
 */
package com.mivaro.bluetooth;

public enum BluetoothStatus {
    /**
     * 蓝牙关闭状态
     */
    DISABLED,
    /**
     * 正在连接设备
     */
    CONNECTING,
    /**
     * 连接成功
     */
    CONNECTED,
    /**
     * 正在断开连接
     */
    DISCONNECTING,
    /**
     * 已断开连接
     */
    DISCONNECTED
}
