/*
 * Requests the first batch of messages for one subscription category and turns each element of the
 * reply's data array into a PushMsgEntity. A caller builds the task with a Context, then calls
 * setParams. getRequestBody sends those two values plus the app code captured at construction, and
 * getUrl reads the endpoint from YunxinChatConfig. onNetResponse parses each element with Gson,
 * first the outer object and then its nested content string, copies fields onto the entity,
 * normalizes template, label and link values, and keeps entities that MessageUtils.isPushMsgValid
 * accepts. The outcome is a CommonNetResult carrying the list, a failed CommonNetResult, or null.
 */
package com.mivaro.mobile.yunxin.common.network.task;

import android.content.Context;

import com.google.gson.Gson;
import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.bean.PushMsgEntity;
import com.mivaro.mobile.yunxin.common.config.YunxinChatConfig;
import com.mivaro.mobile.yunxin.common.network.http.result.CommonNetResult;
import com.mivaro.mobile.yunxin.common.utils.biz.MessageUtils;
import com.mivaro.mobile.yunxin.common.utils.common.DataUtils;
import com.mivaro.mobile.yunxin.common.utils.common.StringUtils;
import com.mivaro.mobile.yunxin.depend.impl.YunXinConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 *  作用：查询服务号的首批订阅消息
 */

public class QueryFirstSubscriptionMsgTask extends SuningJsonTask{

    private static final String TAG = "QueryFirstSubscriptionMsgTask";
    private Context context;
    private String subscriptionCode; //服务号code
    private int categoryType; //消息展示页面
    /**
     * Read once when the task is constructed, so a later change to the configured app code does
     * not reach an existing task.
     */
    private String appCode = YunXinConfig.getInstance().getAppCode();//应用标识

    /**
     * Call this before the request body is built. Until then subscriptionCode is null and
     * categoryType is 0, and both go into the body as they stand; the code is sent under the key
     * categoryCode.
     */
    public void setParams(String subscriptionCode,int categoryType){
        this.subscriptionCode = subscriptionCode;
        this.categoryType = categoryType;
    }

