/*
 * Carries the device and environment header for the statistics. The log id, device model, OS
 * version and app version come through setters. The remaining 17 fields (network, location,
 * carrier, channel, versions, extra, flag, tag) are loaded together from one pipe-separated string
 * by parseFields. toString writes all 21 fields back in a fixed order, encoding the device model
 * and SSID with StatisticsUtils.base64Encode.
 */
package com.mivaro.statistics.beans;

import com.mivaro.statistics.tools.StatisticsUtils;

/**
 * <p>
 * StatisticsRecord
 * <p>
 * 监测对象定义
 */
public final class StatisticsRecord {
    /**
     * logId值生成并缓存，第一次获得值后不可进行修改
     */
    private String logId;
    /**
     * 设备型号
     */
    private String deviceModel;
    /**
     * 操作系统版本
     */
    private String osVersion;
    /**
     * app包版本名称
     */
    private String appVersion;
    /**
     * 网络类型
     */
    private String netType;
    /**
     * 当前接入点名称
     */
    private String ssid;
    /**
     * ip地址
     */
    private String ipAddr;
    /**
     * 端口
     */
    private String port;
    /**
     * 纬度
     */
    private String latitude;
    /**
     * 经度
     */
    private String longitude;
    /**
     * 城市
     */
    private String city;
    /**
     * 城区
     */
    private String district;
    /**
     * 当前省份
     */
    private String province;
    /**
     * 国家
     */
    private String country;
    /**
     * 运营商名称
     */
    private String isp;
    /**
     * 渠道
     */
    private String channel;
    /**
     * 监测模块版本
     */
    private String sdkVersion;
    /**
     * targetSdk版本
     */
    private String buildNo;
    /**
     * 扩展字段,无则置空
     */
    private String extraInfo;
    /**
     * 标志位
     */
    private String flag;
    /**
     * 标签位(自定义字段)
     */
    private String tag;

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setLogId(String logId) {
        this.logId = logId;
    }

    public void setDeviceModel(String deviceModel) {
        // The model is passed through cleanUrl before storage, and toString encodes that cleaned
        // value.
        this.deviceModel = StatisticsUtils.cleanUrl(deviceModel);
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    /**
     * 从String形式的记录解析成bean
     *
     * @param str the record
     */
    public void parseFields(String str) {
        if (str == null) {
            return;
        }

        // The -1 limit keeps trailing empty pieces, so a line ending in "|" still counts its empty
        // last field. Sixteen pipes always give 17 fields.
        String[] arrFields = str.split("\\|", -1);
        // Any other count, like a null input, returns silently and leaves every previously parsed
        // field unchanged.
        if (arrFields.length != 17) {
            return;
        }

        // Positions map one-to-one onto the fields in toString order after appVersion, so the
        // indices must match it.
        netType = arrFields[0];
        ssid = arrFields[1];
        ipAddr = arrFields[2];
        port = arrFields[3];
        latitude = arrFields[4];
        longitude = arrFields[5];
        city = arrFields[6];
        district = arrFields[7];
        province = arrFields[8];
        country = arrFields[9];
        isp = arrFields[10];
        channel = arrFields[11];
        sdkVersion = arrFields[12];
        buildNo = arrFields[13];
        extraInfo = arrFields[14];
        flag = arrFields[15];
        tag = arrFields[16];
    }

    // 对象转string规则
    @Override
    public String toString() {
        StringBuffer bfComplexLine = new StringBuffer(100);
        // The fields are logId|model|os|app, followed by the 17 parsed fields. Only the model and
        // SSID are encoded, and any field never set prints as "null".
        bfComplexLine.append(logId).append("|").append(StatisticsUtils.base64Encode(deviceModel))
                .append("|").append(osVersion).append("|").append(appVersion);

        bfComplexLine.append("|").append(netType).append("|").append(StatisticsUtils.base64Encode(ssid))
                .append("|").append(ipAddr).append("|").append(port).append("|").append(latitude)
                .append("|").append(longitude).append("|").append(city).append("|").append(district)
                .append("|").append(province).append("|").append(country).append("|").append(isp)
                .append("|").append(channel).append("|").append(sdkVersion).append("|")
                .append(buildNo).append("|").append(extraInfo).append("|").append(flag)
                .append("|").append(tag);
        return bfComplexLine.toString();
    }
}
