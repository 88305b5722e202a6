package com.mivaro.statistics.beans;

/**
 * 数据统计通用请求记录类
 *
 */
public final class RequestRecord {
    private String createTime;// 请求时间
    private String requestUrl;// 请求url
    private String method = "";// 请求方法
    private String statusCode;// 请求状态码
    private String errorInfo;// 请求错误信息

    /**
     * 构造函数
     *
     * @param time
     *            请求创建时间
     * @param url
     *            请求的url
     * @param method
     *            请求的方式
     * @param statusCode
     *            请求的状态码
     * @param errorInfo
     *            请求的错误信息
     */
    public RequestRecord(String time, String url, String method, String statusCode, String errorInfo) {
        // Every argument is stored as given, including null, which replaces the "" default of
        // method.
        this.createTime = time;
        this.requestUrl = url;
        this.method = method;
        this.statusCode = statusCode;
        this.errorInfo = errorInfo;
    }

    @Override
    public final String toString() {
        StringBuffer bufferInfo = new StringBuffer(100);
        // Columns are createTime|url|method|status|error. A null field is written as "null".
        bufferInfo.append(this.createTime).append("|").append(this.requestUrl).append("|").append(this.method)
                .append("|").append(this.statusCode).append("|").append(this.errorInfo);
        return bufferInfo.toString();
    }
}
