package com.mivaro.bluetooth.command;

import android.support.annotation.NonNull;

/**
 * 指令命令接口，需要发送到远程设备的指令都要求实现此接口
 */
public interface IDeviceCommand {
    // 写入数据缓存，返回写入的数据长度
    int toByteArray(@NonNull byte[] buffer);
}
