package com.mivaro.cloud.device;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A device model the app supports (from the cloud's model list), with its products.
 */
public class SupportedDeviceInfo implements Serializable {
    private String modelId;
    private String modelName;
    private String modelImageUrl;
    private String categoryId;
    private String categoryName;
    private String categoryImageUrl;
    private String deviceModel;
    private int modelSort;
    private boolean supportFarfeildWakeup;
    private DeviceControlProtocol deviceControlProtocol;
    /**
     * Never null and starts empty; duplicates are kept in the order they were added.
     */
    private List<SupportedProductInfo> productList = new ArrayList<>();

    /**
     * The product's back reference is not set here; the caller must call setSupportedDeviceInfo,
     * which DeviceConnectionStepsActivity reads through.
     */
    public void addProductInfo(SupportedProductInfo productInfo) {
        productList.add(productInfo);
    }

    public List<SupportedProductInfo> getProductList() {
        return productList;
    }

    /** The product with this id, or null. */
    public SupportedProductInfo getProductInfoById(String productId) {
        // The first match wins if ids repeat; TextUtils.equals is null-safe, so a null id matches
        // the first product whose id is null.
        for (SupportedProductInfo info : productList) {
            if (TextUtils.equals(info.getProductId(), productId)) {
                return info;
            }
        }
        return null;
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

    public int getModelSort() {
        return modelSort;
    }

    public void setModelSort(int modelSort) {
        this.modelSort = modelSort;
    }

    public boolean isSupportFarfeildWakeup() {
        return supportFarfeildWakeup;
    }

    public void setSupportFarfeildWakeup(boolean supportFarfeildWakeup) {
        this.supportFarfeildWakeup = supportFarfeildWakeup;
    }

    public DeviceControlProtocol getDeviceControlProtocol() {
        return deviceControlProtocol;
    }

    public void setDeviceControlProtocol(DeviceControlProtocol deviceControlProtocol) {
        this.deviceControlProtocol = deviceControlProtocol;
    }

    /**
     * One product (colour/edition) of a supported model, with its resource URLs by key.
     */
    public static class SupportedProductInfo implements Serializable {
        /**
         * Serializing a product also serializes its owning model and that model's whole
         * productList through the back reference; Java serialization handles the cycle.
         */
        private String productId;
        private String productName;
        private String productImageUrl;
        private String productListImageUrl;
        /**
         * The owning model, null until set; the connection steps read modelId and deviceModel
         * through it.
         */
        private SupportedDeviceInfo supportedDeviceInfo;
        /**
         * getResourceUrlMap returns this same map; a second put with a key replaces its URL.
         */
        private HashMap<String, String> resourceUrlMap = new HashMap<>();

        public void putResourceUrl(String key, String url) {
            resourceUrlMap.put(key, url);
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

        public SupportedDeviceInfo getSupportedDeviceInfo() {
            return supportedDeviceInfo;
        }

        public void setSupportedDeviceInfo(SupportedDeviceInfo supportedDeviceInfo) {
            this.supportedDeviceInfo = supportedDeviceInfo;
        }
    }
}
