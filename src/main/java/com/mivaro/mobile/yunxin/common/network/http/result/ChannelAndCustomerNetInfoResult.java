/*
 * Carries the outcome of a request that fetches channel and customer information together. The
 * success flag is fixed at construction, and the two entities are attached afterwards through
 * setters, so either one stays null until it is set.
 */
package com.mivaro.mobile.yunxin.common.network.http.result;

import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.yunxin.common.bean.ChannelInfoEntity;
import com.mivaro.mobile.yunxin.common.bean.CustomerInfoEntity;

public class ChannelAndCustomerNetInfoResult implements SuningNetResult {
    private boolean result;
    private ChannelInfoEntity channelInfo;
    private CustomerInfoEntity customerInfo;

    public ChannelAndCustomerNetInfoResult(boolean result){
        this.result = result;
    }
    public ChannelInfoEntity getChannelInfo() {
        return channelInfo;
    }

    public void setChannelInfo(ChannelInfoEntity result) {
        this.channelInfo = result;
    }

    public CustomerInfoEntity getCustomerInfo() {
        return customerInfo;
    }

    public void setCustomerInfo(CustomerInfoEntity customerInfo) {
        this.customerInfo = customerInfo;
    }

    @Override
    public boolean isSuccess() {
        return result;
    }

    /**
     * The generic accessors return null or 0 whatever the content, so callers must read the
     * entities through getChannelInfo and getCustomerInfo.
     */
    @Override
    public Object getData() {
        return null;
    }

    @Override
    public int getDataType() {
        return 0;
    }

    @Override
    public int getErrorCode() {
        return 0;
    }

    @Override
    public String getErrorMessage() {
        return null;
    }
}
