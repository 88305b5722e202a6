package com.mivaro.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.mivaro.bluetooth.bean.DeviceConfig;
import com.mivaro.bluetooth.bean.WakeupType;

/**
 * 定义一组可以被重写的方法，监听蓝牙相关事件。
 * 默认实现均为空。
 */
public abstract class BluetoothStatusListener {
    /**
     * 蓝牙可用状态发生变化的回调，包括开关状态和设备状态。
     *
     * @param oldStatus 旧的状态
     * @param newStatus 新的状态
     * @param device 当前的最后一个连接的对象
     */
    public void onBluetoothStatusChanged(@NonNull BluetoothStatus oldStatus, @NonNull BluetoothStatus newStatus, @Nullable BluetoothDevice device) {

    }

    /**
     * 发现新的待连接的设备的回调。
     * 一次搜索过程中，可能多次回调，可以每次回调都更新列表。
     *
     * @param device 新发现的设备
     */
    public void onAvailableDeviceFound(BluetoothDevice device) {

    }

    /**
     * 当开始搜索时的回调
     */
    public void onDiscoveryStarted() {
        
    }

    /**
     * 当搜索结束时的回调
     */
    public void onDiscoveryFinished() {
        
    }

    /**
     * 耳机端唤醒事件的通知
     * @param wakeupType 唤醒类型
     * @return {@code true} if you want start voice record; {@code false} if you want ignore it.
     */
    public boolean onReceiveWakeUp(WakeupType wakeupType) {
        // By default a wake-up event from the headset does not start voice recording. Override and
        // return true to begin recording.
        return false;
    }

    /**
     * 是否拦截耳机发来的唤醒事件。
     * @param wakeupType 唤醒类型
     * @return {@code true} if you want intercept wakeup event; {@code false} if you want ignore it.
     */
    public boolean onInterceptWakeUpEvent(WakeupType wakeupType) {
        // By default the wake-up event is not intercepted. Return true to intercept it before the
        // normal handling.
        return false;
    }

    /**
     * 耳机端结束录音事件的通知
     * @return 是否处理该事件
     */
    public boolean onReceiveStopRecorder() {
        // Returning false reports that the stop-recording event from the headset was not handled.
        return false;
    }

    /**
     * 设备电量发生变化的回调
     * @param value 新的电量
     */
    public void onDevicePowerChanged(int value) {

    }

    /**
     * 设备配置发生变化的回调。包括固件版本、声音调试配置等
     * @param config 配置后的数据存放对象。从中获取最新配置。
     */
    public void onDeviceConfigChanged(DeviceConfig config) {

    }

    /**
     * 设备的远场唤醒状态发生变化的回调
     * @param isEnabled 是否为远场唤醒状态。
     */
    public void onFarfeildWakeupStatusChanged(boolean isEnabled) {

    }

    /**
     * 有新的设备连接上的回调。
     * @param device 新连接的设备
     */
    public void onNewDeviceConnected(BluetoothDevice device) {

    }

    /**
     * 蓝牙连接不可用的回调。可能是A2DP，也可能是HFP。
     * @param device 蓝牙设备
     * @param isA2DPConnecting A2DP是否已连接
     * @param isHFPConnectiong HFP是否已连接
     */
    public void onConnectionUnavailable(BluetoothDevice device, boolean isA2DPConnecting, boolean isHFPConnectiong) {

    }
}
