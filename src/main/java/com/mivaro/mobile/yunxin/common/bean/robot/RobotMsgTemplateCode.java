package com.mivaro.mobile.yunxin.common.bean.robot;

import java.io.Serializable;

/**
 * 机器人消息模板中只取模板编码
 */
public class RobotMsgTemplateCode implements Serializable {

    /**
     * Carries only templateCode, for when the full RobotMsgTemplate is not needed.
     */
    private String templateCode;

    public String getTemplateCode() {
        return templateCode;
    }
}
