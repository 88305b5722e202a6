package com.mivaro.smarthome.bean;

import java.util.List;

/**
 * 推送类型1(设备状态)的内容：设备ID和状态点列表，按 Gson 序列化为 json
 */
public class PushType1ContentBean {
    /**
     * The field names are the JSON keys Gson writes; renaming a field changes the payload.
     */
    private String modId;
    private List<DeviceStateBean> stateSet;

    public void setModId(String modId) {
        this.modId = modId;
    }

    public void setStateSet(List<DeviceStateBean> stateSet) {
        this.stateSet = stateSet;
    }
}
