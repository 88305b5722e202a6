/*
 * Plain bean for one downloadable resource record: source id, channel, location String, numeric
 * version, two download-policy Strings, a checksum String, a package-type String and an integer
 * preview type. Every field is boxed or a String and starts null, and toString prints all of them.
 */
package com.mivaro.smarthome.sqlite.dao;

/**
 * 原生页的实体类
 */
public class NativeResourceInfo {

    private Long id;
    private Integer sourceId;// 资源ID
    private String channelName;// 渠道名称
    /**
     * A single String value; this class never splits it into parts.
     */
    private String urls;// 资源路径
    /**
     * Boxed Integer, so compare versions with equals or unbox after a null check. Two separate
     * Integer objects holding 200 need not be == to each other.
     */
    private Integer version;// 版本
    /**
     * The download-limit and force fields are Strings, not booleans, so their meaning depends on
     * how callers encode them.
     */
    private String downLimit;// 是否限制下载
    private String forceFlag;// 是否强制下载
    private String md5;// 签名
    private String packageType;// 方案包类型
    private Integer typePreview;


    @Override
    public String toString() {
        // Numeric fields print without quotes, so a null version shows as version=null and a null
        // channel as channelName='null'.
        return "NativeResourceInfo{" +
                "id=" + id +
                ", sourceId=" + sourceId +
                ", channelName='" + channelName + '\'' +
                ", urls='" + urls + '\'' +
                ", version=" + version +
                ", downLimit='" + downLimit + '\'' +
                ", forceFlag='" + forceFlag + '\'' +
                ", md5='" + md5 + '\'' +
                ", packageType='" + packageType + '\'' +
                ", typePreview=" + typePreview +
                '}';
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getSourceId() {
        return sourceId;
    }

    public void setSourceId(Integer sourceId) {
        this.sourceId = sourceId;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public String getUrls() {
        return urls;
    }

    public void setUrls(String urls) {
        this.urls = urls;
    }

    public Integer getVersion() {
        return version;
    }

    public void setVersion(Integer version) {
        this.version = version;
    }

    public String getDownLimit() {
        return downLimit;
    }

    public void setDownLimit(String downLimit) {
        this.downLimit = downLimit;
    }

    public String getForceFlag() {
        return forceFlag;
    }

    public void setForceFlag(String forceFlag) {
        this.forceFlag = forceFlag;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getPackageType() {
        return packageType;
    }

    public void setPackageType(String packageType) {
        this.packageType = packageType;
    }

    public Integer getTypePreview() {
        return typePreview;
    }

    public void setTypePreview(Integer typePreview) {
        this.typePreview = typePreview;
    }
}
