/*
 * Decides whether a new location fix is needed and, if so, drives one through LocationExecutor,
 * then hands either the new or the cached location and store list to the two caller callbacks.
 * intercepte records the callbacks and mode, start checks the time threshold and launches the
 * executor, and either onReceiveLocation or the main-thread handler's timeout message ends the
 * attempt. A fix is saved only when it is non-null, non-zero with a city, and has moved far enough
 * or changed city; it then triggers a city-id lookup that fires the location callback and requests
 * the store list. Each callback fires at most once per intercepte.
 */
package com.mivaro.service.ebuy.service.location.localization;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.mivaro.mobile.R;
import com.mivaro.mobile.ebuy.snsdk.statistics.BPSTools;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.service.ebuy.ServiceFacade;
import com.mivaro.service.ebuy.service.location.LocationService;
import com.mivaro.service.ebuy.service.location.model.SNAddress;
import com.mivaro.service.ebuy.service.statistics.StatisticsTools;

public class LocationStrategyInterceptor extends BaseLocationListener implements BDLocationListener {

    private Localizer.OnInterceptedCallback mOnInterceptedCallback;
    private Localizer.OnGetStoreDistanceListCallback mOnGetStoreDistanceListCallback;
    private ServiceFacade mSNApplication;
    private LocationExecutor mExecutor;

    private int mTimeThreshold;
    private int mDistanceThreshold;
    private int mTimeInterruptThreshold;

    private boolean mIsStrategyMode;//是否需要验证定位策略
    private boolean mIsInterrupted = false;//是否超时

    //bps 埋点需要
    private long mStartLocateTime;

    /**
     * Thresholds are read once here, so values fetched by updateThreshold apply only to
     * interceptors built afterwards.
     */
    protected LocationStrategyInterceptor(ServiceFacade application, LocationExecutor executor, LocationDataDelivery dataDelivery) {

        mSNApplication = application;
        mExecutor = executor;
        mDataDelivery = dataDelivery;

        //从本地加载策略信息数据
        mTimeThreshold = mDataDelivery.getTimeThreshold();
        mDistanceThreshold = mDataDelivery.getDistanceThreshold();
        mTimeInterruptThreshold = mDataDelivery.getTimeInterruptThreshold();
        //更新策略信息数据
        mDataDelivery.updateThreshold();
    }

    /**
     * Overwrites any callbacks still pending from an earlier call.
     */
    protected void intercepte(boolean strategy, Localizer.OnInterceptedCallback interceptedCallback, Localizer.OnGetStoreDistanceListCallback onGetStoreDistanceListCallback) {
        if(mSNApplication != null){
            // bps埋点,开始记录定位时长
            mStartLocateTime = System.currentTimeMillis();
            BPSTools.start(mSNApplication.getApplication(), mSNApplication.getApplication().getString(R.string.location_smart_localizer_module_name));
        }

        mIsStrategyMode = strategy;
        mOnInterceptedCallback = interceptedCallback;
        mOnGetStoreDistanceListCallback = onGetStoreDistanceListCallback;
        start();
    }

    private void start() {
        // Order matters: when the cached fix is still fresh the executor is never started, and
        // when it is stale but the executor is busy its start returns false; both cases deliver
        // cached data as failed. Example: strategy mode, 20-minute threshold, last fix 5 minutes
        // ago gives not out of time, so the cached callback runs.
        if (!isOutOfTime() || !mExecutor.start(this, mHandler, mTimeInterruptThreshold)) {
            if(mSNApplication != null){
                String distanceWithinThreshold = mSNApplication.getApplication().getString(R.string.location_smart_localizer_errdetail_time_within_threshold);
                doCacheCallback(distanceWithinThreshold);
            }
        }
    }

    // 比较当前时间与上次定位时间差是否超时
    private boolean isOutOfTime() {
        // Non-strategy mode compares against 0, so any last locate time not in the future counts
        // as out of time.
        return (System.currentTimeMillis() - mDataDelivery.getLastLocateTimeMillis()) >= (mIsStrategyMode ? mTimeThreshold : 0);
    }

