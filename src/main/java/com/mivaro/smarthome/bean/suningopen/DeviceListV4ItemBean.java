/*
 * Models one entry of a V4 device list and turns it into a SmartDeviceInfo record.
 * convert2SmartDeviceInfo copies the fields across and derives a few values along the way. It
 * parses a version number from text, takes the connected flag from online, joins skuList into a
 * slash-separated model name, and has getStatus build a JSON state set from the free-form status
 * object. Each conversion builds a fresh SmartDeviceInfo and leaves this entry unchanged.
 */
package com.mivaro.smarthome.bean.suningopen;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.mivaro.smarthome.bean.DeviceStateBean;
import com.mivaro.smarthome.bean.PushType1ContentBean;
import com.mivaro.smarthome.sqlite.dao.SmartDeviceInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设备列表模型
 */
public class DeviceListV4ItemBean implements Serializable {
    private String id;
    private String name;
    private String model;
    /**
     * Declared as Object so any JSON shape can be held. getStatus turns a JSON object into a state
     * list and yields "" for anything that does not serialise to an object.
     */
    private Object status;
    private String online;
    private String bind;
    private String push;
    private String connect;
    private String modelName;
    private String modelIconUrl;
    private String bindType;
    private List<String> skuList;
    private boolean support;
    private String show;
    private String gId;
    private String gName;
    private String time;
    /**
     * Copied into both listStatus and deviceStatus during conversion.
     */
    private String p1;
    private String versionNum;
    private String panelUrlType;
    private String panelRedirectUrl;
    private int panelFlag;//0 跳云 1 跳门户 2 跳H5
    private String templateId;//模版ID
    private String gwId;//网关ID
    //场景家居-排序规则
    private String order4Family;
    private String order4Group;

    public String getOrder4Family() {
        return order4Family;
    }

    public void setOrder4Family(String order4Family) {
        this.order4Family = order4Family;
    }

    public String getOrder4Group() {
        return order4Group;
    }

    public void setOrder4Group(String order4Group) {
        this.order4Group = order4Group;
    }
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getOnline() {
        return online;
    }

    public void setOnline(String online) {
        this.online = online;
    }

    public String getgId() {
        return gId;
    }

    public void setgId(String gId) {
        this.gId = gId;
    }

    public String getgName() {
        return gName;
    }

    public void setgName(String gName) {
        this.gName = gName;
    }

    public String getBind() {
        return bind;
    }

    public void setBind(String bind) {
        this.bind = bind;
    }

    public String getPush() {
        return push;
    }

    public void setPush(String push) {
        this.push = push;
    }

    public String getConnect() {
        return connect;
    }

    public void setConnect(String connect) {
        this.connect = connect;
    }

    public String getModelName() {
        return modelName;
    }

    public void setModelName(String modelName) {
        this.modelName = modelName;
    }

    public String getModelIconUrl() {
        return modelIconUrl;
    }

    public void setModelIconUrl(String modelIconUrl) {
        this.modelIconUrl = modelIconUrl;
    }

    public String getBindType() {
        return bindType;
    }

    public void setBindType(String bindType) {
        this.bindType = bindType;
    }

    public List<String> getSkuList() {
        return skuList;
    }

    public void setSkuList(List<String> skuList) {
        this.skuList = skuList;
    }

    public String getShow() {
        return show;
    }

