/*
 * Extends CommonRsp with a list of CircleMessage items; the setter stores the list as given and
 * the getter returns that same reference.
 */
package com.mivaro.smarthome.commonlib.db.model;

import com.mivaro.smarthome.commonlib.base.CommonRsp;

import java.util.List;

public class CircleMsgRsp extends CommonRsp {
    private List<CircleMessage> data;

    public List<CircleMessage> getData() {
        return data;
    }

    public void setData(List<CircleMessage> data) {
        this.data = data;
    }
}
