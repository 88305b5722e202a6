/*
 * Runs ChannelInfoQueryByOrderNumTask with customer, sales organisation, store, product and search
 * parameters, and wraps the returned ChannelInfoEntity in a ChannelBizInfoEntity held by the
 * processor. The entity passed to the constructor is reused and changed in place, so the caller's
 * own object receives the new channel info. A new entity is created only when none was given. The
 * Handler receives that biz entity as msg.obj on success, or an empty message with the failure
 * code.
 */
package com.mivaro.mobile.yunxin.common.network.logical;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.bean.ChannelBizInfoEntity;
import com.mivaro.mobile.yunxin.common.bean.ChannelInfoEntity;
import com.mivaro.mobile.yunxin.common.bean.ProductsInfoEntity;
import com.mivaro.mobile.yunxin.common.config.MessageConstant;
import com.mivaro.mobile.yunxin.common.network.http.result.CommonNetResult;
import com.mivaro.mobile.yunxin.common.network.task.ChannelInfoQueryByOrderNumTask;

public class ChannelInfoQueryByOrderNumProcessor {
    private static final String TAG = "ChannelInfoQueryByOrderNumProcessor";

    private Handler handler;
    private Context context;
    /**
     * Supplied by the constructor and possibly null. After the first success it is non-null, and
     * each later success overwrites its channel info in place rather than creating a new object.
     */
    private ChannelBizInfoEntity mChannelBizInfoEntity;
    private SuningNetTask.OnResultListener onResultListener = new SuningNetTask.OnResultListener() {

        @Override
        public <T> void onResult(SuningNetTask<T> task, SuningNetResult result) {
            if (result == null || !result.isSuccess()) {
                SuningLog.w(TAG, "_fun#onResult:result is empty");
                notifyResult(MessageConstant.MSG_CHANNELINFO_QUERY_FAILED, null);
            } else {
                CommonNetResult netResult = (CommonNetResult) result;
                // The data may be null. It is still stored, so the biz entity then carries a null
                // channel info while success is reported.
                ChannelInfoEntity channelInfoEntity = (ChannelInfoEntity) netResult.getData();
                SuningLog.i(TAG, "_fun#onResult:result success , channelInfo " + netResult);
                if (mChannelBizInfoEntity == null) {
                    mChannelBizInfoEntity = new ChannelBizInfoEntity();
                }
                mChannelBizInfoEntity.setChannelInfoEntity(channelInfoEntity);

                notifyResult(MessageConstant.MSG_CHANNELINFO_QUERY_SUCCESS, mChannelBizInfoEntity);
            }
        }
    };

    public ChannelInfoQueryByOrderNumProcessor(Context context, Handler handler, ChannelBizInfoEntity bizInfoEntity) {
        this.context = context;
        this.handler = handler;
        this.mChannelBizInfoEntity = bizInfoEntity;
    }

    public void get(String customerNo, String salesOrg, String erpStore, ProductsInfoEntity infoEntity, String isFrom, String fst, String ste, String big, String keyWord, String tp) {
        ChannelInfoQueryByOrderNumTask channelInfoQueryByOrderNumTask = new ChannelInfoQueryByOrderNumTask(context);
        channelInfoQueryByOrderNumTask.setParams(customerNo, salesOrg, erpStore, infoEntity, isFrom, fst, ste, big, keyWord, tp);
        channelInfoQueryByOrderNumTask.setOnResultListener(onResultListener);
        SuningLog.i(TAG, "_fun#post task = " + channelInfoQueryByOrderNumTask);
        channelInfoQueryByOrderNumTask.setPageName("com.mivaro.mobile.yunxin.activity.fragment.ChatFragment");
        channelInfoQueryByOrderNumTask.execute();
    }

    /**
     * The success path always passes a non-null entity, since mChannelBizInfoEntity is created
     * when missing. An empty message therefore always means failure.
     */
    private void notifyResult(int status, ChannelBizInfoEntity channelInfoEntity) {
        if (handler != null) {
            if (channelInfoEntity != null) {
                Message msg = new Message();
                msg.what = status;
                msg.obj = channelInfoEntity;
                handler.sendMessage(msg);
            } else {
                handler.sendEmptyMessage(status);
            }
        }
    }

}
