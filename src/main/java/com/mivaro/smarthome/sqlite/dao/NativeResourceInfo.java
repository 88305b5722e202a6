package com.mivaro.smarthome.sqlite.dao;

/**
 * 原生页的实体类
 */
public class NativeResourceInfo {

    private Long id;
    private Integer sourceId;// 资源ID
    private String channelName;// 渠道名称
    private String urls;// 资源路径
    private Integer version;// 版本
    private String downLimit;// 是否限制下载
    private String forceFlag;// 是否强制下载
    private String md5;// 签名
    private String packageType;// 方案包类型
    private Integer typePreview;


    /**
     * Numbers print bare and strings inside single quotes. A null string therefore shows as
     * 'null', while a null number shows as null.
     */
    @Override
    public String toString() {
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
}
