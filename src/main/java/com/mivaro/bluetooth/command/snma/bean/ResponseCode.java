/*
 * Integer constants for result codes. The non-negative ones fit in one byte: 0x00 is success,
 * 0x01..0x07 are general command errors, 0x1F..0x25 are upgrade errors, and 0x29 is a wakeup
 * failure. Response constructors take these values as their int code.
 */
package com.mivaro.bluetooth.command.snma.bean;

public class ResponseCode {

    public static final int SUCCESS = 0x00;        // 成功
    /**
     * This value is negative, so it can never collide with a one-byte code in the 0x00..0xFF
     * range.
     */
    public static final int APP_READ_DATA_FAILED = -1;
    public static final int INVALID_COMMAND_ID = 0x01;  // 无效命令Id
    public static final int PARAM_OUT_OF_RANGE = 0x02;  // 参数越界
    public static final int LACK_OF_PARAM = 0x03;   // 参数缺失
    public static final int COMMAND_EXECUTE_FAILED = 0x04;   // 命令执行失败
    public static final int WAIT_RESPONSE_TIMEOUT = 0x05;    // 等待响应超时
    public static final int DATA_ALREADY_TRANSFERRING = 0x06;   // 数据已在传输
    public static final int DATA_LENGTH_NOT_MATCH = 0x07;   // 命令中携带的数据长度与协议不符
    public static final int OTA_DEVICE_POWER_LOW = 0x1F; // 设备电量低，不能升级
    public static final int OTA_PARSE_CONFIG_FAILED = 0x20; // 解析配置文件失败
    public static final int OTA_SEGMENT_CHECK_FAILED = 0x21; // 分包校验失败
    public static final int OTA_WHOLE_CHECK_FAILED = 0x22; // 整包校验失败
    public static final int OTA_DATA_RECEIVE_ERROR = 0x23; // 升级数据异常
    public static final int OTA_FLASH_WRITE_ERROR = 0x24; // flash写入出错
    public static final int OTA_PACKET_SIZE_ERROR = 0x25; // 分包大小异常
    public static final int WAKE_FAILED = 0x29; // 唤醒失败
}
