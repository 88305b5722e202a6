/*
 * Holds one device record from the open device list and maps it both ways with the local
 * SmartDeviceInfo row. openDeviceListResponse2SmartDeviceInfo copies the fields into a new
 * SmartDeviceInfo and parses the text fields version, groupId and online into number and flag
 * form. It turns the status template into a JSON state-set string through getStatus. The
 * SmartDeviceInfo constructor goes the other way: it formats those values back to text and stores
 * the saved state-set string as status, so a later conversion passes it through unchanged.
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

public class OpenDeviceListResponseNew extends OpenBaseResponse {
    private String id;            //设备Id
    private String name;            //设备名称
    private String model;            // 设备类型
    /**
     * Holds either a String, as the SmartDeviceInfo constructor sets it, or any other object that
     * Gson can write as a JSON object; getStatus handles both kinds.
     */
    private Object status;            //状态模板
    /**
     * Only the exact text "0" counts as offline when converting, so null or any other value is
     * read as online.
     */
    private String online;        //是否在线，"0" 表示离线
    private String groupId;        //组Id
    private String bind;            //绑定标识
    private String push;            //推送标识
    private String skuCode;            //变体编号
    private String modelName;     //设备型号名称
    private String productName; //产品名称
    private String version;//产品版本号
    private String urlType;
    private String panelFlag;

    private String icon;//设备的图标
    private String modelType;//设备型号类型
    private String url;//云端下载地址
    private Long scriptUpdateTime;//脚本更新时间
    private String listStatus;//列表状态
    private String templateId;

    /**
     * Leaves every field null; before openDeviceListResponse2SmartDeviceInfo is called, groupId
     * must be set to a numeric string.
     */
    public OpenDeviceListResponseNew() {
    }

    public String getId() {
        return this.id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getModel() {
        return this.model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public Object getStatus() {
        return this.status;
    }

    public void setStatus(Object status) {
        this.status = status;
    }

    public String getOnline() {
        return this.online;
    }

    public void setOnline(String online) {
        this.online = online;
    }

    public String getGroupId() {
        return this.groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getBind() {
        return this.bind;
    }

    public void setBind(String bind) {
        this.bind = bind;
    }

    public String getPush() {
        return this.push;
    }

    public void setPush(String push) {
        this.push = push;
    }

    public String getSkuCode() {
        return this.skuCode;
    }

    public void setSkuCode(String skuCode) {
        this.skuCode = skuCode;
    }

    public String getModelName() {
        return this.modelName;
    }

    public void setModelName(String modelName) {
        this.modelName = modelName;
    }

    public String getProductName() {
        return this.productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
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

    public String getPanelFlag() {
        return panelFlag;
    }

    public void setPanelFlag(String panelFlag) {
        this.panelFlag = panelFlag;
    }

    public Long getScriptUpdateTime() {
        return scriptUpdateTime;
    }

    public void setScriptUpdateTime(Long scriptUpdateTime) {
        this.scriptUpdateTime = scriptUpdateTime;
    }


    public String getListStatus() {
        return listStatus;
    }

    public void setListStatus(String listStatus) {
        this.listStatus = listStatus;
    }

    public String getTemplateId() {
        return templateId;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    /**
     * Builds a new SmartDeviceInfo from this record. It throws NumberFormatException if groupId is
     * null or not numeric, or if version is non-empty but not numeric. For example, version "3"
     * gives remote version 3, and null or "" gives 1.
     */
    public SmartDeviceInfo openDeviceListResponse2SmartDeviceInfo() {
        SmartDeviceInfo result = new SmartDeviceInfo();
        result.setDeviceId(id);           //设备ID
        // The device id also fills the MAC field, so both hold the same value.
        result.setDeviceMac(id);    //设备ID
        result.setDeviceCategory(model);      //设备型号
        //版本号为空时默认为1
        result.setRemoteVersion(TextUtils.isEmpty(version) ? 1 : Integer.valueOf(version));
        //云端地址
        result.setRemoteUri(url);
        //设备图标
        result.setRemotePic(icon);
        result.setNickName(name);      //设备名称
        result.setName(productName);      //产品名称
        // getStatus is called once here and again for the remote state set, so the local and
        // remote state sets start out as equal strings.
        result.setDeviceStateSet(getStatus(status));                    //状态
        // With online null this is true, because "0".equals(null) is false.
        result.setIsConnected("0".equals(online) == false);           //是否在线
        result.setRemoteStateSet(getStatus(status));    //状态
        // The state-set date is the time of this conversion, not a time sent with the record.
        result.setDeviceStateSetDate(new Date());
        //设备型号名称
        result.setModelName(getModelName());
        //设备型号类型
        result.setModelType(getModelType());
        // Unlike version, groupId has no default, so a null or non-numeric value stops the whole
        // conversion with NumberFormatException.
        result.setGroupId(Integer.valueOf(groupId));//设备分组ID
        // A missing update time becomes 0L, so the target never gets null.
        result.setScriptUpdateTime(scriptUpdateTime != null ? scriptUpdateTime : 0L);
        //列表状态
        result.setListStatus(listStatus);
        result.setUrlType(urlType);
        result.setPanelFlag(panelFlag);
        //推送标识
        result.setPush(push);
        //skuCode
        result.setSkuCode(skuCode);
        return result;
    }

    /**
     * For a non-String status, Gson writes it as JSON and each top-level key becomes one
     * DeviceStateBean with the key as state and the value as text. For example,
     * {"power":"1","mode":2} gives two beans, power/"1" and mode/"2". A null status is written as
     * "null", and a list is written as a JSON array; neither parses as a JSONObject, so both
     * return "".
     */
    private String getStatus(final Object status) {
        // A String is a state set already assembled in this format, as the reverse mapping
        // stores it, and is returned as it is.
        if (status instanceof String) {
            return (String) status;
        }
        ArrayList<DeviceStateBean> deviceStateBeans = new ArrayList<>();
        Gson gson = new Gson();
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(gson.toJson(status));
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
        Iterator keys = jsonObject.keys();
        while (keys.hasNext()) {
            DeviceStateBean deviceStateBean = new DeviceStateBean();
            String key = keys.next().toString();
            deviceStateBean.setState(key);
            try {
                // getString returns numbers and booleans as their text and nested objects as JSON
                // text, so every value ends up a String.
                deviceStateBean.setValue(jsonObject.getString(key));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            deviceStateBeans.add(deviceStateBean);
        }
        // The list is wrapped with this record's id as modId, which gives the same shape that a
        // String status is expected to already have.
        PushType1ContentBean pushType1ContentBean = new PushType1ContentBean();
        pushType1ContentBean.setModId(id);
        pushType1ContentBean.setStateSet(deviceStateBeans);
        return gson.toJson(pushType1ContentBean);
    }

    /**
     * Reverse mapping from a stored device. A null device leaves every field null. bind, modelName
     * and templateId are not copied and stay null.
     */
    public OpenDeviceListResponseNew(SmartDeviceInfo device) {
        if (null != device) {
            this.id = device.getDeviceId();
            this.groupId = String.valueOf(device.getGroupId());
            this.productName = device.getName();
            this.icon = device.getRemotePic();
            this.name = device.getNickName();
            // Stores the saved state-set string itself, so getStatus will return it as it is.
            this.status = device.getDeviceStateSet();
            this.model = device.getDeviceCategory();
            // The int version becomes text, for example 2 becomes "2", which the forward mapping
            // parses back.
            this.version = String.valueOf(device.getRemoteVersion());
            // Writes "1" or "0", matching the forward rule that only "0" means offline.
            this.online = device.getIsConnected() ? "1" : "0";
            this.modelType = device.getModelType();
            this.url = device.getRemoteUri();
            // A null update time from the device is stored as 0L, as in the forward mapping.
            this.scriptUpdateTime = device.getScriptUpdateTime() != null ? device.getScriptUpdateTime() : 0L;
            this.listStatus = device.getListStatus();
            this.urlType = device.getUrlType();
            this.panelFlag = device.getPanelFlag();
            this.push = device.getPush();
            this.skuCode = device.getSkuCode();
        }
    }
}
