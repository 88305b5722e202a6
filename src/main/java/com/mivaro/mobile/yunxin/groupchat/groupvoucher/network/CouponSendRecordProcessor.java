/*
 * Tells the server that a coupon was sent into a group, with the group id, coupon id and count.
 * post stores the three values, attaches a result callback that does nothing, and executes.
 * getRequestBody reads the stored values when the task builds its request. The reply is parsed as
 * a CouponDetailEntity, as getModuleClass names, but nothing here reads it, so callers learn
 * nothing of the outcome.
 */
package com.mivaro.mobile.yunxin.groupchat.groupvoucher.network;

import android.content.Context;

import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.yunxin.common.config.YunxinChatConfig;
import com.mivaro.mobile.yunxin.common.service.im.manager.ConnectionManager;
import com.mivaro.mobile.yunxin.depend.impl.YunXinConfig;
import com.mivaro.mobile.yunxin.groupchat.groupqrcode.network.BaseGroupJsonTask;
import com.mivaro.mobile.yunxin.groupchat.groupvoucher.bean.CouponDetailEntity;

import java.util.ArrayList;
import java.util.List;

public class CouponSendRecordProcessor extends BaseGroupJsonTask<CouponDetailEntity> {

    private Context context;
    /**
     * These three fields stay null until post sets them just before execute.
     */
    private String groupId;
    private String couponId;
    private String couponNum;

    /**
     * The empty body drops the outcome of the record request, whether it succeeds or fails.
     */
    private OnResultListener onResultListener = new OnResultListener() {

        @Override
        public <T> void onResult(SuningNetTask<T> suningNetTask, SuningNetResult suningNetResult) {
        }
    };

    public CouponSendRecordProcessor(Context context) {
        this.context = context;
    }

    public void post(String groupId, String couponId, String couponNum) {
        this.groupId = groupId;
        this.couponId = couponId;
        this.couponNum = couponNum;
        setOnResultListener(onResultListener);
        execute();
    }

    @Override
    protected Class<CouponDetailEntity> getModuleClass() {
        return CouponDetailEntity.class;
    }

    @Override
    public String getUrl() {
        return YunxinChatConfig.getInstance(context).getGroupSendCouponRecordUrl();
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> sendData = new ArrayList<NameValuePair>();
        sendData.add(new BasicNameValuePair("sessionId", ConnectionManager.getInstance().getSessionId()));
        sendData.add(new BasicNameValuePair("groupId", groupId));
        sendData.add(new BasicNameValuePair("couponId", couponId));
        // The count is passed on as the caller's string, unparsed and unchecked.
        sendData.add(new BasicNameValuePair("couponNum", couponNum));
        sendData.add(new BasicNameValuePair("sessionAppCode", YunXinConfig.getInstance().getAppCode()));
        return sendData;
    }
}