    // 处理拦截逻辑的handler
    Handler mHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            // Sent by the executor's timer when the attempt outlasts mTimeInterruptThreshold.
            if (msg.what == LocationExecutor.LOCATION_INTERRUPTED) {
                //单次执行超时中断时，也停止当前的定位
                if (mExecutor != null) {
                    mExecutor.stop();
                }

                if(mSNApplication != null){
                    String locationInterruptedError = mSNApplication.getApplication().getString(R.string.location_smart_localizer_errdetail_out_of_time);
                    doCacheCallback(locationInterruptedError);
                }
                mIsInterrupted = true;
            }
        }
    };

    // 当定位结果返回时的回调
    @Override
    public void onReceiveLocation(BDLocation location) {
        // Releases the client first, whatever the outcome of the checks below.
        mExecutor.stop();

        // The && chain runs in order: the null check comes first so later checks can dereference,
        // isCorrectLocationData stamps the locate time as a side effect, and isCityChanged runs
        // only when the distance is below threshold. A rejected fix, including one within distance
        // in the same city, reports cached data as failed.
        if (hasLocationData(location) && isCorrectLocationData(location) && (isOutOfDistance(location) || isCityChanged(location))) {
            saveLocationData(location);
            queryLocationCityId(location);

            if(mSNApplication != null){
                // bps埋点,终止记录定位时长
                long locateDuration = System.currentTimeMillis() - mStartLocateTime;
                BPSTools.success(mSNApplication.getApplication(), mSNApplication.getApplication().getString(R.string.location_smart_localizer_module_name), locateDuration);
            }
        } else {
            if(mSNApplication != null){
                String distanceWithinThreshold = mSNApplication.getApplication().getString(R.string.location_smart_localizer_errdetail_distance_within_threshold);
                doCacheCallback(distanceWithinThreshold);
            }
        }
    }

    private boolean hasLocationData(BDLocation location) {
        if (location == null) {
            //非法定位时，打点记录！
            StatisticsTools.customEvent("TestLocation", "success", "0");
            // Zeroing the time makes the next strategy check treat the cache as stale.
            mDataDelivery.putLocateTimeMillis(0);
            return false;
        }
        return true;
    }

    private boolean isCorrectLocationData(BDLocation location) {
        // Counts a fix as invalid when both latitude and longitude are below 0.001, negative
        // values included, or when the city is empty.
        if (((location.getLatitude()-0.0) < 0.001 && (location.getLongitude()-0)< 0.001) || TextUtils.isEmpty(location.getCity())) {
            mDataDelivery.putLocateTimeMillis(0);
            return false;
        }
        // A valid fix stamps the current time even if it is later rejected for being too close.
        mDataDelivery.putLocateTimeMillis(System.currentTimeMillis());
        return true;
    }

    // 比较当前定位经纬度同上次定位经纬度距离差是否超过阈值参数
    private boolean isOutOfDistance(BDLocation location) {
        // Measured against the cached coordinates, which are 0.0 before any fix is saved, so the
        // first valid fix is far from them.
        double distance = DistanceUtil.getDistanceWith2Point(location.getLatitude(),location.getLongitude(),mDataDelivery.getLastLatitude(),mDataDelivery.getLastLongitude());
        return distance >= mDistanceThreshold;
    }

    // 比较当前定位城市名与上次定位城市名是否一致
    private boolean isCityChanged(BDLocation location) {
        // getCity is non-empty here because isCorrectLocationData ran first; a null cached
        // cityName makes equals return false, counting as a change.
        return !location.getCity().equals(mDataDelivery.getLastLocationData().cityName);
    }

    // 保存最新的定位结果
    private void saveLocationData(BDLocation location) {

        // 打印定位所得到的各项数据
        SuningLog.w(this, location.getLocType() + "");
        SuningLog.w(this, "********刷新的定位省份为：" + location.getProvince());
        SuningLog.w(this, "********刷新的定位城市为：" + location.getCity());
        SuningLog.w(this, "********刷新的定位区域为：" + location.getDistrict());
        SuningLog.w(this, "********刷新的定位街道为：" + location.getStreet());
        SuningLog.w(this, "********刷新的定位城市纬度为：" + location.getLatitude());
        SuningLog.w(this, "********刷新的定位城市经度为：" + location.getLongitude());

        // 保存定位结果
        mDataDelivery.putLocationData(location);
    }

    // 通过城市名称查询该城市的cityId
    private void queryLocationCityId(final BDLocation location) {
        // The location callback fires from this lookup's result, not from onReceiveLocation.
        mSNApplication.getLocationService().queryAddressByCityName(location.getCity(), new LocationService.QueryAddressCallback() {

            @Override
            public void onQueryResult(SNAddress snAddress) {
                doOnGetCityId(snAddress);
            }
        });
    }

    // 保存城市的cityId
    private void doOnGetCityId(SNAddress snAddress) {
        // Both the B2C and PD codes must be present, otherwise the three city fields are cleared;
        // the location callback reports true in both branches.
        if (snAddress != null && !TextUtils.isEmpty(snAddress.getCityB2CCode()) && !TextUtils.isEmpty(snAddress.getCityPDCode())) {
            mDataDelivery.putLocateCityId(snAddress.getCityB2CCode());
            mDataDelivery.putLocateSnCityName(snAddress.getCityName());
            mDataDelivery.putLocateCityCodePd(snAddress.getCityPDCode());
            // Uses the PD code and coordinates just stored; only this branch requests the store
            // list, so the else branch fires no store list callback here.
            postStoreDistanceList(mDataDelivery.getLocateCityCodePd(),mDataDelivery.getLastLatitude(),mDataDelivery.getLastLongitude());
            doOnInterceptedCallback(true);
        } else {
            mDataDelivery.putLocateCityId("");
            mDataDelivery.putLocateSnCityName("");
            mDataDelivery.putLocateCityCodePd("");
            doOnInterceptedCallback(true);
        }
    }

    /**
     * 回调缓存数据，包括定位信息和到门店距离信息
     * 定位未拿到数据或不够好时，均会执行此方法
     * 执行下面两个方法的回调！！！
     */
    private void doCacheCallback(String locationInterruptedError) {
        // An empty reason skips the BPS failure report but still delivers cached data.
        if(mSNApplication != null && !TextUtils.isEmpty(locationInterruptedError)){
            BPSTools.fail(mSNApplication.getApplication(), mSNApplication.getApplication().getString(R.string.location_smart_localizer_module_name), "", "", locationInterruptedError);
        }
        doOnInterceptedCallback(false);
        doOnGetStoreDistanceListCallback(false);
    }

    /**
     * 定位信息回调函数
     */
    private void doOnInterceptedCallback(boolean succeeded) {
        // Nulling the callback after use limits delivery to once per intercepte; mIsInterrupted is
        // only ever set to true, so once a timeout has been handled this instance delivers no
        // further callbacks.
        if (mOnInterceptedCallback != null && !mIsInterrupted) {
            mOnInterceptedCallback.onDataDelivered(succeeded, mDataDelivery.getLastLocationData());
            mOnInterceptedCallback = null;
        }
    }

    /**
     * 到门店距离信息回调函数
     */
    @Override
    protected void doOnGetStoreDistanceListCallback(boolean succeeded) {
        // Same once-only rule as doOnInterceptedCallback, delivering the cached list from
        // LocationDataDelivery.
        if (mOnGetStoreDistanceListCallback != null && !mIsInterrupted) {
            mOnGetStoreDistanceListCallback.onDataDelivered(succeeded, mDataDelivery.getStoreDistanceList());
            mOnGetStoreDistanceListCallback = null;
        }
    }
}
