/*
 * Wraps a Baidu LocationClient to run one location request at a time, with GPS on, bd09ll
 * coordinates and full address data. start refuses while a request is active, registers the
 * listener on a fresh client and arms a timer that posts LOCATION_INTERRUPTED to the caller's
 * handler after the given delay; stop releases the client and clears the busy flag.
 */
package com.mivaro.service.ebuy.service.location.localization;

import android.content.Context;
import android.os.Handler;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

public class LocationExecutor {

    protected static final int LOCATION_INTERRUPTED = 2;

    private Context mContext;
    private LocationClientOption mOption;
    private LocationClient mLocClient;
    private boolean mIsLocating = false;

    protected LocationExecutor(Context mContext) {
        this.mContext = mContext;

        initLocationOption();
    }

    private void initLocationOption() {
        mOption = new LocationClientOption();
        mOption.setOpenGps(true);
        mOption.setCoorType("bd09ll");
        mOption.setAddrType("all");
    }

    /**
     * Returns false without starting anything while already locating, so the caller must handle a
     * refused start itself.
     */
    protected boolean start(BDLocationListener listener, final Handler handler, int timeThreshold){
        if (mIsLocating) {
            return false;
        }
        mLocClient = new LocationClient(mContext);
        // Captured so the timer can tell whether this same attempt is still running: stop nulls
        // mLocClient and a later start replaces it, and in either case the stale timer returns
        // without sending.
        final LocationClient client = mLocClient;
        mLocClient.setLocOption(mOption);
        mLocClient.registerLocationListener(listener);
        mLocClient.start();
        mIsLocating = true;
        SuningLog.w(this, "开始定位。。。");
        //设置一定时间内中断定位的定时器（定位可能异常耗时）
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                if (client != mLocClient) {
                    return;
                }
                SuningLog.w(this, "定位中断。。。");
                handler.sendEmptyMessage(LOCATION_INTERRUPTED);
            }
        }, timeThreshold);
        return true;
    }

    protected void stop() {
        if (mLocClient != null && mLocClient.isStarted()) {
            mIsLocating = false;
            mLocClient.stop();
            mLocClient = null;
            SuningLog.w(this, "定位停止。。。");
        }
    }
}
