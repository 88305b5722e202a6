/*
 * Pairs a tag with log text and serializes them as tag|trace. The text is passed through
 * base64Encode and the tag is written unchanged.
 */
package com.mivaro.statistics.beans;

import com.mivaro.statistics.tools.StatisticsUtils;

/**
 * 日志类型数据
 *
 */
public final class TraceData {
    /**
     * 日志标签的类型
     */
    private String tag;
    /**
     * 日志内容
     */
    private String trace;

    public final void setTag(String tag) {
        this.tag = tag;
    }

    public final String getTrace() {
        return trace;
    }

    public final void setTrace(String trace) {
        this.trace = trace;
    }

    @Override
    public final String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append(tag).append("|").append(StatisticsUtils.base64Encode(trace));
        return buffer.toString();
    }

}
