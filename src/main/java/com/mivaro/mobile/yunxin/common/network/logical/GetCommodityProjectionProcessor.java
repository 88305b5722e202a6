/*
 * Requests a goods projection for the current goods entity in a chat session and forwards the
 * response's data to a callback interface. The result's success flag decides whether onSuccess or
 * onFailed is called. Both receive whatever GoodsShadowResultEntity the response carries, which
 * may be null.
 */
package com.mivaro.mobile.yunxin.common.network.logical;

import android.content.Context;

import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.bean.GoodsShadowResultEntity;
import com.mivaro.mobile.yunxin.common.network.task.GetCommodityProjectionTask;

/**
 * 商品投影
 */
public class GetCommodityProjectionProcessor {
    private static final String TAG = "GetCommodityProjectionProcessor";
    private Context context;
    /**
     * 回调方法
     */
    private OnGetCommodityProjectionListener listener;

    public GetCommodityProjectionProcessor(Context context, OnGetCommodityProjectionListener listener) {

        this.context = context;
        this.listener = listener;
    }

    /**
     * Posts asynchronously; the listener given to the constructor is called later from
     * onResultListener.
     */
    public void post(GoodsShadowResultEntity currentGoodsShadowEntity, String sessionId) {
        GetCommodityProjectionTask task = new GetCommodityProjectionTask(context);
        task.setParams(currentGoodsShadowEntity, sessionId);
        SuningLog.i(TAG, "_fun#post:task = " + task);
        task.setOnResultListener(onResultListener);
        task.setPageName("com.mivaro.mobile.yunxin.activity.fragment.ChatFragment");
        task.execute();
    }

    private SuningNetTask.OnResultListener onResultListener = new SuningNetTask.OnResultListener() {
        @Override
        public <T> void onResult(SuningNetTask<T> suningNetTask, SuningNetResult suningNetResult) {
            // A null result is only logged and neither callback fires, so callers get no answer in
            // this case.
            if (null == suningNetResult) {
                SuningLog.w(TAG, "_fun#onResult:result is empty");
                return;
            }
            if (!suningNetResult.isSuccess()) {
                // Even on failure the response data is cast and passed on, so onFailed sees any
                // entity the server returned; data of another type would throw ClassCastException
                // here.
                GoodsShadowResultEntity result = (GoodsShadowResultEntity) suningNetResult.getData();
                notifyListener(false, result);
                return;
            }
            GoodsShadowResultEntity result = (GoodsShadowResultEntity) suningNetResult.getData();
            notifyListener(true, result);
        }
    };

    /**
     * Does nothing when no listener was supplied.
     */
    private void notifyListener(boolean result, GoodsShadowResultEntity entity) {
        if (listener != null) {
            if (result) {
                listener.onSuccess(entity);
            } else {
                listener.onFailed(entity);
            }

        }
    }


    /**
     * Both methods may receive null when the response carried no data.
     */
    public interface OnGetCommodityProjectionListener {
        void onSuccess(GoodsShadowResultEntity entity);

        void onFailed(GoodsShadowResultEntity entity);
    }

}
