package com.mivaro.mobile.yunxin.common.bean;

import java.io.Serializable;

/**
 * Getters only, with no setters or constructor, so the fields can only be filled reflectively.
 * Otherwise they stay null or false.
 */
public class RobotGuidanceEntity implements Serializable {

    private String returnCode;

    public String getReturnCode() {
        return returnCode;
    }

    private String text;

    public String getText() {
        return text;
    }

    private String url;

    public String getUrl() {
        return url;
    }

    private boolean returnFlag;

    public boolean isReturnFlag() {
        return returnFlag;
    }
}
