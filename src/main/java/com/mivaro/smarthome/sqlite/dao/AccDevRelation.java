/*
 * Plain bean for one account-to-device link row: a boxed primary key that stays null until
 * assigned, plus two primitive ids that read 0 when never set.
 */
package com.mivaro.smarthome.sqlite.dao;

/**
 * 用户和设备的关联类
 */

public class AccDevRelation {
    private Long id;
    private long accountInfoId;
    private long smartDeviceInfoId;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getAccountInfoId() {
        return accountInfoId;
    }

    public void setAccountInfoId(long accountInfoId) {
        this.accountInfoId = accountInfoId;
    }

    public long getSmartDeviceInfoId() {
        return smartDeviceInfoId;
    }

    public void setSmartDeviceInfoId(long smartDeviceInfoId) {
        this.smartDeviceInfoId = smartDeviceInfoId;
    }
}
