package com.mivaro.smarthome.bean.suningopen;

/**
 * 开放平台接口返回的公共部分：code为"0"时成功，desc为说明
 */
public class OpenBaseResponse {

    /**
     * Kept as a String, so callers compare with "0" rather than the number 0.
     */
    private String code;
    private String desc;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
