package com.mivaro.mobile.yunxin.common.service.im.body;

import com.google.gson.annotations.Expose;

public class UnRegisterDeviceBody {

    @Expose
    private String identity;

    public String getIdentity() {
        return identity;
    }

    public void setIdentity(String identity) {
        this.identity = identity;
    }
}
