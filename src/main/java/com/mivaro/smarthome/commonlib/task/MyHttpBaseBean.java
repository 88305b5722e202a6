package com.mivaro.smarthome.commonlib.task;

/**
 * 接口返回的外层结构：code为"0"时成功，data为业务数据，desc为说明
 */
public class MyHttpBaseBean {
    private String code;
    private String desc;
    /**
     * Typed as Object, so its shape depends on the endpoint and callers must convert it.
     */
    private Object data;

    public String getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }

    public Object getData() {
        return data;
    }
}
