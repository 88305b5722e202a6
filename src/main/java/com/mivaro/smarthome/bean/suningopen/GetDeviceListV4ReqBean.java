/*
 * Carries the three signed parameters of a V4 device-list request as strings, with no defaults or
 * checks applied here.
 */
package com.mivaro.smarthome.bean.suningopen;

import java.io.Serializable;

/**
 * V4设备列表请求实体类
 */

public class GetDeviceListV4ReqBean implements Serializable {

    /**
     * Pinned so serialised copies stay readable while the fields stay compatible.
     */
    private static final long serialVersionUID = 1L;
    //签名参数，必填，空间ID
    private String familyId;
    //签名参数，非必填，默认所有组ID
    private String gId;
    //签名参数，必填，0=app，2=weex
    private String channel;

    public String getFamilyId() {
        return familyId;
    }

    public void setFamilyId(String familyId) {
        this.familyId = familyId;
    }

    public String getgId() {
        return gId;
    }

    public void setgId(String gId) {
        this.gId = gId;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }
}
