/*
 * Fetches one channel's info by id over the network and hands the parsed entity to a listener. A
 * caller builds it with a context, sets the id through the setter, then calls post. post builds a
 * fresh task, attaches the shared result callback and runs it. The callback reports failure when
 * the result is null or not successful; otherwise it casts the result and passes its channel info
 * on.
 */
package com.mivaro.mobile.yunxin.common.network.logical;

import android.content.Context;

import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.bean.ChannelInfoEntity;
import com.mivaro.mobile.yunxin.common.network.http.result.ChannelAndCustomerNetInfoResult;
import com.mivaro.mobile.yunxin.common.network.task.ChannelInfoQueryByIDTask;

public class QueryChannelInfoByIdProcessor {

    private static final String TAG = QueryChannelInfoByIdProcessor.class.getSimpleName();

    private String mChannelId;
    private Context mContext;
    /**
     * Replaced on every post, so a result from an earlier task still in flight reaches whichever
     * listener was set last.
     */
    private OnQueryChannelInfoListener mListener;

    public interface OnQueryChannelInfoListener{
        void onSuccess(ChannelInfoEntity entity);
        void onFailed();
    }

    /**
     * Must run before post, because post passes this field as it stands; if it was never set, the
     * id goes out as null.
     */
    public void setmChannelId(String channelId) {
        this.mChannelId = channelId;
    }

    public QueryChannelInfoByIdProcessor(Context context) {
        mContext = context;
    }

    public void post(OnQueryChannelInfoListener listener) {
        mListener = listener;
        ChannelInfoQueryByIDTask channelInfoQueryByIDTask = new ChannelInfoQueryByIDTask(mContext);
        channelInfoQueryByIDTask.setParams(mChannelId);
        channelInfoQueryByIDTask.setOnResultListener(onResultListener);
        channelInfoQueryByIDTask.setPageName("com.mivaro.mobile.yunxin.activity.fragment.ChatFragment");
        channelInfoQueryByIDTask.execute();
    }
    private SuningNetTask.OnResultListener onResultListener = new SuningNetTask.OnResultListener(){

        @Override
        public <T> void onResult(SuningNetTask<T> task, SuningNetResult result) {
            // A null result and an unsuccessful one both end in onFailed, and the listener gets no
            // detail about which happened.
            if (result == null || !result.isSuccess()) {
                SuningLog.w(TAG, "_fun#onResult:result is empty");
                if (mListener != null){
                    mListener.onFailed();
                }
                return;

            }
            // Relies on the task yielding this result type. The success path passes getChannelInfo
            // on as is, even when it is null.
            ChannelAndCustomerNetInfoResult channelAndCustomerNetInfoResult
                    = (ChannelAndCustomerNetInfoResult) result;
            SuningLog.i(TAG, "_fun#onResult:result success , channelInfo " + channelAndCustomerNetInfoResult.getChannelInfo());
            if (mListener != null){
                mListener.onSuccess(channelAndCustomerNetInfoResult.getChannelInfo());
            }

        }
    };
}
