package com.mivaro.mobile.yunxin.common.network.http.result;

import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;

/**
 * 公共网络框架返回的结果对象: 成功标志和数据
 */
public class CommonNetResult<T> implements SuningNetResult {

    private boolean success;

    private T data;

    /**
     * 接口返回的原始结果码
     */
    private String resultCode;

    public CommonNetResult(boolean success, T data) {
        this.success = success;
        this.data = data;
    }

    @Override
    public boolean isSuccess() {
        return success;
    }

    @Override
    public T getData() {
        return data;
    }

    public String getResultCode() {
        return resultCode;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    @Override
    public int getDataType() {
        return 0;
    }

    @Override
    public int getErrorCode() {
        return 0;
    }

    @Override
    public String getErrorMessage() {
        return success || data == null ? null : String.valueOf(data);
    }

    @Override
    public String toString() {
        return "CommonNetResult{success=" + success + ", data=" + data + "}";
    }
}
