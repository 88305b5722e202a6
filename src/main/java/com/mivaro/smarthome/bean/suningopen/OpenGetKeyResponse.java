/*
 * Response bean that adds two text fields, data and expireTime, to whatever OpenBaseResponse
 * carries. expireTime stays unparsed text here.
 */
package com.mivaro.smarthome.bean.suningopen;

public class OpenGetKeyResponse extends OpenBaseResponse {

    private String data;
    private String expireTime;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(String expireTime) {
        this.expireTime = expireTime;
    }
}
