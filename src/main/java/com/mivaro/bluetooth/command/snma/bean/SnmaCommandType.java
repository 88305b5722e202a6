/*
 * Type codes written as the second byte of every frame, so a request can be told from a response.
 */
package com.mivaro.bluetooth.command.snma.bean;

/**
 * 耳机协议命令类型
 */

public class SnmaCommandType {
    public static final int REQUEST = 0x01;
    public static final int RESPONSE = 0x02;
}
