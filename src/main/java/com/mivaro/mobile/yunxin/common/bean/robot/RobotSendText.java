package com.mivaro.mobile.yunxin.common.bean.robot;

import java.io.Serializable;

/**
 * 机器人相关的文字消息内容(JSON): 显示的文字和要发的文字
 */
public class RobotSendText implements Serializable {
    /**
     * No setters, so both fields stay null when the source lacks them.
     */
    private String text;
    private String sendText;

    public String getText() {
        return text;
    }

    public String getSendText() {
        return sendText;
    }
}
