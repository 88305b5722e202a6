package com.mivaro.smarthome.commonlib.task;

import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;

/**
 * 智能家居接口的基础任务：保存请求头类型和参数体(json串)，类型1以json格式提交参数体
 */
public abstract class SmartHomeBaseJsonTask extends SuningJsonTask {

    /** 参数体为json串 */
    public static final int HEADERS_TYPE_JSON = 1;

    /** 请求超时(毫秒)和重试次数 */
    protected static final int REQUEST_TIME_OUT = 20 * 1000;
    protected static final int RETRY_TIME = 0;

    private int headersType;

    private String paramBody = "";

    /**
     * Type and body are set together so the content type always matches the body.
     */
    public void setHeadersTypeAndParamBody(int headersType, String paramBody) {
        this.headersType = headersType;
        this.paramBody = paramBody;
    }

    public int getHeadersType() {
        return headersType;
    }

    public String getParamBody() {
        return paramBody;
    }

    @Override
    public String getBodyContentType() {
        // Any other type, including the default 0, falls back to the superclass content type.
        if (headersType == HEADERS_TYPE_JSON) {
            return "application/json; charset=utf-8";
        }
        return super.getBodyContentType();
    }
}
