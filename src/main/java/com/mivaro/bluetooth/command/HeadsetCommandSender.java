/*
 * Declares what a headset link offers the app. It can push commands, raw bytes and OTA payloads to
 * the headset and apply settings such as wakeup mode, device config, custom key map and far-field
 * wakeup. It also manages the connection to a BluetoothDevice. DeviceConfig, TWSStatus and the
 * custom key enums carry its data, and no call order is laid down here.
 */
package com.mivaro.bluetooth.command;

import android.bluetooth.BluetoothDevice;

import com.mivaro.bluetooth.bean.DeviceConfig;
import com.mivaro.bluetooth.bean.WakeupType;
import com.mivaro.bluetooth.command.snma.bean.CustomKeyAction;
import com.mivaro.bluetooth.command.snma.bean.CustomKeyFunction;
import com.mivaro.bluetooth.command.snma.bean.TWSStatus;

import java.util.Map;

/**
 * 蓝牙耳机指令发送
 */

public interface HeadsetCommandSender {

    /**
     * 发送命令到耳机
     */
    void sendCommand(BaseCommand command);

    /**
     * 设置唤醒模式
     */
    void setWakeupMode(int mode);

    /**
     * 更新TWS信息
     */
    void updateTwsStatus(TWSStatus status);

    /**
     * 设置配置
     */
    void setDeviceConfig(DeviceConfig config);

    /**
     * 设置自定义按键配置
     */
    void setCustomKeyMap(Map<CustomKeyAction, CustomKeyFunction> keyMap);

    /**
     * 设置远场唤醒状态
     */
    void setFarfieldWakeup(boolean enabled);

    /**
     * 连接设备
     */
    void connectDevice(BluetoothDevice device);

    /**
     * 断开设备连接
     */
    void disconnectDevice(BluetoothDevice device);

    /**
     * 写入设备
     */
    void writeBytes(byte[] bytes, int length);

    /**
     * Takes one of the two WakeupType values, word or key.
     */
    boolean isWakeupTypeEnabled(WakeupType wakeupType);

    /**
     * The payload is tagged with an int dataType, and this interface defines no values for it.
     */
    void sendData(byte[] data, int dataType);

    /**
     * Has the same shape as sendData but is a separate entry point for OTA payloads.
     */
    void sendOtaData(byte[] data, int dataType);

    /**
     * 断开蓝牙连接
     */
    void disconnect();

    /**
     * 判断是否己经连接
     */
    boolean isConnected();

    /**
     * 选择连接设备
     */
    void selectDevice(BluetoothDevice device);

    /**
     * The headset asks the app to stop recording; true when the app's recording stopped.
     */
    boolean stopRecording();

}
