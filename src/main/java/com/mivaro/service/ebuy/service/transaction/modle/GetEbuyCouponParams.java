/*
 * Plain mutable holder of the string inputs for a coupon request; each getter returns exactly what
 * the matching setter stored, with no checks or conversion, and every field is null until set.
 */
package com.mivaro.service.ebuy.service.transaction.modle;

public class GetEbuyCouponParams {
    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getActId() {
        return actId;
    }

    public void setActId(String actId) {
        this.actId = actId;
    }

    public String getActKey() {
        return actKey;
    }

    public void setActKey(String actKey) {
        this.actKey = actKey;
    }

    public String getBonusTrigerId() {
        return bonusTrigerId;
    }

    public void setBonusTrigerId(String bonusTrigerId) {
        this.bonusTrigerId = bonusTrigerId;
    }

    public String getSourceId() {
        return sourceId;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    /**
     * sliderToken, smsCode and vcsCode are separate fields; setting one does not clear or change
     * the others.
     */
    public String getSliderToken() {
        return sliderToken;
    }

    public void setSliderToken(String sliderToken) {
        this.sliderToken = sliderToken;
    }

    public String getSmsCode() {
        return smsCode;
    }

    public void setSmsCode(String smsCode) {
        this.smsCode = smsCode;
    }

    public String getVcsCode() {
        return vcsCode;
    }

    public void setVcsCode(String vcsCode) {
        this.vcsCode = vcsCode;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    /**
     * Fields are declared after their accessors; this class requires none of them, so callers
     * decide which to fill before the object is read.
     */
    private String cityId;
    private String actId;
    private String actKey;
    private String bonusTrigerId;
    private String sourceId;
    private String sliderToken;
    private String smsCode;
    private String vcsCode;
    private String uuid;

}
