/*
 * Requests one page of subscription labels for a customer number through a SubscriptionListTask
 * and passes the parsed SubscriptionListJsonBean to a listener. The callback reports null on a
 * null or failed result. Otherwise it casts the result to CommonNetResult and the result's data to
 * the bean. The listener may be null, in which case the outcome is only logged.
 */
package com.mivaro.mobile.yunxin.common.network.logical;

import android.content.Context;
import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.bean.SubscriptionListJsonBean;
import com.mivaro.mobile.yunxin.common.network.http.result.CommonNetResult;
import com.mivaro.mobile.yunxin.common.network.task.SubscriptionListTask;

/**
 * 批量获取订阅标签数据
 */
public class SubscriptionListProcessor {
    private Context context;
    private SubscriptionListListener mListener;
    /**
     * Holds the customer number of the latest request, with null or empty turned into an empty
     * string.
     */
    private String mCustomerNum;
    private static final String TAG = "SubscriptionListProcessor";

    public SubscriptionListProcessor(Context context, SubscriptionListListener listener) {
        this.context = context;
        this.mListener = listener;
    }


    public void post(String customerNum, int page, int count) {
        mCustomerNum = TextUtils.isEmpty(customerNum) ? "" : customerNum;
        SubscriptionListTask task = new SubscriptionListTask(context);
        // The task receives the customerNum argument as given, which may be null or empty, with
        // page and count unchanged.
        task.setParams(customerNum,page, count);
        task.setOnResultListener(onResultListener);
        SuningLog.i(TAG, "_fun#post" + " task = " + task);
        task.setPageName("com.mivaro.mobile.yunxin.activity.SubscribeInfoActivity");
        task.execute();
    }

    private SuningNetTask.OnResultListener onResultListener = new SuningNetTask.OnResultListener() {
        @Override
        public <T> void onResult(SuningNetTask<T> task, SuningNetResult result) {
            if (result == null || !result.isSuccess()) {
                SuningLog.w(TAG, "_fun#onResult:result is empty");
                if (mListener != null) {
                    mListener.onResult(null);
                }
                return;
            } else {
                // A successful result is expected to be a CommonNetResult whose data is a
                // SubscriptionListJsonBean; any other type would throw ClassCastException in this
                // callback.
                CommonNetResult netResult = (CommonNetResult) result;
                SuningLog.i(TAG, "_fun#onResult:result success , SubscriptionListJsonBean " + netResult.getData());
                if (mListener != null) {
                    mListener.onResult((SubscriptionListJsonBean)netResult.getData());
                }
            }
        }
    };

    public interface SubscriptionListListener {

        void onResult(SubscriptionListJsonBean result);
    }
}
