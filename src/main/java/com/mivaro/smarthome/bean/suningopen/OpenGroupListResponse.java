/*
 * Holds one group record from a group list reply and turns it into a local UserDeviceGruop row.
 * The conversion only happens when groupId, groupName and defaultFlag are all usable.
 */
package com.mivaro.smarthome.bean.suningopen;

import android.text.TextUtils;

import com.mivaro.smarthome.sqlite.dao.UserDeviceGruop;

public class OpenGroupListResponse extends OpenBaseResponse {
    private String userId;             //用户ID
    private String groupId;        //组ID
    private String groupName;     //组名
    private int deviceNum;        //设备数
    /**
     * Sort number; it becomes the group order in the conversion.
     */
    private int sn;                        //组ID排序号
    private String defaultFlag;        //是否是默认分组

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public int getDeviceNum() {
        return deviceNum;
    }

    public void setDeviceNum(int deviceNum) {
        this.deviceNum = deviceNum;
    }

    public int getSn() {
        return sn;
    }

    public void setSn(int sn) {
        this.sn = sn;
    }

    public String getDefaultFlag() {
        return defaultFlag;
    }

    public void setDefaultFlag(String defaultFlag) {
        this.defaultFlag = defaultFlag;
    }

    /**
     * Returns null unless groupId is non-null, groupName is non-empty and defaultFlag is non-null.
     * If they pass that check but groupId or defaultFlag is not numeric, NumberFormatException is
     * thrown. For example, groupId "12" with defaultFlag "1" gives group id 12 and group flag 1.
     */
    public UserDeviceGruop OpenGroupListResponse2UserDeviceGruop() {
        if (groupId != null && !TextUtils.isEmpty(groupName) && defaultFlag != null) {
            UserDeviceGruop result = new UserDeviceGruop();
            result.setGroupId(Integer.valueOf(groupId));   //分组ID
            result.setUserId(userId);         //用户ID
            result.setGroupName(groupName);      //组名
            // deviceNum is a primitive, so a missing count arrives here as 0.
            result.setGroupMcCount(deviceNum);       //设备个数
            result.setGroupOrder(Integer.valueOf(sn));
            result.setGroupFlag(Integer.valueOf(defaultFlag));  //是否是默认分组
            return result;
        }
        return null;
    }
}
