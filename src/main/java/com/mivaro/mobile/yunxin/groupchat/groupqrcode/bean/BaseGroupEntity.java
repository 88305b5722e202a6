package com.mivaro.mobile.yunxin.groupchat.groupqrcode.bean;

/**
 * The common part of the group host's replies (the "body" JSON that BaseGroupJsonTask parses with
 * Gson): returnCode "Y" on success, else an errorCode and a returnMsg for the user.
 */
public class BaseGroupEntity {

    protected String returnCode;

    protected String errorCode;

    protected String returnMsg;

    /**
     * Exact, case-sensitive match on "Y"; null or any other code counts as failure.
     */
    public boolean isSuccess() {
        return "Y".equals(returnCode);
    }

    public String getReturnCode() {
        return returnCode;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getReturnMsg() {
        return returnMsg;
    }
}
