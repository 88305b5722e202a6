/*
 * Base class for listeners of the Bluetooth layer. Each hook has an empty body or returns false,
 * so a subclass overrides only the events it needs. The hooks cover adapter and connection state,
 * device connect and disconnect, command results, configuration, raw data in and out, TWS status,
 * custom key maps and wakeup queries.
 */
package com.mivaro.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.mivaro.bluetooth.bean.DeviceConfig;
import com.mivaro.bluetooth.bean.WakeupType;
import com.mivaro.bluetooth.command.BaseCommand;
import com.mivaro.bluetooth.command.snma.bean.CustomKeyAction;
import com.mivaro.bluetooth.command.snma.bean.CustomKeyFunction;
import com.mivaro.bluetooth.command.snma.bean.TWSStatus;

import java.util.Map;

/**
 * Abstract with no abstract methods, so it cannot be instantiated directly, but an empty subclass
 * such as an anonymous class is enough.
 */
public abstract class BluetoothCallback {

    /**
     * 当连接状态改变时{@link BluetoothStatus}。
     */
    public void onConnectionStateChanged(@NonNull BluetoothStatus oldState, @NonNull BluetoothStatus newState, @Nullable BluetoothDevice device) {
    }

    /**
     * 当蓝牙适配器状态改变时{@link android.bluetooth.BluetoothAdapter#STATE_ON}
     */
    public void onStateChanged(int state) {
    }

    /**
     * 当设备被连接时
     */
    public void onDeviceConnected(BluetoothDevice device) {
    }

    /**
     * 当设备标志更改时
     */
    public void onDeviceFlagsChanged(BluetoothDevice device, boolean bonded, boolean connected) {
    }

    /**
     * 当设备断开连接时
     */
    public void onDeviceDisconnected(BluetoothDevice device) {
    }

    /**
     * 命令执行结果通知。
     */
    public void onCommandResult(BaseCommand command) {

    }

    /**
     * 配置已更改。
     */
    public void onConfigChanged(DeviceConfig config) {

    }

    /**
     * 由设备状态改变引起的通知。
     */
    public void onSwitchChanged(boolean enabled) {
    }

    /**
     * 默认返回false。
     */
    public boolean onReady() {
        return false;
    }

    /**
     * 资源释放时。
     */
    public void onReleased() {
    }

    public void onReset(){

    }

    /**
     * Takes no arguments, unlike onDeviceConnected and onDeviceDisconnected, which receive the
     * device.
     */
    public void onConnected(){}

    public void onDisconnected(){}

    /**
     * 数据接收回调
     *
     * @param data       接收数据
     * @param len        数据长度
     */
    public void onDataReceived(byte[] data, int len) {
    }

    /**
     * 发送数据
     *
     * @param data  数据
     * @param len   数据长度
     */
    public void onDataSent(byte[] data, int len) {
    }

    /**
     * TWS状态变化
     *
     * @param status TWS状态
     */
    public void onTwsStatusChanged(TWSStatus status) {

    }

    /**
     * 自定义按键功能变化
     * @param customKeyMap 按键和功能的映射
     */
    public void onCustomKeyMapChanged(Map<CustomKeyAction, CustomKeyFunction> customKeyMap) {

    }

    /**
     * 设备是否支持指定类型唤醒
     *
     * @param wakeupType 唤醒类型
     * @return 是否支持
     */
    public boolean isWakeupSupported(WakeupType wakeupType){
        // Unless overridden, every wakeup type is reported as unsupported.
        return false;
    }

    /**
     * 是否启用指定类型的唤醒方式
     *
     * @param wakeupType 唤醒类型
     * @return 是否启用
     */
    public boolean isWakeupEnabled(WakeupType wakeupType){
        // Likewise, without an override no wakeup type counts as enabled.
        return false;
    }

}
