/*
 * Carries one launch measurement, set entirely through the constructor, and renders it as
 * launchName|launchTime|launchInfo|launchType name.
 */
package com.mivaro.statistics.beans;

import com.mivaro.statistics.agent.outenum.AppLaunchType;

/**
 * 应用启动时间
 *
 */
public final class AppLaunchData implements BaseDataBean {
    /**
     * 应用启动事件名(及对应的返回值)
     */
    private String launchName;
    /**
     * 启动事件的耗时(ms)
     */
    private long launchTime;
    /**
     * 具体的页面信息
     */
    private String launchInfo;
    /**
     * 应用启动的方式
     *
     * @see com.mivaro.statistics.agent.outenum.AppLaunchType
     */
    private AppLaunchType launchType;

    public AppLaunchData(String launchName, String launchInfo, long launchTime, AppLaunchType launchType) {
        this.launchName = launchName;
        this.launchInfo = launchInfo;
        this.launchTime = launchTime;
        this.launchType = launchType;
    }

    @Override
    public final String toString() {
        StringBuffer bufferInfo = new StringBuffer(50);
        // launchType must be non-null here, because name() is called on it. The enum constant's
        // name, not its ordinal, goes into the record.
        bufferInfo.append(this.launchName).append("|").append(this.launchTime).append("|").append(this.launchInfo)
                .append("|").append(this.launchType.name());
        return bufferInfo.toString();
    }
}
