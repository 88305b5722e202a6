package com.mivaro.cloud.device;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * A device bound to the user's account in the cloud, with what the supported-device list adds
 * (product and category pictures, far-field support, resource URLs by key).
 */
public class CloudBoundedDeviceInfo implements Serializable, Comparable<CloudBoundedDeviceInfo> {
    private String productId;
    private String modelId;
    private String productName;
    private String productImageUrl;
    private String productListImageUrl;
    private String modelName;
    private String modelImageUrl;
    private String categoryId;
    private String categoryName;
    private String categoryImageUrl;
    private String deviceModel;
    private String custNum;
    private String deviceAlias;
    private String extConfig;
    private String deviceName;
    private String deviceMac;
    private int id;
    private int deviceId;
    private boolean bounded;
    private boolean supportFarfieldWakeup;
    private boolean farfieldWakeupEnabled;
    private long createTime;
    private long updateTime;
    /**
     * The only field compareTo reads: two devices with the same time compare as 0 even when every
     * other field differs.
     */
    private long lastConnTime;
    /**
     * getResourceUrl gives null for a key never put; getResourceUrlMap hands out this same map, so
     * changes made through it change this device.
     */
    private HashMap<String, String> resourceUrlMap = new HashMap<>();

    /** The name shown to the user: the nickname where set, else the device's name, else the model's. */
    public String getShowName() {
        // TextUtils.isEmpty treats null and "" alike: with alias "" and deviceName "Desk", the
        // result is "Desk".
        if (!TextUtils.isEmpty(deviceAlias)) {
            return deviceAlias;
        }
        if (!TextUtils.isEmpty(deviceName)) {
            return deviceName;
        }
        // May be null when modelName was never set.
        return modelName;
    }

    /**
     * Putting the same key again replaces its URL.
     */
    public void putResourceUrl(String key, String url) {
        resourceUrlMap.put(key, url);
    }

    public String getResourceUrl(String key) {
        return resourceUrlMap.get(key);
    }

    public Map<String, String> getResourceUrlMap() {
        return resourceUrlMap;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getModelId() {
        return modelId;
    }

    public void setModelId(String modelId) {
        this.modelId = modelId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductImageUrl() {
        return productImageUrl;
    }

    public void setProductImageUrl(String productImageUrl) {
        this.productImageUrl = productImageUrl;
    }

    public String getProductListImageUrl() {
        return productListImageUrl;
    }

    public void setProductListImageUrl(String productListImageUrl) {
        this.productListImageUrl = productListImageUrl;
    }

    public String getModelName() {
        return modelName;
    }

    public void setModelName(String modelName) {
        this.modelName = modelName;
    }

    public String getModelImageUrl() {
        return modelImageUrl;
    }

    public void setModelImageUrl(String modelImageUrl) {
        this.modelImageUrl = modelImageUrl;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getCategoryImageUrl() {
        return categoryImageUrl;
    }

    public void setCategoryImageUrl(String categoryImageUrl) {
        this.categoryImageUrl = categoryImageUrl;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public String getCustNum() {
        return custNum;
    }

    public void setCustNum(String custNum) {
        this.custNum = custNum;
    }

    public String getDeviceAlias() {
        return deviceAlias;
    }

    public void setDeviceAlias(String deviceAlias) {
        this.deviceAlias = deviceAlias;
    }

    public String getExtConfig() {
        return extConfig;
    }

    public void setExtConfig(String extConfig) {
        this.extConfig = extConfig;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getDeviceMac() {
        return deviceMac;
    }

    public void setDeviceMac(String deviceMac) {
        this.deviceMac = deviceMac;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(int deviceId) {
        this.deviceId = deviceId;
    }

    public boolean isBounded() {
        return bounded;
    }

    public void setBounded(boolean bounded) {
        this.bounded = bounded;
    }

    public boolean isSupportFarfieldWakeup() {
        return supportFarfieldWakeup;
    }

    public void setSupportFarfieldWakeup(boolean supportFarfieldWakeup) {
        this.supportFarfieldWakeup = supportFarfieldWakeup;
    }

    public boolean isFarfieldWakeupEnabled() {
        return farfieldWakeupEnabled;
    }

    public void setFarfieldWakeupEnabled(boolean farfieldWakeupEnabled) {
        this.farfieldWakeupEnabled = farfieldWakeupEnabled;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public long getLastConnTime() {
        return lastConnTime;
    }

    public void setLastConnTime(long lastConnTime) {
        this.lastConnTime = lastConnTime;
    }

    /**
     * The device connected last comes first.
     */
    @Override
    public int compareTo(CloudBoundedDeviceInfo other) {
        // The operands are swapped to sort newest first: with times 200 and 100, the 200 device
        // sorts first. Long.compare avoids the overflow of subtracting longs.
        return Long.compare(other.lastConnTime, lastConnTime);
    }
}
