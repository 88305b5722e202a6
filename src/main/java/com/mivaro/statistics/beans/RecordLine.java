/*
 * Stores one step of a user's navigation path (time, source, target, status, detail, extra). Null
 * or empty inputs become "", and toString joins the six fields with pipes.
 */
package com.mivaro.statistics.beans;

import android.text.TextUtils;

/**
 * <p>
 * RecordLine
 * <p>
 * 操作路径记录信息bean
 */
public final class RecordLine {
    /**
     * 当前操作时间
     */
    private String timestamp;
    /**
     * 父页面或button名称
     */
    private String source;
    /**
     * 当前页面或动作页面
     */
    private String target;
    /**
     * 状态码
     */
    private String status;
    /**
     * 状态细节
     */
    private String detail;
    /**
     * 附加属性
     */
    private String extra;

    public RecordLine(String timestamp, String source, String target, String status, String detail, String extra) {
        // TextUtils.isEmpty treats null as empty, so no field is ever null. A record built from
        // all nulls prints as "|||||", five pipes with nothing between them.
        this.timestamp = TextUtils.isEmpty(timestamp) ? "" : timestamp;
        this.source = TextUtils.isEmpty(source) ? "" : source;
        this.target = TextUtils.isEmpty(target) ? "" : target;
        this.status = TextUtils.isEmpty(status) ? "" : status;
        this.detail = TextUtils.isEmpty(detail) ? "" : detail;
        this.extra = TextUtils.isEmpty(extra) ? "" : extra;
    }

    // 对象转string规则
    @Override
    public String toString() {
        StringBuffer bfComplexLine = new StringBuffer(100);
        // The output always has exactly six fields in constructor order, since no field can be
        // null or missing.
        bfComplexLine.append(timestamp).append("|").append(source).append("|").append(target)
                .append("|").append(status).append("|").append(detail).append("|").append(extra);
        return bfComplexLine.toString();
    }
}
