/*
 * Describes one device from an open-platform device list and converts between it and a
 * SmartDeviceInfo record. openDeviceListResponse2SmartDeviceInfo copies fields across, parses
 * version and groupId, derives the connected flag and builds the state-set JSON through getStatus.
 * The SmartDeviceInfo constructor goes the other way: it turns booleans and numbers back into text
 * and replaces some nulls with "" or 0. Because getStatus returns a String status unchanged, a
 * state set held as a String passes through a round trip as stored.
 */
package com.mivaro.smarthome.bean.suningopen;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.mivaro.smarthome.bean.DeviceStateBean;
import com.mivaro.smarthome.bean.PushType1ContentBean;
import com.mivaro.smarthome.sqlite.dao.SmartDeviceInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class OpenDeviceListResponse extends OpenBaseResponse {
    /**
     * 设备ID
     */
    private String deviceId;
    /**
     * 设备名称
     */
    private String deviceName;
    /**
     * 设备种类名称
     */
    private String productName;
    /**
     * 设备所属组ID
     */
    private String groupId;
    /**
     * 设备种类主键id
     */
    private String modelId;
    /**
     * 设备种类名称
     */
    private String modelName;
    /**
     * 设备状态详情
     */
    private Object status;
    /**
     * 设备状态
     */
    private String online;
    /**
     * 版本号
     */
    private String version;
    /**
     * 配置图标地址
     */
    private String icon;
    /**
     * 设备入网类型
     */
    private String modelType;
    /**
     * Weex远程脚本升级URL
     */
    private String url;
    /**
     * 智能设备是否在迭代中
     */
    private String deviceStatus;
    /**
     * 房间温度
     */
    private String roomTemperature;
    /**
     * 房间质量
     */
    private String roomPM;
    /**
     * weex开发资源更新时间戳
     */
    private Long scriptUpdateTime;

    /**
     * Filled only by the SmartDeviceInfo constructor in this class, which sets it to 0 when the
     * source has no value.
     */
    private Long scriptUpdateTimeLast;
    /**
     * 设备列表页使用,        1： 继续其他设备活动操作(解绑、升级操作)；
     * 2：禁止进行其他设备活动操作
     */
    private String listStatus;
    /**
     * 设备路由地址类型：
     * H5（H5协议地址，默认值，云空间控制），
     * Weex（WEEX协议地址，远程脚本），
     * Feign（Feign协议地址，云空间和设备通讯），
     * Fusion（跳转三方地址，平台SDK跳转地址）
     */
    private String urlType;

    /**
     * 此参数和 modelType 参数组合使用，判断 C 板跳转行为：0 跳云 1跳门户 2跳 H5
     */
    private String panelFlag;
    /**
     * Leaves every field null, so the conversion method would still need a numeric groupId set
     * before it can succeed.
     */
    public OpenDeviceListResponse() {
    }
    public String getPanelFlag() {
        return panelFlag;
    }

    public void setPanelFlag(String panelFlag) {
        this.panelFlag = panelFlag;
    }


    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getModelId() {
        return modelId;
    }

    public void setModelId(String modelId) {
        this.modelId = modelId;
    }

    public String getModelName() {
        return modelName;
    }

    public void setModelName(String modelName) {
        this.modelName = modelName;
    }

    public Object getStatus() {
        return status;
    }

    public void setStatus(Object status) {
        this.status = status;
    }

    public String getOnline() {
        return online;
    }

    public void setOnline(String online) {
        this.online = online;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getModelType() {
        return modelType;
    }

    public void setModelType(String modelType) {
        this.modelType = modelType;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrlType() {
        return urlType;
    }

    public void setUrlType(String urlType) {
        this.urlType = urlType;
    }

    /**
     * Unboxes the Long field, so this throws NullPointerException while scriptUpdateTime is null.
     * The conversion method reads the field directly and maps null to 0 instead.
     */
    public long getScriptUpdateTime() {
        return scriptUpdateTime;
    }

    /**
     * The long is boxed when stored, so the field is non-null after any call.
     */
    public void setScriptUpdateTime(long scriptUpdateTime) {
        this.scriptUpdateTime = scriptUpdateTime;
    }

    public String getListStatus() {
        return listStatus;
    }

    public void setListStatus(String listStatus) {
        this.listStatus = listStatus;
    }

    /**
     * OpenDeviceListResponse转换成SmartDeviceInfo
     */
    public SmartDeviceInfo openDeviceListResponse2SmartDeviceInfo() {
        // deviceId fills both the device ID and the MAC, and modelId becomes the device category.
        SmartDeviceInfo info = new SmartDeviceInfo();
        info.setDeviceId(deviceId);
        info.setDeviceMac(deviceId);
        info.setDeviceCategory(modelId);
        // A null or empty version maps to 1. Other text must parse as an int: "4" gives 4, while
        // "4.0" throws NumberFormatException.
        info.setRemoteVersion(TextUtils.isEmpty(version) ? 1 : Integer.valueOf(version));
        info.setRemoteUri(url);
        info.setRemotePic(icon);
        info.setNickName(deviceName);
        info.setName(productName);
        // Both state sets come from separate getStatus calls on the same status, so the two
        // strings are equal.
        info.setDeviceStateSet(getStatus(status));
        // Only "0" means disconnected; null, "1" or anything else yields true. The constructor
        // writes "1" or "0", so a round trip keeps the flag.
        info.setIsConnected("0".equals(online) ? false:true);
        info.setRemoteStateSet(getStatus(status));
        info.setDeviceStateSetDate(new Date());
        info.setModelName(getModelName());
        info.setModelType(getModelType());
        // groupId must be decimal integer text. A null or other value throws NumberFormatException
        // and aborts the conversion.
        info.setGroupId(Integer.valueOf(groupId));
        // A missing timestamp is stored as 0.
        info.setScriptUpdateTime(scriptUpdateTime != null ? scriptUpdateTime : 0L);
        info.setListStatus(listStatus);
        info.setUrlType(urlType);
        // panelFlag is already text here, so it is copied as is.
        info.setPanelFlag(panelFlag);
        return info;
    }

    /**
     * 组装设备状态
     */
    private String getStatus(Object obj) {
        // A String is a state set already assembled in this format and is returned as it is.
        // Otherwise the top-level keys of a JSON object become DeviceStateBeans. Anything else
        // that does not serialise to a JSON object, such as a null status, yields "".
        if (obj instanceof String) {
            return (String) obj;
        }
        ArrayList<DeviceStateBean> deviceStateBeanList = new ArrayList<DeviceStateBean>();
        Gson gs = new Gson();
        JSONObject jsonObject = null;
        try {
            // For example, a map holding power "on" and temp "26" serialises to a JSON object and
            // yields the beans power=on and temp=26.
            jsonObject = new JSONObject(gs.toJson(obj));
        } catch (JSONException e) {
            // A parse failure prints the trace and returns "" rather than an empty wrapper.
            e.printStackTrace();
            return "";
        }
        if (jsonObject != null) {
            Iterator keysteriters = jsonObject.keys();
            DeviceStateBean deviceStateBean = null;
            String key = null;
            while(keysteriters.hasNext()) {
                deviceStateBean = new DeviceStateBean();
                key = keysteriters.next().toString();
                deviceStateBean.setState(key);
                try {
                    // A failed read prints the trace, and the bean is still added with only its
                    // state name.
                    deviceStateBean.setValue(jsonObject.getString(key));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                deviceStateBeanList.add(deviceStateBean);
            }
        }

        //转换成List<DeviceStateBean>的给json
        PushType1ContentBean contentBean = new PushType1ContentBean();
        // The wrapper carries deviceId as modId. An object with no keys still returns a wrapper
        // with an empty list.
        contentBean.setModId(deviceId);
        contentBean.setStateSet(deviceStateBeanList);
        return gs.toJson(contentBean);
    }

    /**
     * SmartDeviceInfo转换成OpenDeviceListResponse
     */
    public OpenDeviceListResponse(SmartDeviceInfo mDeviceInfo) {
        // A null argument leaves every field null, as the no-argument constructor does.
        if(mDeviceInfo != null) {
            deviceId = mDeviceInfo.getDeviceId();
            // Stored as text, so a group ID of 7 becomes "7", which the conversion method parses
            // back to 7.
            groupId = String.valueOf(mDeviceInfo.getGroupId());
            productName = mDeviceInfo.getName();
            icon = mDeviceInfo.getRemotePic();
            deviceName = mDeviceInfo.getNickName();
            status = mDeviceInfo.getDeviceStateSet();
            modelId = mDeviceInfo.getDeviceCategory();
            // Stored as text, so 3 becomes "3" and parses back to 3 in the conversion.
            version = String.valueOf(mDeviceInfo.getRemoteVersion());
            online = mDeviceInfo.getIsConnected() ? "1" : "0";
            modelType = mDeviceInfo.getModelType();
            url = mDeviceInfo.getRemoteUri();
            // For a non-null argument, these five fields are never null afterwards: missing text
            // becomes "" and missing timestamps become 0.
            deviceStatus = mDeviceInfo.getDeviceStatus() != null ? mDeviceInfo.getDeviceStatus() : "";
            roomTemperature = mDeviceInfo.getRoomTemperature() != null ? mDeviceInfo.getRoomTemperature() : "";
            roomPM = mDeviceInfo.getRoomPM() != null ? mDeviceInfo.getRoomPM() : "";
            scriptUpdateTime = mDeviceInfo.getScriptUpdateTime() != null ? mDeviceInfo.getScriptUpdateTime() : 0;
            scriptUpdateTimeLast = mDeviceInfo.getScriptUpdateTimeLast() != null ? mDeviceInfo.getScriptUpdateTimeLast() : 0;
            // These three are copied as is and may stay null.
            listStatus = mDeviceInfo.getListStatus();
            urlType = mDeviceInfo.getUrlType();
            panelFlag = mDeviceInfo.getPanelFlag();
        }
    }
}
