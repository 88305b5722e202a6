/*
 * Requests the pending push messages and turns the JSON reply into one list of PushMsgEntity
 * objects. The request sends an empty deviceToken, the app code and the otherDeviceToken given to
 * setParams. onNetResponse reads two arrays, "getPushV1Msg" and "getPushV2Msg", and parses each
 * with its own loop, because the two layouts keep the same fields under different keys and
 * nesting. Both loops append to one list, V1 items first, and skip malformed items and items that
 * PushUtils.isTimeToLive rejects. Both loops also pack expiry and origin fields into a JSON string
 * through getExpiredJsonString. The result is wrapped in a CommonNetResult marked successful.
 */
package com.mivaro.mobile.yunxin.common.network.task;

import android.content.Context;
import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.bean.PushMsgEntity;
import com.mivaro.mobile.yunxin.common.config.YunxinChatConfig;
import com.mivaro.mobile.yunxin.common.network.http.result.CommonNetResult;
import com.mivaro.mobile.yunxin.common.utils.LogStatisticsUtils;
import com.mivaro.mobile.yunxin.common.utils.biz.PushUtils;
import com.mivaro.mobile.yunxin.common.utils.common.DataUtils;
import com.mivaro.mobile.yunxin.common.utils.common.StringUtils;
import com.mivaro.mobile.yunxin.depend.impl.YunXinConfig;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取消息列表
 */
public class GeneralPushMessageTask extends SuningJsonTask {

    private static final String TAG = "GeneralPushMessageTask";
    /**
     * Starts as an empty string, so the request body has a non-null value here even when setParams
     * is never called.
     */
    private String otherDeviceToken = "";
    private Context context;

    public GeneralPushMessageTask(Context context) {
        this.context = context;
    }

    @Override
    public String getUrl() {
        return YunxinChatConfig.getInstance(context).getChatTimelyYunXinGeneralPushMessageUrl();
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> paramsList = new ArrayList<>();
        // deviceToken is always sent empty; only otherDeviceToken carries a caller-supplied token.
        paramsList.add(new BasicNameValuePair("deviceToken", ""));
        paramsList.add(new BasicNameValuePair("appCode", YunXinConfig.getInstance().getAppCode()));
        paramsList.add(new BasicNameValuePair("otherDeviceToken", otherDeviceToken));
        return paramsList;
    }

