package com.mivaro.mobile.login.userinfo.mvp.model.bean;

/**
 * 用户资料接口的通用应答：status、code、msg
 */
public class HealthHttpBaseBean {
    private String status;
    private String code;
    private String msg;

    public String getStatus() {
        return status;
    }

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    /**
     * status "success", as the head image upload checks it
     */
    public boolean isSuccess() {
        // The constant comes first, so a null status gives false. The match is case-sensitive:
        // "SUCCESS" fails.
        return "success".equals(status);
    }
}
