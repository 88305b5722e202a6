package com.mivaro.bluetooth.command;

import android.bluetooth.BluetoothDevice;

import com.mivaro.bluetooth.bean.DeviceConfig;
import com.mivaro.bluetooth.bean.WakeupType;

/**
 * 蓝牙指令回调
 */
public interface IBluetoothCommandHandlerCallback {

    // 蓝牙断开连接
    void onSessionDisconnected(BluetoothDevice device);

    // 蓝牙连接端口失败
    void onSessionConnectFailed(BluetoothDevice device);

    // 蓝牙连接成功
    void onSessionConnectComplete(BluetoothDevice device);

    // 接收到唤醒指令
    boolean handleWakeup(WakeupType wakeupType);

    // 接收到停止录音指令
    boolean handleStopRecorder();

    // 接收远场唤醒状态变化指令
    void onFarfeildWakeupStatusChanged(boolean enabled);

    // 接收设备电量变化指令
    void onDevicePowerChanged(int power);

    // 配置变更
    void onDeviceConfigChanged(DeviceConfig config);

    // ota 失败
    void onOTAError();

    // 录音失败
    void onRecorderError();

    // 接受录音数据
    void onReceiveRecordingData(byte[] recordingData, int dataLen);
}
