/*
 * Times one monitored call. Construction records the creation time and start time, and callers may
 * add parameters to the map returned by getParamsMap. stop() fixes the elapsed time, and toString
 * emits createTime|clzName|methodName|encoded params|spendTime|type. stop() must come before
 * toString, otherwise spendTime is still 0.
 */
package com.mivaro.statistics.beans;

import com.mivaro.statistics.tools.StatisticsLog;
import com.mivaro.statistics.tools.StatisticsUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 内容描述:代码性能类
 *
 */
public final class CodePerfData implements BaseDataBean {
    /**
     * 监控性能的方法所在的类
     */
    private String clzName;
    /**
     * 监控性能的方法名
     */
    private String methodName;
    /**
     * 监控方法的参数
     */
    private Map<String, String> paramsMap = new HashMap<String, String>();
    /**
     * 映射监控方法执行的时间统计
     */
    private long spendTime;
    /**
     * 监控性能的方法类型
     */
    private String type = "";
    /**
     * 日志产生的创建日期
     */
    private String createTime = StatisticsUtils.getCurrentTimeString();
    /**
     * 监控方法的执行开始时间
     */
    private long startTime = StatisticsUtils.getSystemTime();

    /**
     * 构造函数
     *
     * @param kind      代码性能的日志类型 (json相关、数据库相关、Bitmap相关)
     * @param clzName   监控性能的方法所在的类
     * @param apiName   监控性能的方法名
     */
    public CodePerfData(Kind kind, String clzName, String apiName) {
        // The kind name is lower-cased for the type field; for example, Kind.SQLITE gives
        // "sqlite". A null kind fails here.
        this.type = kind.name().toLowerCase();
        this.clzName = clzName;
        this.methodName = apiName;
    }

    /**
     * 获取参数的值表
     *
     * @return 参数的值表
     */
    public final Map<String, String> getParamsMap() {
        // Returns the live map, not a copy, so entries put by the caller appear in the next
        // toString.
        return paramsMap;
    }

    /**
     * 函数监控结束
     */
    public final void stop() {
        // Elapsed time is measured from the startTime captured at creation: a start of 1000 and a
        // current time of 1250 give 250. Calling stop again measures again from the same start.
        spendTime = StatisticsUtils.getSystemTime() - startTime;
    }

    @Override
    public final String toString() {
        StatisticsLog.logVerbose(
                "CodePerfData [createTime=" + createTime + ", clzName=" + clzName + ", methodName=" + methodName
                        + ", paramsMap=" + paramsMap + ", spendTime=" + spendTime + ", type=" + type + "]");
        StringBuffer bufferInfo = new StringBuffer(50);
        // The parameter map is flattened with mapToString and then encoded with base64Encode, so
        // it occupies a single field.
        bufferInfo.append(this.createTime).append("|")
                .append(this.clzName).append("|")
                .append(this.methodName).append("|")
                .append(StatisticsUtils.base64Encode(StatisticsUtils.mapToString(paramsMap))).append("|")
                .append(this.spendTime).append("|")
                .append(this.type);
        return bufferInfo.toString();
    }

    /**
     * 内容描述:代码性能的日志类型 (json相关、数据库相关、Bitmap相关)
     *
     */
    public enum Kind {
        /**
         * json相关
         */
        JSON,
        /**
         * 数据库相关
         */
        SQLITE,
        /**
         * Bitmap相关
         */
        BITMAP
    }
}
