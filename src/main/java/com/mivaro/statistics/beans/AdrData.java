/*
 * Holds one diagnostic report. The creation time is fixed when the object is built, and callers
 * fill the page, trace, timing and stack fields through setters before calling toString. toString
 * writes a verbose log line, then returns the six values joined by "|", with the stack text passed
 * through StatisticsUtils.base64Encode.
 */
package com.mivaro.statistics.beans;

import com.mivaro.statistics.tools.StatisticsLog;
import com.mivaro.statistics.tools.StatisticsUtils;

/**
 * ANR数据
 *
 */
public final class AdrData implements BaseDataBean {
    /**
     * 发生时间
     */
    private String createTime;
    /**
     * 程序进入后台到监测到ANR的时间间隔
     */
    private long checkSpendTime;
    /**
     * 发生ANR的时候应用处于前台的activity名
     */
    private String topPageName;
    /**
     * 发生ANR的时候的程序跳转痕迹,用|分开
     */
    private String pageTrace;
    /**
     * 更详细的ANR日志
     */
    private String stackInfo;
    /**
     * 处于后台的时长或者是前后台切换的时间
     *
     */
    private long spendTime;

    public AdrData() {
        // The timestamp is taken once here, so it records when the object was built, not when
        // toString runs.
        createTime = StatisticsUtils.getCurrentTimeString();
    }

    public final void setCheckSpendTime(long checkSpendTime) {
        this.checkSpendTime = checkSpendTime;
    }

    public final void setTopPageName(String topPageName) {
        this.topPageName = topPageName;
    }

    public final void setPageTrace(String pageTrace) {
        this.pageTrace = pageTrace;
    }

    public final void setStackInfo(String stackInfo) {
        this.stackInfo = stackInfo;
    }

    public final void setSpendTime(long time) {
        this.spendTime = time;
    }

    @Override
    public final String toString() {
        StatisticsLog.logVerbose("AdrData [createTime=" + createTime + ", checkSpendTime=" + checkSpendTime
                + ", topPageName=" + topPageName + ", pageTrace=" + pageTrace + ", stackInfo="
                + ", sm = " + spendTime + "]");
        StringBuffer buffer = new StringBuffer(50);
        // Field order is createTime|checkSpendTime|topPageName|pageTrace|spendTime|encoded
        // stackInfo. A String field that was never set is appended by StringBuffer as the text
        // "null".
        buffer.append(this.createTime).append("|").append(this.checkSpendTime).append("|")
                .append(this.topPageName).append("|").append(pageTrace).append("|").append(spendTime).append("|")
                .append(StatisticsUtils.base64Encode(stackInfo));
        return buffer.toString();
    }

}