    public void setShow(String show) {
        this.show = show;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getP1() {
        return p1;
    }

    public void setP1(String p1) {
        this.p1 = p1;
    }

    public Object getStatus() {
        return status;
    }

    public void setStatus(Object status) {
        this.status = status;
    }

    public String getGwId() {
        return gwId;
    }

    public void setGwId(String gwId) {
        this.gwId = gwId;
    }

    public String getVersionNum() {
        return versionNum;
    }

    public void setVersionNum(String versionNum) {
        this.versionNum = versionNum;
    }

    public String getPanelUrlType() {
        return panelUrlType;
    }

    public void setPanelUrlType(String panelUrlType) {
        this.panelUrlType = panelUrlType;
    }

    public String getPanelRedirectUrl() {
        return panelRedirectUrl;
    }

    public void setPanelRedirectUrl(String panelRedirectUrl) {
        this.panelRedirectUrl = panelRedirectUrl;
    }

    public int getPanelFlag() {
        return panelFlag;
    }

    public void setPanelFlag(int panelFlag) {
        this.panelFlag = panelFlag;
    }

    public boolean isSupport() {
        return support;
    }

    public void setSupport(boolean support) {
        this.support = support;
    }

    public String getTemplateId() {
        return templateId;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    /**
     * The id fills both the device ID and the MAC, and model becomes the device category.
     */
    public SmartDeviceInfo convert2SmartDeviceInfo() {
        SmartDeviceInfo info = new SmartDeviceInfo();

        info.setDeviceId(id);
        info.setDeviceMac(id);
        info.setDeviceCategory(model);
        // A null or empty versionNum maps to 1. Any other text must parse as a decimal int: "3"
        // gives 3, while "1.2" makes Integer.valueOf throw NumberFormatException.
        info.setRemoteVersion(TextUtils.isEmpty(versionNum) ? 1 : Integer.valueOf(versionNum));
        info.setRemoteUri(panelRedirectUrl);
        info.setRemotePic(modelIconUrl);
        info.setNickName(name);
        info.setName(modelName);
        // getStatus runs once for each state set, with the same status and id, so both strings are
        // equal.
        info.setDeviceStateSet(getStatus(status));
        // Only the exact text "0" means disconnected; null, "1" or any other value gives true.
        info.setIsConnected("0".equals(online)?false:true);
        info.setRemoteStateSet(getStatus(status));
        info.setDeviceStateSetDate(new Date());
        info.setModelName(convert2ModelName());
        // gId must hold decimal integer text. A null or non-numeric value throws
        // NumberFormatException and aborts the whole conversion.
        info.setGroupId(Integer.valueOf(gId));
        // Entries from this list always start with a script update time of 0.
        info.setScriptUpdateTime(0L);
        info.setListStatus(p1);//1： 继续其他设备活动操作(解绑、升级操作)；2：禁止进行其他设备活动操作
        info.setDeviceStatus(p1);
        info.setUrlType(panelUrlType);
        info.setPanelFlag(String.valueOf(panelFlag));
        info.setPush(push);
        info.setGName(gName);
        info.setGwId(gwId);
        info.setOrder4Family(order4Family);
        info.setOrder4Group(order4Group);
        return info;
    }

    /**
     * Strips the outer brackets from skuList's toString form and turns commas into slashes. For
     * example, ["A1","B2"] prints as "[A1, B2]", is cut to "A1, B2" and returns "A1/ B2", keeping
     * the space. A null list returns "". An empty list prints "[]", which fails the length test
     * and is returned as "[]".
     */
    private String convert2ModelName(){
        String modelName ="";
        if(skuList!=null){
            modelName = skuList.toString();
        }

        if (!TextUtils.isEmpty(modelName) && modelName.length()>2){
            modelName = modelName.substring(1,modelName.length()-1);
            modelName = modelName.replaceAll(",","/");
            return modelName;
        }
        return modelName;
    }
    /**
     * 组装设备状态
     */
    private String getStatus(Object obj) {
        // Status goes through Gson text into a JSONObject. Null serialises to "null" and a String
        // to a quoted string; JSONObject rejects both, so those cases return "".
        ArrayList<DeviceStateBean> deviceStateBeanList = new ArrayList<DeviceStateBean>();
        Gson gs = new Gson();
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(gs.toJson(obj));
        } catch (JSONException e) {
            return "";
        }
        if (jsonObject != null) {
            // Each top-level key becomes one DeviceStateBean. For example,
            // {"power":"on","mode":"cool"} yields power=on and mode=cool. A nested value is kept
            // as its JSON text.
            Iterator keysteriters = jsonObject.keys();
            DeviceStateBean deviceStateBean = null;
            String key = null;
            while(keysteriters.hasNext()) {
                deviceStateBean = new DeviceStateBean();
                key = keysteriters.next().toString();
                deviceStateBean.setState(key);
                try {
                    // If getString throws, the stack trace is printed and the bean is still added
                    // with only its state name.
                    deviceStateBean.setValue(jsonObject.getString(key));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                deviceStateBeanList.add(deviceStateBean);
            }
        }

        //转换成List<DeviceStateBean>的给json
        PushType1ContentBean contentBean = new PushType1ContentBean();
        // Wraps the list with id as modId and returns Gson's JSON of the wrapper. A status with no
        // keys still yields a wrapper with an empty list.
        contentBean.setModId(id);
        contentBean.setStateSet(deviceStateBeanList);
        return gs.toJson(contentBean);
    }
}
