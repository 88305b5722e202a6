/*
 * Plain holder for an id and a status whose type is left open as Object, so callers must cast it
 * to use it.
 */
package com.mivaro.smarthome.bean;

public class MQTTpushConnectBean {

    private String mcId;
    private Object status;

    public String getMcId() {
        return mcId;
    }

    public void setMcId(String mcId) {
        this.mcId = mcId;
    }

    public Object getStatus() {
        return status;
    }

    public void setStatus(Object status) {
        this.status = status;
    }
}