    @Override
    public int getMethod() {
        // The numeric method code is passed to SuningJsonTask, which decides how the request is
        // sent.
        return 1;
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject jsonObject) {
        SuningLog.i(TAG, "_fun#onNetResponse");
        // A null reply logs the same failure statistic that an empty result and a parse exception
        // log, and returns null rather than an empty result.
        if (jsonObject == null) {
            SuningLog.w(TAG, "_fun#onNetResponse:response is null");
            LogStatisticsUtils.getInstance(context).doLogStatisticsFail(context, "\u4e91\u4fe1\u6d88\u606f\u4e2d\u5fc3"
                    , getUrl(), LogStatisticsUtils.getLogCode("apppushall", "2102"), "\u63a5\u53e3\u6210\u529f\u6570\u636e\u4e3a\u7a7a"
                    , getClass());
            return null;
        }

        JSONArray jsonArrayV1 = jsonObject.optJSONArray("getPushV1Msg");//老版数据接口
        JSONArray jsonArrayV2 = jsonObject.optJSONArray("getPushV2Msg");//新版数据接口
        // Parsing stops here only when both keys are absent or not arrays. If either is present,
        // even with zero length, the method goes on and can return a successful result with an
        // empty list.
        if (jsonArrayV1 == null && jsonArrayV2 == null) {
            SuningLog.w(TAG, "_fun#onNetResponse:request success but result is null ");
            LogStatisticsUtils.getInstance(context).doLogStatisticsFail(context, "\u4e91\u4fe1\u6d88\u606f\u4e2d\u5fc3"
                    , getUrl(), LogStatisticsUtils.getLogCode("apppushall", "2102"), "\u63a5\u53e3\u6210\u529f\u6570\u636e\u4e3a\u7a7a"
                    , getClass());
            return null;
        }

        PushMsgEntity pushMsg;
        JSONObject jsonItem;
        // Shared by both loops, so the V1 messages come before the V2 messages. Each `continue`
        // below leaves the current item out of the list.
        List<PushMsgEntity> mList = new ArrayList<>();
        try {
            if (jsonArrayV1 != null && jsonArrayV1.length() > 0) {
                int length = jsonArrayV1.length();
                for (int i = 0; i < length; i++) {
                    // The entity is created before the null checks, so a skipped item just
                    // discards it.
                    pushMsg = new PushMsgEntity();
                    jsonItem = jsonArrayV1.optJSONObject(i);
                    if (jsonItem == null) {
                        continue;
                    }

                    JSONObject bodyObject = jsonItem.optJSONObject("body");
                    if (bodyObject == null) {
                        continue;
                    }
                    JSONObject headObject = jsonItem.optJSONObject("head");
                    if (headObject == null) {
                        continue;
                    }
                    //head与body数据
                    pushMsg.setMsgId(headObject.optString("id"));
                    pushMsg.setMsgType(bodyObject.optString("category"));
                    pushMsg.setChannelId(PushUtils.prefixPushChannelId(pushMsg.getMsgType()));
                    long msgTime = DataUtils.getMessageTime(headObject.optString("date"));
                    // A parsed time of 0 is replaced by DataUtils.getStepMessageTime(), so no
                    // stored message has time 0 from this path.
                    msgTime = msgTime == 0 ? DataUtils.getStepMessageTime() : msgTime;
                    pushMsg.setMsgTime(msgTime);
                    pushMsg.setMsgTimeToLive(bodyObject.optString("timeToLive"));
                    // In V1 the time-to-live check runs before any content is read, so a message
                    // it rejects is dropped even if its content is valid.
                    if (PushUtils.isTimeToLive(pushMsg.getMsgTimeToLive())) {
                        SuningLog.w(TAG, "_fun#onNetResponse: the push msg is time to live");
                        continue;
                    }
                    pushMsg.setIsSilent(bodyObject.optInt("silent"));

                    //内容数据
                    JSONObject contentObject = bodyObject.optJSONObject("content");
                    if (contentObject == null) {
                        SuningLog.w(TAG, "_fun#onNetResponse: content is null");
                        continue;
                    }
                    pushMsg.setMsgTitle(contentObject.optString("title"));
                    pushMsg.setMsgContent(contentObject.optString("details"));

                    JSONArray imgsObject = contentObject.optJSONArray("imgs");
                    if (imgsObject != null && imgsObject.length() > 0) {
                        // Image URLs are joined with commas. For example, ["a","b","c"] becomes
                        // "a,b,c", and a single element is stored without a comma.
                        String imgs = "";
                        int imgsSize = imgsObject.length();
                        for (int m = 0; m < imgsSize; m++) {
                            if (m == 0) {
                                imgs = imgsObject.optString(0);
                            } else {
                                imgs += "," + imgsObject.optString(m);
                            }
                        }
                        pushMsg.setMsgImgs(imgs);
                    }
                    pushMsg.setMsgAction(contentObject.optString("action"));
                    // "args" is stored as JSON text when it is an object; otherwise its string
                    // form is stored, which is "" when the key is absent.
                    JSONObject msgParamsObject = contentObject.optJSONObject("args");
                    if (msgParamsObject != null) {
                        pushMsg.setMsgParams(msgParamsObject.toString());
                    } else {
                        pushMsg.setMsgParams(contentObject.optString("args"));
                    }
                    pushMsg.setExpireTime(contentObject.optString("deadline"));
                    pushMsg.setIsDisplay(contentObject.optString("display"));
                    pushMsg.setPushContent(contentObject.optString("pushContent"));

                    JSONObject styleObject = contentObject.optJSONObject("style");
                    if (styleObject != null) {
                        pushMsg.setMsgTemplet(styleObject.optString("templet"));
                        // Any templet outside "1" to "8", including "" when the key is missing,
                        // falls back to "1". For example, "9" becomes "1".
                        if (!"1".equals(pushMsg.getMsgTemplet()) && !"2".equals(pushMsg.getMsgTemplet())
                                && !"3".equals(pushMsg.getMsgTemplet()) && !"4".equals(pushMsg.getMsgTemplet())
                                && !"5".equals(pushMsg.getMsgTemplet()) && !"6".equals(pushMsg.getMsgTemplet())
                                && !"7".equals(pushMsg.getMsgTemplet()) && !"8".equals(pushMsg.getMsgTemplet())) {
                            pushMsg.setMsgTemplet("1");
                        }
                        if ("6".equals(pushMsg.getMsgTemplet())) {
                            // categoryType is not set anywhere in this method, so the check sees
                            // whatever value PushMsgEntity holds after construction.
                            if (pushMsg.getCategoryType() > 0) {
                                pushMsg.setMsgTemplet("102");
                            }
                            // Template 6 displays the title as the content, which overwrites the
                            // "details" text set above.
                            pushMsg.setMsgContent(pushMsg.getMsgTitle());
                        }
                        String expiredMark = styleObject.optString("expiredMark");
                        // Text longer than 20 by getContentByteLength is cleared, not truncated.
                        // The same limit of 20 applies to the labels below.
                        if (StringUtils.getContentByteLength(expiredMark) > 20) {
                            expiredMark = "";
                        }
                        pushMsg.setMsgExpiredMark(expiredMark);
                    }
                    JSONObject linkObject = contentObject.optJSONObject("link");
                    // Stays null when there is no link object; getExpiredJsonString stores null as
                    // "".
                    String expireHref = null;
                    if (linkObject != null) {
                        pushMsg.setMsgPath(linkObject.optString("href"));
                        String detailLabel = linkObject.optString("label");
                        if (StringUtils.getContentByteLength(detailLabel) > 20) {
                            detailLabel = "";
                        }
                        pushMsg.setMsgDetailLabel(detailLabel);
                        String expiredLabel = linkObject.optString("alt");
                        if (StringUtils.getContentByteLength(expiredLabel) > 20) {
                            expiredLabel = "";
                        }
                        pushMsg.setMsgExpiredLabel(expiredLabel);
                        pushMsg.setMsgExpiredDetailFlag(linkObject.optString("expired"));
                        expireHref = linkObject.optString("expireHref");
                    }

                    // V1 passes the raw expireAction and skipType fields and the body's msgId as
                    // bodyId, while "from" comes from the head.
                    pushMsg.setMsgExpand(getExpiredJsonString(contentObject.optString("expireAction"), expireHref,
                            contentObject.optString("skipType"), headObject.optString("from"), bodyObject.optString("msgId")));
                    // Every stored message starts with isExpired "1" and readState 0, in both
                    // loops.
                    pushMsg.setIsExpired("1");
                    pushMsg.setReadState(0);
                    pushMsg.setMsgRemark(contentObject.optString("remark"));

                    JSONArray msgItems = contentObject.optJSONArray("items");
                    if (msgItems != null) {
                        pushMsg.setMsgItems(msgItems.toString());
                    }

                    SuningLog.i(TAG, "_fun#onNetResponse:request success pushMag =  " + pushMsg);
                    mList.add(pushMsg);
                }
            }

            // V2 keeps delivery rules under content.policy and display fields under
            // content.msgContent. Here the content check comes before the id and time are read.
            if (jsonArrayV2 != null && jsonArrayV2.length() > 0) {
                int length = jsonArrayV2.length();
                for (int i = 0; i < length; i++) {
                    pushMsg = new PushMsgEntity();
                    jsonItem = jsonArrayV2.optJSONObject(i);
                    if (jsonItem == null) {
                        continue;
                    }

                    JSONObject bodyObject = jsonItem.optJSONObject("body");
                    if (bodyObject == null) {
                        continue;
                    }
                    JSONObject headObject = jsonItem.optJSONObject("head");
                    if (headObject == null) {
                        continue;
                    }
                    //内容数据
                    JSONObject contentObject = bodyObject.optJSONObject("content");
                    if (contentObject == null) {
                        SuningLog.w(TAG, "_fun#onNetResponse: content is null");
                        continue;
                    }
                    pushMsg.setMsgId(headObject.optString("id"));
                    long msgTime = DataUtils.getMessageTime(headObject.optString("date"));
                    msgTime = msgTime == 0 ? DataUtils.getStepMessageTime() : msgTime;
                    pushMsg.setMsgTime(msgTime);
                    pushMsg.setIsSilent(bodyObject.optInt("silent"));
                    JSONObject policyObject = contentObject.optJSONObject("policy");
                    // The time-to-live check runs only when policy is present. Without a policy
                    // the message is kept, and pushType, display and the expiry times stay unset.
                    if (policyObject != null) {
                        pushMsg.setPushType(policyObject.optString("pushType"));
                        pushMsg.setIsDisplay(policyObject.optString("display"));
                        pushMsg.setMsgTimeToLive(policyObject.optString("destroyTime"));
                        if (PushUtils.isTimeToLive(pushMsg.getMsgTimeToLive())) {
                            SuningLog.w(TAG, "_fun#onNetResponse: the push msg is time to live");
                            continue;
                        }
                        pushMsg.setExpireTime(policyObject.optString("expireTime"));
                        pushMsg.setPushExpireTime(policyObject.optString("pushExpireTime"));
                    }

                    JSONObject msgContentObject = contentObject.optJSONObject("msgContent");
                    // A missing msgContent still keeps the message, with only the id, time, silent
                    // flag and policy fields filled in.
                    if (msgContentObject == null) {
                        //do nothing
                    } else {
                        pushMsg.setMsgTitle(msgContentObject.optString("title"));
                        pushMsg.setMsgContent(msgContentObject.optString("content"));
                        pushMsg.setMsgType(msgContentObject.optString("category"));
                        pushMsg.setChannelId(PushUtils.prefixPushChannelId(pushMsg.getMsgType()));
                        JSONArray imgsObject = msgContentObject.optJSONArray("imgs");
                        if (imgsObject != null && imgsObject.length() > 0) {
                            String imgs = "";
                            int imgsSize = imgsObject.length();
                            for (int m = 0; m < imgsSize; m++) {
                                if (m == 0) {
                                    imgs = imgsObject.optString(0);
                                } else {
                                    imgs += "," + imgsObject.optString(m);
                                }
                            }
                            pushMsg.setMsgImgs(imgs);
                        }
                        String detailLabel = msgContentObject.optString("detailLabel");
                        if (StringUtils.getContentByteLength(detailLabel) > 20) {
                            detailLabel = "";
                        }
                        pushMsg.setMsgDetailLabel(detailLabel);
                        pushMsg.setMsgRemark(msgContentObject.optString("remark"));
                        pushMsg.setMsgTemplet(msgContentObject.optString("templet"));
                        if (!"1".equals(pushMsg.getMsgTemplet()) && !"2".equals(pushMsg.getMsgTemplet())
                                && !"3".equals(pushMsg.getMsgTemplet()) && !"4".equals(pushMsg.getMsgTemplet())
                                && !"5".equals(pushMsg.getMsgTemplet()) && !"6".equals(pushMsg.getMsgTemplet())
                                && !"7".equals(pushMsg.getMsgTemplet()) && !"8".equals(pushMsg.getMsgTemplet())) {
                            pushMsg.setMsgTemplet("1");
                        }
                        if ("6".equals(pushMsg.getMsgTemplet())) {
                            if (pushMsg.getCategoryType() > 0) {
                                pushMsg.setMsgTemplet("102");
                            }
                            pushMsg.setMsgContent(pushMsg.getMsgTitle());
                        }
                        // V2 reads the mark from the key "expireMask", while V1 reads
                        // "expiredMark" from style.
                        String expireMark = msgContentObject.optString("expireMask");
                        if (StringUtils.getContentByteLength(expireMark) > 20) {
                            expireMark = "";
                        }
                        pushMsg.setMsgExpiredMark(expireMark);
                        // V2 stores "actionType" as msgAction and "action" as msgPath, whereas V1
                        // takes msgAction from "action" and msgPath from link.href.
                        pushMsg.setMsgAction(msgContentObject.optString("actionType"));
                        pushMsg.setMsgPath(msgContentObject.optString("action"));

                        JSONObject msgParamsObject = msgContentObject.optJSONObject("actionParam");// 跳转所需参数
                        if (msgParamsObject != null) {
                            pushMsg.setMsgParams(msgParamsObject.toString());
                        } else {
                            pushMsg.setMsgParams(msgContentObject.optString("actionParam"));
                        }

                        String skipType;
                        // skipType comes from getPushMsgAction(), not from the msgAction set
                        // above: "1" or "2" gives "2", and anything else, including "0" or empty,
                        // gives "-1".
                        if ("0".equals(pushMsg.getPushMsgAction())) {
                            skipType = "-1";
                        } else if ("1".equals(pushMsg.getPushMsgAction())
                                || "2".equals(pushMsg.getPushMsgAction())) {
                            skipType = "2";
                        } else {
                            skipType = "-1";
                        }

                        // Unlike V1, bodyId here is the head id already stored as msgId, and
                        // expireHref is getPushMsgPath().
                        pushMsg.setMsgExpand(getExpiredJsonString(pushMsg.getMsgAction(), pushMsg.getPushMsgPath(),
                                skipType, headObject.optString("from"), pushMsg.getMsgId()));

                        JSONArray msgItems = msgContentObject.optJSONArray("items");
                        if (msgItems != null && msgItems.length() > 0) {
                            // Each item is rebuilt under new keys: actionType→action,
                            // actionParam→adId, action→href, images→itemImgs, title→itemTitle. opt
                            // returns null for a missing key and JSONObject.put with null leaves
                            // that key out, but itemImgs uses optString, so it is "" when missing.
                            JSONArray array = new JSONArray();
                            for (int j = 0; j < msgItems.length(); j++) {
                                JSONObject newItemObject = new JSONObject();
                                // The cast throws ClassCastException when an element is not a JSON
                                // object; the catch below then ends all remaining parsing.
                                JSONObject oldItemObject = (JSONObject) msgItems.get(j);
                                newItemObject.put("action", oldItemObject.opt("actionType"));
                                newItemObject.put("adId", oldItemObject.opt("actionParam"));
                                newItemObject.put("href", oldItemObject.opt("action"));
                                newItemObject.put("itemImgs", oldItemObject.optString("images"));
                                newItemObject.put("itemTitle", oldItemObject.opt("title"));
                                array.put(newItemObject);
                            }
                            pushMsg.setMsgItems(array.toString());
                        }
                        String expiredLabel = msgContentObject.optString("alt");
                        if (StringUtils.getContentByteLength(expiredLabel) > 20) {
                            expiredLabel = "";
                        }
                        pushMsg.setMsgExpiredLabel(expiredLabel);
                    }
                    pushMsg.setIsExpired("1");
                    pushMsg.setReadState(0);
                    SuningLog.i(TAG, "_fun#onNetResponse:request success pushMag =  " + pushMsg);
                    mList.add(pushMsg);
                }
            }
        } catch (Exception ex) {
            // The catch sits outside both loops, so any exception stops parsing of every later
            // item. Messages already added stay in mList and are still returned as a success.
            LogStatisticsUtils.getInstance(context).doLogStatisticsFail(context, "\u4e91\u4fe1\u6d88\u606f\u4e2d\u5fc3"
                    , getUrl(), LogStatisticsUtils.getLogCode("apppushall", "2102"), "\u63a5\u53e3\u6210\u529f\u6570\u636e\u4e3a\u7a7a"
                    , getClass());
            SuningLog.i(TAG, "_fun#onNetResponse: Exception ex=  " + ex);
        }
        // Marked successful whenever the arrays check passed, even if the list is empty or an
        // exception cut parsing short.
        return new CommonNetResult<>(true, mList);
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError suningNetError) {
        SuningLog.w(TAG, "_fun#onNetErrorResponse");
        // A network error returns null without logging the failure statistic that the reply path
        // logs.
        return null;
    }

