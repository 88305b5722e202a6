/*
 * Runs one live location request and turns the BDLocation it receives into an EBuyLocation handed
 * to a single stored callback. locate saves the callback and starts the executor with this
 * listener, the main-thread handler and 5000. A message with what 2 on that handler ends the
 * request with a failure. A result with both a province and a city goes on to an asynchronous
 * city-code lookup before it is delivered. The callback field is set to null after every delivery,
 * and together with mIsInterrupted it makes any later result be dropped.
 */
package com.mivaro.service.ebuy.service.location.localization;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.mivaro.mobile.R;
import com.mivaro.mobile.ebuy.snsdk.statistics.BPSTools;
import com.mivaro.service.ebuy.ServiceFacade;
import com.mivaro.service.ebuy.service.location.LocationService;
import com.mivaro.service.ebuy.service.location.model.SNAddress;

public class RealTimeLocalizer extends BaseLocationListener implements BDLocationListener {
    public static final String REAL_TIME_LOCALIZER_CLASS_NAME = "com.mivaro.service.ebuy.service.location.localization.RealTimeLocalizer";

    private EBuyLocation mEBuyLocation;

    private LocationExecutor mExecutor;

    private LocationService mLocationService;

    private Context mContext;

    private Localizer.OnInterceptedCallback mOnInterceptedCallback;

    private long mStartLocateTime;

    private boolean mIsInterrupted = false;

    protected RealTimeLocalizer(ServiceFacade sf) {
        mExecutor = new LocationExecutor(sf.getApplication());
        mLocationService = sf.getLocationService();
        mDataDelivery = new LocationDataDelivery(sf.getApplication());
        mContext = sf.getApplication().getApplicationContext();
    }

    /**
     * Runs on the main looper and handles only what == 2; other messages are ignored. It stops the
     * executor, reports failure and sets mIsInterrupted, which stays true until the next locate,
     * so a late location or city lookup is discarded.
     */
    Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 2) {
                mExecutor.stop();
                if (mOnInterceptedCallback != null) {
                    mOnInterceptedCallback.onDataDelivered(false, null);
                    mOnInterceptedCallback = null;
                }
                mIsInterrupted = true;
            }
        }
    };

    /**
     * 启动定位，此过程为异步调用，返回结果通过callback返回
     * 
     * @param callback
     *            用于接收定位结果
     */
    public void locate(final Localizer.OnInterceptedCallback callback) {
        if (mContext != null) {
            // The start time is read in doOnInterceptedCallback to report how long a successful
            // locate took, and is only recorded when a context exists.
            mStartLocateTime = System.currentTimeMillis();
            BPSTools.start(mContext, mContext.getString(R.string.location_busy_statistic_module_name));
        }

        // Cleared before starting so that an interruption of the previous request does not swallow
        // this one.
        mIsInterrupted = false;
        mOnInterceptedCallback = callback;
        // When the executor refuses to start, failure is delivered at once and the callback
        // cleared; nothing else will report for this request.
        if (!mExecutor.start(this, mHandler, 5000)) {
            if (mOnInterceptedCallback != null) {
                mOnInterceptedCallback.onDataDelivered(false, null);
                mOnInterceptedCallback = null;
            }
        }
    }

    /**
     * 接收到定位结果
     */
    @Override
    public void onReceiveLocation(BDLocation location) {
        // The executor is stopped on every result, including ones that are then dropped because
        // the request was interrupted or already answered.
        mExecutor.stop();
        if (mOnInterceptedCallback == null || mIsInterrupted) {
            return;
        }
        mEBuyLocation = new EBuyLocation();
        if (location != null) {
            mEBuyLocation.longitude = location.getLongitude();
            mEBuyLocation.latitude = location.getLatitude();
            mEBuyLocation.province = location.getProvince();
            mEBuyLocation.cityName = location.getCity();
            mEBuyLocation.district = location.getDistrict();
            mEBuyLocation.street = location.getStreet();
            // Only a location with both province and city non-empty goes on to the lookup; a null
            // location or a missing name falls through to the failure statistic and a false
            // delivery.
            if (!TextUtils.isEmpty(mEBuyLocation.province)
                    && !TextUtils.isEmpty(mEBuyLocation.cityName)) {
                // 进行城市id查询
                queryLocationCityId(location);
                return;
            }
        }

        if (mContext != null) {
            String errDetail = mContext.getString(R.string.location_real_time_errdetail);
            BPSTools.fail(mContext, mContext.getString(R.string.location_busy_statistic_module_name), "", "", errDetail);
        }
        mOnInterceptedCallback.onDataDelivered(false, null);
        mOnInterceptedCallback = null;
    }

    /**
     * 根据百度定位数据中的城市名，查询苏宁B2C和PD的端城市code
     */
    private void queryLocationCityId(BDLocation location) {

        // The lookup is by the city name alone, and its result continues in doOnGetCityId once the
        // location service calls back.
        mLocationService.queryAddressByCityName(location.getCity(), new LocationService.QueryAddressCallback() {
            @Override
            public void onQueryResult(SNAddress snAddress) {
                doOnGetCityId(snAddress);
            }
        });
    }

    private void doOnGetCityId(SNAddress address) {
        // A failed or incomplete lookup still delivers true, with the coordinates and names filled
        // but without the two city codes.
        if (address == null || TextUtils.isEmpty(address.getCityB2CCode())
                || TextUtils.isEmpty(address.getCityPDCode())) {
            // 查询失败，返回
            doOnInterceptedCallback(true);
            return;
        }
        mEBuyLocation.cityId = address.getCityB2CCode();
        mEBuyLocation.cityCodePd = address.getCityPDCode();
        mEBuyLocation.snCityName = address.getCityName();

        // The store list request is only posted here; the callback below is fired straight after,
        // without waiting for it.
        postStoreDistanceList(mEBuyLocation.cityCodePd, mEBuyLocation.latitude, mEBuyLocation.longitude);
        doOnInterceptedCallback(true);
    }

    private void doOnInterceptedCallback(boolean isSuccess) {
        // Checked again because the lookup finishes asynchronously and the interruption message
        // may have arrived in the meantime.
        if (mOnInterceptedCallback == null || mIsInterrupted) {
            return;
        }

        if (mContext != null) {
            // Elapsed time since locate, e.g. started at 1000 ms and finished at 3500 ms gives
            // 2500.
            long interval = System.currentTimeMillis() - mStartLocateTime;
            BPSTools.success(mContext, mContext.getString(R.string.location_busy_statistic_module_name), interval);
        }
        mOnInterceptedCallback.onDataDelivered(isSuccess, mEBuyLocation);
        mOnInterceptedCallback = null;
    }

    /**
     * Left empty, so store list results are not passed on to this localizer's callback.
     */
    @Override
    protected void doOnGetStoreDistanceListCallback(boolean isSuccess) {
    }
}
