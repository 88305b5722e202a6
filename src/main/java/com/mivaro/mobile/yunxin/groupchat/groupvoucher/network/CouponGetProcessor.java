/*
 * Claims a coupon posted in a group chat. When the claim succeeds or the coupons have run out, it
 * writes the new coupon state back into the stored chat message. post records the message, the
 * activity info and an optional token, and runs the task only when both message and info are
 * non-null. getRequestBody reads its fields from these when the request is built. The result
 * callback parses a CouponGetEntity and passes its error code to analysisGetCouponResult. That
 * method saves the state through saveGetCouponMsgEntity and reports to the nested
 * GroupResultListener, whose callbacks take display text rather than data.
 */
package com.mivaro.mobile.yunxin.groupchat.groupvoucher.network;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.bean.MsgEntity;
import com.mivaro.mobile.yunxin.common.config.YunxinChatConfig;
import com.mivaro.mobile.yunxin.common.network.http.result.CommonNetResult;
import com.mivaro.mobile.yunxin.common.service.im.manager.ConnectionManager;
import com.mivaro.mobile.yunxin.depend.impl.YunXinConfig;
import com.mivaro.mobile.yunxin.groupchat.YXGroupChatDataBaseManager;
import com.mivaro.mobile.yunxin.groupchat.groupqrcode.network.BaseGroupJsonTask;
import com.mivaro.mobile.yunxin.groupchat.groupvoucher.bean.CouponActInfoEntity;
import com.mivaro.mobile.yunxin.groupchat.groupvoucher.bean.CouponGetEntity;

import java.util.ArrayList;
import java.util.List;

public class CouponGetProcessor extends BaseGroupJsonTask<CouponGetEntity> {

    protected static String TAG = CouponGetProcessor.class.getSimpleName();
    /**
     * This is the nested GroupResultListener of this class, not the generic one used by
     * CouponDetailProcessor. When it is null, results are ignored.
     */
    private GroupResultListener mListener;
    /**
     * The request body and the save step share this field and mActInfo. post sets both, and
     * getRequestBody relies on post's null check before execute.
     */
    private MsgEntity mMsgEntity;
    private CouponActInfoEntity mActInfo;

    private Context context;

    /**
     * The token is optional. getRequestBody adds it only when it is non-empty.
     */
    private String mToken;

    private SuningNetTask.OnResultListener onResultListener = new SuningNetTask.OnResultListener() {

        @Override
        public <T> void onResult(SuningNetTask<T> suningNetTask, SuningNetResult suningNetResult) {
            if (mListener == null) return;
            if (suningNetResult != null && suningNetResult.isSuccess()) {
                CommonNetResult commonNetResult = (CommonNetResult) suningNetResult;
                final CouponGetEntity entity = (CouponGetEntity) commonNetResult.getData();
                if (entity == null) {
                    mListener.onFail(null);
                    return;
                }
                // Server-side refusals are not handled here. Any parsed entity goes to
                // analysisGetCouponResult, which decides by error code.
                analysisGetCouponResult(entity.getErrorCode(), entity.getTicket());
            } else {
                SuningLog.w(TAG, "_fun#onResult:result is empty");
                mListener.onFail(null);
            }
        }
    };

    /**
     * 处理领取优惠券结果
     *
     * @param errorCode
     */
    public void analysisGetCouponResult(String errorCode, String ticket) {
        // "0" counts as claimed, "5" or "7" as sold out, and any other code, including null, as a
        // generic retry failure. onComplete fires only for the first two cases. For example,
        // errorCode "7" saves state "2", calls onFail with the sold-out text, then calls
        // onComplete. An unknown code calls only onFail. This method uses mListener without a null
        // check, so callers need a listener set.
        if ("0".equals(errorCode)) {
            //领取成功
            saveGetCouponMsgEntity("1");
            mListener.onSuccess("领取成功,请前往\"我的优惠券\"查看");
            mListener.onComplete();
        } else if ("5".equals(errorCode) || "7".equals(errorCode)) {
            //优惠券已领完
            saveGetCouponMsgEntity("2");
            mListener.onFail("好遗憾，券被抢光了！");
            mListener.onComplete();
        } else {
            mListener.onFail("领取失败，请重试~");
        }
    }