    public QueryFirstSubscriptionMsgTask(Context context){
        this.context = context;
    }
    @Override
    public String getUrl() {
        // The endpoint is looked up from YunxinChatConfig for the stored Context on every call.
        return YunxinChatConfig.getInstance(context).getChatTimelyYunXinQueryFirstSubscriptionMsgUrl();
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> postParams = new ArrayList<>();
        postParams.add(new BasicNameValuePair("categoryCode", subscriptionCode));
        postParams.add(new BasicNameValuePair("categoryType", String.valueOf(categoryType)));
        postParams.add(new BasicNameValuePair("appCode", appCode));
        return postParams;
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject result) {
        SuningLog.i(TAG, "_fun#onNetResponse:jsonObject = " + result);
        if (result == null) {
            SuningLog.w(TAG, "_fun#onNetResponse:response is null");
            return null;
        }

        try {
            String code = result.optString("code");
            // Only the code "1000" counts as success. Any other code, including a missing one for
            // which optString gives an empty string, yields a failed CommonNetResult with null
            // data rather than null.
            if ("1000".equals(code)) {
                JSONArray jsonArray = result.optJSONArray("data");
                // A success code without a data array returns null, not an empty successful list.
                if (jsonArray == null) {
                    SuningLog.w(TAG, "_fun#onNetResponse:response data is null");
                    return null;
                }
                // One Gson instance is reused for every element and for each nested content
                // string.
                Gson gson = new Gson();
                List<PushMsgEntity>  dataList = new ArrayList<>();
                for (int i = 0 ; i < jsonArray.length() ; i++){
                    JSONObject object = jsonArray.getJSONObject(i);
                    // Parsing into a raw Map makes Gson return every JSON number as a Double. That
                    // is why numeric fields below are cast to Double and narrowed with intValue,
                    // and an absent field maps to 0.
                    Map datas = gson.fromJson(object.toString(), Map.class);
                    if (datas == null) {
                        SuningLog.w(TAG, "_fun#onNetResponse: bodyMap is null");
                        // Returning here drops every entity already collected for earlier
                        // elements, so one bad element makes the whole response null.
                        return null;
                    }
                    PushMsgEntity pushEntity = new PushMsgEntity();
                    Double id = (Double) MessageUtils.getValue(datas, "id");
                    pushEntity.setId(id == null ? 0 : id.intValue());
                    String chatId = (String) MessageUtils.getValue(datas, "categoryCode");
                    pushEntity.setChannelId(chatId);
                    Double subscriptionType = (Double) MessageUtils.getValue(datas, "categoryFrom");
                    pushEntity.setSubscriptionType(subscriptionType == null ? 0 : subscriptionType.intValue()); // 消息来源类型

                    // This local shadows the field of the same name. It holds the value the server
                    // returned for this message, not the value that was sent.
                    Double categoryType = (Double) MessageUtils.getValue(datas, "categoryType");
                    pushEntity.setCategoryType(categoryType == null ? 0 : categoryType.intValue()); // 落地页

                    String createDate = (String) MessageUtils.getValue(datas, "createDate");
                    long messageTime = DataUtils.getMessageTime(createDate);
                    // A createDate that DataUtils cannot turn into a time yields 0, and the entity
                    // then gets DataUtils.getStepMessageTime instead.
                    if (messageTime == 0) {
                        messageTime = DataUtils.getStepMessageTime();
                    }
                    pushEntity.setMsgTime(messageTime);
                    pushEntity.setMsgTimeToLive((String) MessageUtils.getValue(datas, "timeToLive")); // 消息可阅读时效范围
                    pushEntity.setAppCode((String) MessageUtils.getValue(datas, "appCode")); //应用标识
                    Double silent = (Double) MessageUtils.getValue(datas, "silent");
                    pushEntity.setIsSilent(silent == null ? 0 : silent.intValue()); // 是否静默消息
                    String content = (String) MessageUtils.getValue(datas, "content"); // 推送消息内容
                    // A single element without content also discards the whole batch and returns
                    // null.
                    if (content == null) {
                        SuningLog.w(TAG, "_fun#onNetResponse: content is null");
                        return null;
                    }

                    // content is itself a JSON string, so it is parsed a second time to reach
                    // title, details, style, link and the other nested fields.
                    Map contentMap = gson.fromJson(content, Map.class);

                    pushEntity.setMsgTitle((String) MessageUtils.getValue(contentMap, "title")); // 推送标题
                    pushEntity.setMsgContent((String) MessageUtils.getValue(contentMap, "details"));
                    pushEntity.setMsgAction((String) MessageUtils.getValue(contentMap, "action")); // 关联动作
                    pushEntity.setPushContent((String) MessageUtils.getValue(contentMap, "pushContent"));
                    pushEntity.setExpireTime((String) MessageUtils.getValue(contentMap, "deadline"));
                    pushEntity.setIsDisplay((String) MessageUtils.getValue(contentMap, "display"));

                    // When a key is absent, these containsKey checks leave the image list,
                    // parameters, template, labels and remark unset instead of calling the setters
                    // with null.
                    if (contentMap.containsKey("imgs")) {
                        List<Map<String, String>> imgsList = (List<Map<String, String>>) MessageUtils.getValue(contentMap,
                                "imgs");
                        pushEntity.setMsgImgs(MessageUtils.getImagesFromPushContent(imgsList)); // 图片列表
                    }

                    if (contentMap.containsKey("args")) {
                        Map<String, String> argsMap = (Map<String, String>) contentMap.get("args");
                        pushEntity.setMsgParams(MessageUtils.getArgsFromPushContent(argsMap)); // 参数列表
                    }

                    if (contentMap.containsKey("style")) {
                        Map<String, String> styleMap = (Map<String, String>) contentMap.get("style");
                        if (styleMap != null) {
                            pushEntity.setMsgTemplet(styleMap.get("templet"));
                            // Any template other than "1" through "8", including a missing
                            // templet, is replaced with "1". For example "9" becomes "1" while "7"
                            // stays.
                            if (!"1".equals(pushEntity.getMsgTemplet()) && !"2".equals(pushEntity.getMsgTemplet())
                                    && !"3".equals(pushEntity.getMsgTemplet()) && !"4"
                                    .equals(pushEntity.getMsgTemplet())
                                    && !"5".equals(pushEntity.getMsgTemplet()) && !"6"
                                    .equals(pushEntity.getMsgTemplet())
                                    && !"7".equals(pushEntity.getMsgTemplet()) && !"8"
                                    .equals(pushEntity.getMsgTemplet())) {
                                pushEntity.setMsgTemplet("1");
                            }
                            // Template "6" becomes "102" when the message's categoryType is above
                            // 0. In either case the title is copied over the details text, so the
                            // details from content are lost for this template.
                            if ("6".equals(pushEntity.getMsgTemplet())) {
                                if (pushEntity.getCategoryType() > 0) {
                                    pushEntity.setMsgTemplet("102");
                                }
                                pushEntity.setMsgContent(pushEntity.getMsgTitle());
                            }
                            String msgExpiredMark = styleMap.get("expiredMark");
                            // A text whose StringUtils.getContentByteLength exceeds 20 is blanked
                            // to an empty string, not cut. The same limit applies to the link's
                            // label and alt text below.
                            if (StringUtils.getContentByteLength(msgExpiredMark) > 20) {
                                msgExpiredMark = "";
                            }
                            pushEntity.setMsgExpiredMark(msgExpiredMark);// 失效标志协议
                        }
                    }

                    // Stays null unless a link map supplies expireHref, and it is passed to the
                    // expand string either way.
                    String strExpireHref = null; // 开启新窗口失效跳转链接
                    if (contentMap.containsKey("link")) {
                        Map<String, String> linkMap = (Map<String, String>) contentMap.get("link");
                        if (linkMap != null) {
                            pushEntity.setMsgPath(linkMap.get("href"));
                            String strMsgLabel = linkMap.get("label");
                            if (StringUtils.getContentByteLength(strMsgLabel) > 20) {
                                strMsgLabel = "";
                            }
                            pushEntity.setMsgDetailLabel(strMsgLabel);// 详情按钮名称
                            String strMsgExpiredLabel = linkMap.get("alt");
                            if (StringUtils.getContentByteLength(strMsgExpiredLabel) > 20) {
                                strMsgExpiredLabel = "";
                            }
                            pushEntity.setMsgExpiredLabel(strMsgExpiredLabel);// 失效按钮标题
                            pushEntity.setMsgExpiredDetailFlag(linkMap.get("expired"));// 失效标志
                            strExpireHref = linkMap.get("expireHref");
                        }
                    }

                    // Combines the content's expireAction and skipType, the link's expireHref and
                    // the outer element's contentFrom into one string through
                    // MessageUtils.getExpiredJsonString, with an empty string as the last
                    // argument.
                    pushEntity.setMsgExpand(MessageUtils.getExpiredJsonString(
                            (String) MessageUtils.getValue(contentMap, "expireAction"), strExpireHref,
                            (String) MessageUtils.getValue(contentMap, "skipType"),
                            (String) MessageUtils.getValue(datas, "contentFrom"), ""));
                    pushEntity.setIsExpired("1");//0是消息已经过期   1是消息未过期
                    pushEntity.setReadState(1); //0是已读；1是未读；默认是未读
                    if (contentMap.containsKey("remark")) {
                        pushEntity.setMsgRemark((String) MessageUtils.getValue(contentMap, "remark"));
                    }
                    // Each item is rebuilt with only action, adId, href, itemImgs and itemTitle,
                    // and the array is stored as a JSON string. A null or empty list still stores
                    // "[]" because the key is present.
                    if (contentMap.containsKey("items")) {
                        List<Map<String, Object>> slipItemsList = (List<Map<String, Object>>) contentMap.get("items");
                        JSONArray items = new JSONArray();
                        if (slipItemsList != null && slipItemsList.size() > 0) {
                            for (int dex = 0; dex < slipItemsList.size(); dex++) {
                                JSONObject item = new JSONObject();
                                item.put("action", slipItemsList.get(dex).get("action"));
                                item.put("adId", slipItemsList.get(dex).get("adId"));
                                item.put("href", slipItemsList.get(dex).get("href"));
                                // Item images go through the same helper as the message's own imgs
                                // list.
                                item.put("itemImgs", MessageUtils.getImagesFromPushContent(
                                        (List<Map<String, String>>) slipItemsList.get(dex).get("itemImgs")));
                                item.put("itemTitle", slipItemsList.get(dex).get("itemTitle"));
                                items.put(item);
                            }
                        }
                        pushEntity.setMsgItems(items.toString());
                    }
                    pushEntity.setMsgSound((String) MessageUtils.getValue(contentMap, "sound"));
                    // Only entries for which isPushMsgValid returns true are kept, so the
                    // list can be empty even on success.
                    if (MessageUtils.isPushMsgValid(pushEntity)) {
                        dataList.add(pushEntity);
                    }
                }
                // Success is returned only when every element was read without an early return or
                // exception.
                return new CommonNetResult<>(true, dataList);
            } else {
                return new CommonNetResult<>(false, null);
            }

        } catch (Exception e) {
            // Any exception is logged and falls through to return null. Examples are a cast that
            // does not match the JSON's shape or a JSONException from getJSONObject.
            SuningLog.e(TAG, "_fun#onNetResponse:json exception = " + e);
        }
        return null;
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        // Network errors are only logged and produce null, the same as a parsing failure.
        SuningLog.w(TAG, "_fun#onNetErrorResponse");
        return null;
    }

    @Override
    public String toString() {
        return "QueryFirstSubscriptionMsgTask{" +
                ", categoryCode='" + subscriptionCode + '\'' +
                ", categoryType='" + categoryType + '\'' +
                ", appCode='" + appCode + '\'' +
                '}';
    }

    @Override
    public int getMethod() {
        // The base task interprets this value; QueryRobotOrderListTask returns 1 here instead.
        return 0;
    }
}
