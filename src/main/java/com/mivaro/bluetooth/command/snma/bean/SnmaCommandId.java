/*
 * Command id constants; the header writers put one of them in the first byte of each frame. Values
 * above 0x7F, such as 0xFE, keep their bit pattern through the (byte) cast, though Java reads that
 * byte back as negative (-2). Each id fits in a single unsigned byte.
 */
package com.mivaro.bluetooth.command.snma.bean;

/**
 * 耳机协议命令集
 */

public class SnmaCommandId {
    public static final int WAKEUP = 0x65;//唤醒
    public static final int STOP_RECORDER = 0x66;//停止录音
    public static final int START_RECORDER = 0x68;//开始录音
    public static final int QUERY_CONFIG = 0x69;//查询配置
    public static final int CONFIG_CUSTOM_KEY = 0x6C;//配置自定义按键
    public static final int QUERY_CUSTOM_KEY_CONFIG = 0x6B;//获取自定义按键配置
    public static final int CONFIG_FARFEILD_WAKEUP = 0x6D;//配置远场唤醒开关
    public static final int QUERY_STATUS = 0x6E;//查询耳机状态
    public static final int STATUS_CHANGED = 0x6F;//耳机状态变更
    public static final int START_OTA = 0xFE;//开始OTA
    public static final int RECORDING_DATA = 0xFF;//录音上行数据
    public static final int CANCEL_OTA = 0xF7;//取消OTA
    public static final int OTA_RESULT = 0xF8;//OTA升级结果
    public static final int OTA_WHOLE_CHECK = 0xF9;// OTA整包校验
    public static final int OTA_SEGMENT_CHECK = 0xFA;// OTA分段校验
    public static final int OTA_DATA = 0xFB;// OTA数据包
    public static final int QUERY_OTA_BREAK_POINT = 0xFC;// 查询OTA断点信息
}