    /**
     * 保存领取优惠券信息
     *
     * @param couponState
     */
    private void saveGetCouponMsgEntity(String couponState) {
        // If either field is missing, nothing is saved, but the listener is still told the
        // outcome.
        if (mMsgEntity != null && mActInfo != null) {
            // The state is set on the activity info first, and then the whole object is
            // serialised. As a result, the stored JSON always carries the new state.
            mActInfo.setCouponState(couponState);
            Gson gson = new Gson();
            String msgContent = gson.toJson(mActInfo);
            // The in-memory message is updated with the same JSON written to the database, so both
            // copies agree.
            mMsgEntity.setMsgContent(msgContent);
            YXGroupChatDataBaseManager.updateGroupMessageContent(context, mMsgEntity, msgContent);
        }
    }


    public CouponGetProcessor(Context context, GroupResultListener listener) {
        this.mListener = listener;
        this.context = context;
    }

    /**
     * @param msgEntity
     * @param entity
     */
    public void post(MsgEntity msgEntity, CouponActInfoEntity entity, String token) {
        mMsgEntity = msgEntity;
        mActInfo = entity;
        mToken = token;
        // The fields are overwritten even when the call returns early. In that case no request is
        // sent and the listener hears nothing.
        if (mMsgEntity == null || mActInfo == null) {
            return;
        }

        setOnResultListener(onResultListener);
        execute();
    }

    @Override
    public String getUrl() {
        return YunxinChatConfig.getInstance(context).getCouponGetUrl();
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        // These two lines log only whether the config values are empty, never the values
        // themselves.
        SuningLog.i(TAG, "dfpToken:" + (TextUtils.isEmpty(YunXinConfig.getInstance().getDfpToken()) ? "empty" : "set"));
        SuningLog.i(TAG, "detect:" + (TextUtils.isEmpty(YunXinConfig.getInstance().getDetect()) ? "empty" : "set"));
        List<NameValuePair> sendData = new ArrayList<NameValuePair>();
        sendData.add(new BasicNameValuePair("sessionId", ConnectionManager.getInstance().getSessionId()));
        // The publisher sent with the request is the message's sender, and the group is the
        // message's group.
        sendData.add(new BasicNameValuePair("groupId", mMsgEntity.getGroupId()));
        sendData.add(new BasicNameValuePair("couponPuber", mMsgEntity.getFrom()));
        sendData.add(new BasicNameValuePair("activityId", mActInfo.getActivityId()));  //消息解析
        sendData.add(new BasicNameValuePair("activitySecretKey", mActInfo.getActivitySecretKey())); //消息解析
        sendData.add(new BasicNameValuePair("dfpToken", YunXinConfig.getInstance().getDfpToken()));
        sendData.add(new BasicNameValuePair("detect", YunXinConfig.getInstance().getDetect()));
        sendData.add(new BasicNameValuePair("channel", "MOBILE")); //来源渠道
        sendData.add(new BasicNameValuePair("ticketChannel", mActInfo.getCouponType()));
        sendData.add(new BasicNameValuePair("appCode", mActInfo.getAppCode())); //消息解析
        sendData.add(new BasicNameValuePair("sessionAppCode", YunXinConfig.getInstance().getAppCode()));
        // When the token is null or empty it is left out entirely rather than sent blank.
        if (!TextUtils.isEmpty(mToken)) {
            sendData.add(new BasicNameValuePair("token", mToken));
        }
        return sendData;
    }


    @Override
    protected Class<CouponGetEntity> getModuleClass() {
        return CouponGetEntity.class;
    }

    @Override
    public int getMethod() {
        // Returns 0 as the request method code. Among these processors, only this one and
        // SmsCodeGetProcessor override it.
        return 0;
    }

    /**
     * onSuccess and onFail receive user-facing text. onComplete follows only the claimed and
     * sold-out outcomes.
     */
    public interface GroupResultListener {

        void onSuccess(String result);

        void onRisk(String result);

        void onFail(String result);

        void onComplete();
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        return null;
    }


}
