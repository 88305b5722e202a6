package com.mivaro.bluetooth;

/**
 * 蓝牙错误码
 */
public class BluetoothErrorCode {
    /**
     * READ、WRITE等IO操作出错。
     */
    public static final int IO_ERROR = 0;
    
    /**
     * 设备断开。
     */
    public static final int DISCONNECTED = 1;
    
    /**
     * 硬件错误(设备不支持的命令等)。
     */
    public static final int HARDWARE_ERROR = 2;
}