    @Override
    public String toString() {
        // The deviceToken label is followed by no value, matching the always-empty deviceToken
        // parameter.
        return "GeneralPushMessageTask [deviceToken=" + ",otherDeviceToken = " + otherDeviceToken + "]";
    }

    /**
     * Builds a five-key JSON string, storing each null or empty argument as "". It returns null
     * only if building the JSON throws. For example, ("", null, "2", "sys", "m1") gives
     * {"expireAction":"","expireHref":"","skipType":"2","from":"sys","bodyId":"m1"}.
     */
    private String getExpiredJsonString(String expireAction, String expireHref, String skipType, String from, String bodyId) {
        try {
            JSONObject object = new JSONObject();
            object.put("expireAction", TextUtils.isEmpty(expireAction) ? "" : expireAction);
            object.put("expireHref", TextUtils.isEmpty(expireHref) ? "" : expireHref);
            object.put("skipType", TextUtils.isEmpty(skipType) ? "" : skipType);
            object.put("from", TextUtils.isEmpty(from) ? "" : from);
            object.put("bodyId", TextUtils.isEmpty(bodyId) ? "" : bodyId);
            SuningLog.i(TAG, "_fun#getExpiredJsonString:" + object.toString());
            return object.toString();
        } catch (Exception ex) {
            SuningLog.e(TAG, "_fun#getExpiredJsonString:" + ex);
        }
        return null;
    }

    /**
     * 设置Push请求的参数
     *
     * @param otherDeviceToken
     */
    public void setParams(String otherDeviceToken) {
        // Takes effect only if called before getRequestBody builds the parameter list.
        this.otherDeviceToken = otherDeviceToken;
    }

}
