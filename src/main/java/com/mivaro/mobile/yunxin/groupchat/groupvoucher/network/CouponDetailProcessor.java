/*
 * Requests one coupon activity's detail from the configured coupon-detail URL and gives the
 * listener either the activity detail or a failure message. A caller builds the processor with a
 * context and a listener, then calls post with an activity id. post stores the id, attaches the
 * private result callback and runs the task. The base task then builds the request from getUrl and
 * getRequestBody and parses the reply into the class that getModuleClass names. The callback sorts
 * the outcome into onSuccess or onFail.
 */
package com.mivaro.mobile.yunxin.groupchat.groupvoucher.network;

import android.content.Context;

import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.config.YunxinChatConfig;
import com.mivaro.mobile.yunxin.common.network.http.result.CommonNetResult;
import com.mivaro.mobile.yunxin.common.service.im.manager.ConnectionManager;
import com.mivaro.mobile.yunxin.depend.impl.YunXinConfig;
import com.mivaro.mobile.yunxin.groupchat.groupqrcode.network.BaseGroupJsonTask;
import com.mivaro.mobile.yunxin.groupchat.groupqrcode.network.GroupResultListener;
import com.mivaro.mobile.yunxin.groupchat.groupvoucher.bean.CouponDetailEntity;

import java.util.ArrayList;
import java.util.List;

public class CouponDetailProcessor extends BaseGroupJsonTask<CouponDetailEntity> {


    /**
     * Receives only the ActDetail part of the reply. When it is null, every result is dropped
     * without a log.
     */
    private GroupResultListener<CouponDetailEntity.ActDetail> mListener;
    /**
     * post sets this and getRequestBody reads it, so it must be set before execute. Calling post
     * again with another id replaces the earlier one.
     */
    private String activityId;
    private Context context;

    private SuningNetTask.OnResultListener onResultListener = new SuningNetTask.OnResultListener() {

        @Override
        public <T> void onResult(SuningNetTask<T> suningNetTask, SuningNetResult suningNetResult) {
            // With no listener there is nowhere to report, so the result is ignored before any
            // check or logging.
            if (mListener == null) return;
            if (suningNetResult != null && suningNetResult.isSuccess()) {
                // The cast assumes a successful result is a CommonNetResult. Any other result type
                // would throw ClassCastException here.
                CommonNetResult commonNetResult = (CommonNetResult) suningNetResult;
                final CouponDetailEntity entity = (CouponDetailEntity) commonNetResult.getData();
                // A successful transfer with no parsed data still counts as failure. onFail gets
                // null because there is no server message to show.
                if (entity == null) {
                    mListener.onFail(null);
                    return;
                }
                // There are two levels of success: the transport's and the entity's own flag. When
                // the entity reports failure, its return message goes to onFail.
                if (entity.isSuccess()) {
                    mListener.onSuccess(entity.getActDetail());
                } else {
                    mListener.onFail(entity.getReturnMsg());
                }
            } else {
                SuningLog.w(TAG, "_fun#onResult:result is empty");
                mListener.onFail(null);
            }
        }
    };

    public CouponDetailProcessor(Context context, GroupResultListener<CouponDetailEntity.ActDetail> listener) {
        this.mListener = listener;
        this.context = context;
    }

    /**
     * 直接网络请求
     *
     * @param activityId
     */
    public void post(String activityId) {
        this.activityId = activityId;
        setOnResultListener(onResultListener);
        execute();
    }


    @Override
    protected Class<CouponDetailEntity> getModuleClass() {
        return CouponDetailEntity.class;
    }

    @Override
    public String getUrl() {
        return YunxinChatConfig.getInstance(context).getCouponDetailUrl();
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> sendData = new ArrayList<NameValuePair>();
        // The session id is read when the request is built, not when post is called, so it matches
        // the connection at send time.
        sendData.add(new BasicNameValuePair("sessionId", ConnectionManager.getInstance().getSessionId()));
        sendData.add(new BasicNameValuePair("activityId", activityId));
        sendData.add(new BasicNameValuePair("sessionAppCode", YunXinConfig.getInstance().getAppCode()));
        return sendData;
    }
}
