/*
 * Builds a slide token: ten device and request fields joined by '^', prefixed with an MD5 of that
 * text plus a fixed suffix, then Base64-encoded.
 */
package com.mivaro.mobile.login.custom.sliderbutton;

import android.content.Context;
import android.util.Base64;

/**
 * 计算SlideToken
 */
class SlideTokenBuilder {

    /**
     * 请求类型 暂时默认0
     */
    private String flag = "0";
    /**
     * appKey
     */
    private String appKey;
    /**
     * 设备号 暂时为屏幕大小
     */
    private String deviceId;
    /**
     * 保留字段 暂时默认-
     */
    private String reserved1;
    /**
     * 保留字段 暂时默认-
     */
    private String reserved2;
    /**
     * 保留字段 暂时默认-
     */
    private String reserved3;
    /**
     * 网络类型 暂时为IP
     */
    private String networkType;
    /**
     * 系统版本号
     */
    private String osVersion;
    /**
     * 设备型号
     */
    private String deviceModel;
    /**
     * 当前时间戳
     */
    private String timestamp;

    /**
     * Device fields are read once here, so only the timestamp changes between buildToken calls.
     */
    public SlideTokenBuilder(String appKey, Context mContext) {
        this.appKey = appKey;
        this.deviceId = DeviceInfoUtil.getScreenSize(mContext);
        this.reserved1 = "-";
        this.reserved2 = "-";
        this.reserved3 = "-";
        this.networkType = DeviceInfoUtil.getIpAddress(mContext);
        this.osVersion = android.os.Build.VERSION.RELEASE;
        this.deviceModel = DeviceInfoUtil.getUniqueId(mContext);
    }

    /**
     * 计算slideToken
     */
    public String buildToken() {
        this.timestamp = System.currentTimeMillis() + "";
        // Field order is fixed, and the timestamp sits between reserved2 and reserved3, not at the
        // end.
        String sign = flag + "^" + appKey + "^" + deviceId + "^" + reserved1 + "^" + reserved2 + "^" + timestamp + "^" + reserved3 + "^" + networkType + "^" + osVersion + "^" + deviceModel;
        // The result is md5(sign + "slide"), an underscore, then sign itself, so the plain fields
        // remain readable before encoding.
        String token = DeviceInfoUtil.md5(sign + "slide") + "_" + sign;
        // Flag 0 is Base64.DEFAULT, which wraps long output and ends it with a newline; getBytes
        // uses the platform default charset.
        byte[] encryptBytes = Base64.encode(token.getBytes(), 0);
        return new String(encryptBytes);
    }
}
