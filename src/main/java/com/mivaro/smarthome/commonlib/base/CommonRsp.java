package com.mivaro.smarthome.commonlib.base;

/**
 * 接口返回的公共部分：code为"0"时成功，desc为说明
 */
public class CommonRsp {
    /**
     * No setters, so code outside this class cannot change code or desc.
     */
    private String code;
    private String desc;

    public String getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }
}
