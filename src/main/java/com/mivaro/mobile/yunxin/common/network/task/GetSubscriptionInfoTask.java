/*
 * Fetches the details of one subscription account by its code and turns the JSON reply into a
 * SubscriptionEntity that carries a ConversationEntity built from the reply's parent node. The
 * caller constructs the task with a Context, calls setParams, and the JSON task base class then
 * asks it for the URL, method and request body before handing the reply to onNetResponse or
 * onNetErrorResponse. A failed CommonNetResult means the server answered with a code other than
 * 1000; null means there was no reply, no data or parent node, a parse exception, or a network
 * error.
 */
package com.mivaro.mobile.yunxin.common.network.task;

import android.content.Context;

import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.bean.ConversationEntity;
import com.mivaro.mobile.yunxin.common.bean.SubscriptionEntity;
import com.mivaro.mobile.yunxin.common.config.YunxinChatConfig;
import com.mivaro.mobile.yunxin.common.network.http.result.CommonNetResult;
import com.mivaro.mobile.yunxin.common.utils.biz.PushUtils;
import com.mivaro.mobile.yunxin.common.utils.common.DataUtils;
import com.mivaro.mobile.yunxin.depend.impl.YunXinConfig;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 根据订阅号编码获取订阅号信息，用以聊天
 */

public class GetSubscriptionInfoTask extends SuningJsonTask {

    private static final String TAG = "GetSubscriptionInfoTask";
    /**
     * The app code is read once, when the task object is built, so a later change to the
     * configured app code does not reach a task that already exists.
     */
    private String appCode = YunXinConfig.getInstance().getAppCode();
    private String userCode = "";
    private String subscriptionCode;
    private int categoryType;
    private Context context;

    public GetSubscriptionInfoTask(Context context) {
        this.context = context;
    }

    /**
     * Call this before the task runs; otherwise subscriptionCode is null, categoryType is 0 and
     * userCode stays the empty string.
     */
    public void setParams(String userCode, String subscriptionId, int categoryType) {
        this.userCode = userCode;
        this.subscriptionCode = subscriptionId;
        this.categoryType = categoryType;
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("userCode", userCode));
        params.add(new BasicNameValuePair("appCode", appCode));
        params.add(new BasicNameValuePair("categoryType", String.valueOf(categoryType)));
        // The subscription code goes out under the key "categoryCode", not under a subscription
        // key.
        params.add(new BasicNameValuePair("categoryCode", subscriptionCode));
        return params;
    }

    @Override
    public int getMethod() {
        // The method code is fixed for this task; GroupContactTask in the same package returns 1
        // here instead.
        return 0;
    }

    @Override
    public String getUrl() {
        return YunxinChatConfig.getInstance(context).getChatTimelyYunXinQuerySubscriptionInfoUrl();
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject jsonObject) {
        SuningLog.i(TAG, "_fun#onNetResponse:jsonObject = " + jsonObject);
        if (jsonObject == null) {
            SuningLog.w(TAG, "_fun#onNetResponse:response is null");
            return null;
        }
        try {
            // Only the exact string "1000" counts as success. Any other code, including a missing
            // one (optString gives ""), yields CommonNetResult(false, null) rather than null.
            String code = jsonObject.optString("code");
            if ("1000".equals(code)) {
                JSONObject body = jsonObject.optJSONObject("data");
                if (body == null) {
                    SuningLog.w(TAG, "_fun#onNetResponse:response body is null");
                    return null;
                }
                SubscriptionEntity subscriptionEntity = new SubscriptionEntity();
                subscriptionEntity.setSubscriptionName(body.optString("name"));
                subscriptionEntity.setSubscriptionDesc(body.optString("categoryDesc"));
                subscriptionEntity.setSubscriptionLogo(body.optString("headImage"));
                subscriptionEntity.setSubscriptionState(body.optInt("isRecommend"));
                subscriptionEntity.setUnReadShowType(body.optInt("msgIdentification"));
                // The update time is stamped from DataUtils.getDateMillis() at parse time and is
                // not taken from the reply.
                subscriptionEntity.setLastUpdateTime(DataUtils.getDateMillis());
                subscriptionEntity.setSubscriptionCode(body.optString("categoryCode"));
                subscriptionEntity.setSubscriptionType(body.optInt("categoryFrom"));
                subscriptionEntity.setSubscriptionTypeName(body.optString("fromName"));
                subscriptionEntity.setCategoryType(body.optInt("categoryType"));
                subscriptionEntity.setWelcomes(body.optString("welcomes"));
                subscriptionEntity.setCategoryId(body.optString("id"));
                // A freshly fetched subscription always starts with delete state 0, whatever the
                // server holds.
                subscriptionEntity.setDeleteState(0);
                subscriptionEntity.setShopCode(body.optString("sourceCategoryCode"));
                subscriptionEntity.setSubscriptionTag(body.optString("tag"));

                //初始化订阅号聊天父级信息
                JSONObject parentBody = body.optJSONObject("parent");
                // A missing parent node throws away the subscription that was already filled in:
                // the method returns null, not a partial entity.
                if (parentBody == null) {
                    SuningLog.w(TAG, "_fun#onNetResponse:response parent is null");
                    return null;
                }
                ConversationEntity mConversationEntity = new ConversationEntity();
                mConversationEntity.setCategoryType(parentBody.optInt("categoryType"));
                // The channel id is the parent's categoryCode after
                // PushUtils.prefixSubscriptionChannelId, not the raw code.
                mConversationEntity.setChannelId(PushUtils.prefixSubscriptionChannelId(parentBody.optString("categoryCode")));
                mConversationEntity.setContactName(parentBody.optString("name"));
                mConversationEntity.setContactUrl(parentBody.optString("headImage"));
                // Contact type "3" and conversation type 3 are fixed for every parent built here,
                // and show-number is fixed at 1.
                mConversationEntity.setContactType(String.valueOf(3));
                mConversationEntity.setConversationType(3);
                mConversationEntity.setLeaf(parentBody.optInt("isLeafNode"));
                mConversationEntity.setShowDescription(parentBody.optString("categoryDesc"));
                // The parent's welcome message is copied from the child's "welcomes" field, so
                // setWelcomes above must run before this line.
                mConversationEntity.setWelcomeMsg(subscriptionEntity.getWelcomes());
                mConversationEntity.setShowNum(1);
                mConversationEntity.setShowUp(parentBody.optInt("showSpan"));
                mConversationEntity.setCategoryId(parentBody.optString("id"));
                subscriptionEntity.setParent(mConversationEntity);

                return new CommonNetResult<>(true, subscriptionEntity);
            } else {
                return new CommonNetResult<>(false, null);
            }
        } catch (Exception ex) {
            // Any exception thrown while reading the reply or filling the entities is logged and
            // turned into null, the same result as a missing data node.
            SuningLog.e(TAG, "_fun#onNetResponse:json exception = " + ex);
            return null;
        }
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        SuningLog.w(TAG, "_fun#onNetErrorResponse");
        // Network errors also produce null, so callers cannot tell them apart from parse failures.
        return null;
    }

    @Override
    public String toString() {
        return "GetSubscriptionInfoTask{" +
                "categoryType=" + categoryType +
                ", appCode='" + appCode + '\'' +
                ", userCode='" + userCode + '\'' +
                ", categoryCode='" + subscriptionCode + '\'' +
                '}';
    }
}
