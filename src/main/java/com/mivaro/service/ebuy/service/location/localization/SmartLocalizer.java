/*
 * Starts location requests by creating a new LocationStrategyInterceptor for each call, all
 * sharing this instance's one executor and one data delivery. trigger and locate differ only in
 * the first flag they pass to intercepte, true and false. Saved location data and store lists are
 * read back from that shared data delivery.
 */
package com.mivaro.service.ebuy.service.location.localization;

import com.mivaro.service.ebuy.ServiceFacade;

import java.util.ArrayList;

public class SmartLocalizer {
    public static final String SMART_LOCALIZER_CLASS_NAME = "com.mivaro.service.ebuy.service.location.localization.SmartLocalizer";
    private LocationExecutor mExecutor;
    private LocationDataDelivery mDataDelivery;
    private ServiceFacade mSNApplication;

    /**
     * Created once and shared by every interceptor this instance creates, so data saved through
     * any of its requests is what the getters read.
     */
    protected SmartLocalizer(ServiceFacade sf) {
        mSNApplication = sf;
        mExecutor = new LocationExecutor(sf.getApplication());
        mDataDelivery = new LocationDataDelivery(sf.getApplication());
    }

    /**
     * 快速触发定位，返回结果通过callback返回。使用此方法的情况为，不一定需要得到定位结果，只是想要触发定位过程
     * 
     * @param callback
     *            用于接收定位结果
     */
    public void trigger(Localizer.OnInterceptedCallback callback) {
        trigger(callback, null);
    }

    /**
     * storeCallback may be null, as the one-argument overload passes.
     */
    public void trigger(Localizer.OnInterceptedCallback callback, Localizer.OnGetStoreDistanceListCallback storeCallback) {
        LocationStrategyInterceptor interceptor = new LocationStrategyInterceptor(mSNApplication, mExecutor,
                mDataDelivery);
        interceptor.intercepte(true, callback, storeCallback);
    }

    /**
     * 启动定位，返回结果通过callback返回
     * 
     * @param callback
     *            用于接收定位结果
     */
    public void locate(Localizer.OnInterceptedCallback callback) {
        locate(callback, null);
    }

    public void locate(Localizer.OnInterceptedCallback callback, final Localizer.OnGetStoreDistanceListCallback storeCallback) {
        LocationStrategyInterceptor interceptor = new LocationStrategyInterceptor(mSNApplication, mExecutor,
                mDataDelivery);
        interceptor.intercepte(false, callback, storeCallback);
    }

    /**
     * 获取最近一次保存的定位数据
     * 
     * @see EBuyLocation
     */
    public EBuyLocation getLocationData() {
        // Reads what the shared data delivery last saved; no new request is started.
        return mDataDelivery.getLastLocationData();
    }

    public ArrayList<StoreAndDistance> getStoreDistanceList() {
        return mDataDelivery.getStoreDistanceList();
    }
}
