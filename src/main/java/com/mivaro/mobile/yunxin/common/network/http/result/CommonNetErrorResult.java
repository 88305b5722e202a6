/*
 * Describes a failed request. Status code, error type and message are filled in through setters,
 * and both ints stay at -1 until they are set. isSuccess always returns false, so any handler that
 * checks it takes the failure path.
 */
package com.mivaro.mobile.yunxin.common.network.http.result;

import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;

/**
 * 公共网络框架返回的错误对象
 */
public class CommonNetErrorResult implements SuningNetResult {

    /**
     * http的状态码
     */
    private int statusCode = -1;
    /**
     * 网络请求错误类型
     */
    private int errorType = -1;
    /**
     * 错误信息
     */
    private String errorMsg;

    /**
     * Returns the same field as getErrorMsg.
     */
    @Override
    public String getErrorMessage() {
        return errorMsg;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public int getErrorType() {
        return errorType;
    }

    public void setErrorType(int errorType) {
        this.errorType = errorType;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    /**
     * Builds a one-line summary for logs. With statusCode 404 and nothing else set it gives
     * statusCode=404,errorType=-1,msg=null, because the error type starts at -1 and a null message
     * prints as null.
     */
    public String getNerErrorInfo() {
        StringBuffer error = new StringBuffer();
        error.append("statusCode=" + statusCode);
        error.append(",errorType=" + errorType);
        error.append(",msg=" + errorMsg);
        return error.toString();
    }

    @Override
    public String toString() {
        return "CommonNetErrorResult{" +
                "statusCode=" + statusCode +
                ", errorType=" + errorType +
                ", errorMsg='" + errorMsg + '\'' +
                '}';
    }

    @Override
    public boolean isSuccess() {
        return false;
    }

    @Override
    public Object getData() {
        return null;
    }

    @Override
    public int getDataType() {
        return 0;
    }

    /**
     * Always 0, not the HTTP status; read getStatusCode for that.
     */
    @Override
    public int getErrorCode() {
        return 0;
    }
}
