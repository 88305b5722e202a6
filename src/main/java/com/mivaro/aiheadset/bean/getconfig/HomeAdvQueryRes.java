package com.mivaro.aiheadset.bean.getconfig;

import android.support.annotation.Keep;

/**
 * Reply of config/getConfigValue: business code ("0" = success), its description and the values.
 */
@Keep
public class HomeAdvQueryRes {
    private String code;
    private String desc;
    private HomeAdvData data;

    public String getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }

    public HomeAdvData getData() {
        return data;
    }
}
