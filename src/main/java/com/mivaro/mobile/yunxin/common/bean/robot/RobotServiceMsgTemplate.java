package com.mivaro.mobile.yunxin.common.bean.robot;

import java.io.Serializable;

/**
 * 机器人服务接口的返回: 成功标志、头像和模板(JSON 字符串, 解析后放入 templateObj)
 */
public class RobotServiceMsgTemplate implements Serializable {

    private boolean success;

    private String userPic;

    private String template;

    /**
     * transient, so it is left out of Java serialization and skipped by Gson by default. After a
     * round trip it is null and must be rebuilt from template.
     */
    private transient RobotMsgTemplate templateObj;

    public boolean isSuccess() {
        return success;
    }

    public String getUserPic() {
        return userPic;
    }

    public String getTemplate() {
        return template;
    }

    public RobotMsgTemplate getTemplateObj() {
        return templateObj;
    }

    public void setTemplateObj(RobotMsgTemplate templateObj) {
        this.templateObj = templateObj;
    }
}
