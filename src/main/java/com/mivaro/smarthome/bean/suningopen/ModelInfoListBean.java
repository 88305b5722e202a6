/*
 * Pairs a model ID with a SKU number, both plain strings with no validation or derived values.
 */
package com.mivaro.smarthome.bean.suningopen;

/**
 * 激活成功动作的类之一
 */
public class ModelInfoListBean {
    private String modelId;
    private String skuNum;

    public String getModelId() {
        return modelId;
    }

    public void setModelId(String modelId) {
        this.modelId = modelId;
    }

    public String getSkuNum() {
        return skuNum;
    }

    public void setSkuNum(String skuNum) {
        this.skuNum = skuNum;
    }
}
