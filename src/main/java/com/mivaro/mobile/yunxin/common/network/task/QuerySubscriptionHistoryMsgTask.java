/*
 * Fetches one page of subscription history messages and turns each returned record into a
 * PushMsgEntity. The caller sets the category code, category type and paging cursor through
 * setPamars before the request runs. getRequestBody then sends those values, with the app code and
 * a fixed page size of 10, to the URL from YunxinChatConfig. onNetResponse unpacks each record's
 * outer fields, parses its nested content JSON string into a second map, normalizes template and
 * label values, and keeps only entities that MessageUtils.isPushMsgValid accepts. A response code
 * other than "1000" yields a failed CommonNetResult, while null or unusable data yields null.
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

public class QuerySubscriptionHistoryMsgTask extends SuningJsonTask {
    private static final String TAG = "QuerySubscriptionHistoryMsgTask";
    private Context context;
    private String subscriptionCode;
    private int categoryType;
    /**
     * Read once when the task is constructed, so a later app-code change in YunXinConfig does not
     * reach this task.
     */
    private String appCode = YunXinConfig.getInstance().getAppCode();
    /**
     * Paging cursor sent as lastId; it stays "0" unless setPamars supplies another value, and
     * setPamars stores whatever it gets, including null.
     */
    private String lastId = "0";
    /**
     * Page size is fixed; no setter changes it.
     */
    private String pageSize = "10";

    public QuerySubscriptionHistoryMsgTask(Context context) {
        this.context = context;
    }

    /**
     * Must be called before the request body is built, otherwise subscriptionCode is still null
     * when getRequestBody reads it.
     */
    public void setPamars(String subscriptionCode, int categoryType, String lastId) {
        this.subscriptionCode = subscriptionCode;
        this.categoryType = categoryType;
        this.lastId = lastId;
    }


    @Override
    public List<NameValuePair> getRequestBody() {
        // The page-size key is sent as "PageSize", exactly as written here, while the other keys
        // start in lower case.
        List<NameValuePair> param = new ArrayList<>();
        param.add(new BasicNameValuePair("categoryCode", subscriptionCode));
        param.add(new BasicNameValuePair("categoryType", String.valueOf(categoryType)));
        param.add(new BasicNameValuePair("appCode", appCode));
        param.add(new BasicNameValuePair("lastId", lastId));
        param.add(new BasicNameValuePair("PageSize", pageSize));
        return param;
    }

    @Override
    public String getUrl() {
        return YunxinChatConfig.getInstance(context).getChatTimelyYunXinQuerySubscriptionHistoryMsgUrl();
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject jsonObject) {
        SuningLog.i(TAG, "_fun#onNetResponse:jsonObject = " + jsonObject);
        if (jsonObject == null) {
            SuningLog.w(TAG, "_fun#onNetResponse:response is null");
            return null;
        }
        try {
            // Only a code of "1000" counts as success; any other code, including a missing one
            // (optString then returns ""), gives a failed result with no data.
            if ("1000".equals(jsonObject.optString("code"))) {
                JSONArray dataArray = jsonObject.optJSONArray("data");
                if (dataArray == null) {
                    SuningLog.w(TAG, "_fun#onNetResponse:response data is null");
                    return null;
                }
                // Gson parsing into a raw Map turns every JSON number into a Double, which is why
                // the numeric fields below are cast to Double and narrowed with intValue; a
                // missing number becomes 0.
                Gson gson = new Gson();
                List<PushMsgEntity> list = new ArrayList<>();
                for (int i = 0; i < dataArray.length(); i++) {
                    JSONObject bodyJsonObject = dataArray.getJSONObject(i);
                    SuningLog.i(TAG, "bodyJsonObject="+bodyJsonObject);
                    Map<String, Object> bodyMap = gson.fromJson(bodyJsonObject.toString(), Map.class);
                    // One unusable record aborts the whole page: returning null here discards the
                    // entities already built for earlier records.
                    if (bodyMap == null) {
                        SuningLog.w(TAG, "_fun#onNetResponse: bodyMap is null");
                        return null;
                    }
                    PushMsgEntity entity = new PushMsgEntity();
                    Double id = (Double) MessageUtils.getValue(bodyMap, "id");
                    entity.setId(id != null ? id.intValue() : 0);
                    entity.setChannelId((String) MessageUtils.getValue(bodyMap, "categoryCode"));
                    Double subscriptionType = (Double) MessageUtils.getValue(bodyMap, "categoryFrom");
                    entity.setSubscriptionType(subscriptionType != null ? subscriptionType.intValue() : 0);
                    Double categoryType = (Double) MessageUtils.getValue(bodyMap, "categoryType");
                    entity.setCategoryType(categoryType != null ? categoryType.intValue() : 0);
                    // When createDate cannot be turned into a time and getMessageTime returns 0,
                    // DataUtils.getStepMessageTime supplies the timestamp instead of keeping 0.
                    long dateTime = DataUtils.getMessageTime((String) MessageUtils.getValue(bodyMap, "createDate"));
                    if (dateTime == 0) {
                        dateTime = DataUtils.getStepMessageTime();
                    }
                    entity.setMsgTime(dateTime);
                    entity.setMsgTimeToLive((String) MessageUtils.getValue(bodyMap, "timeToLive"));
                    entity.setAppCode((String) MessageUtils.getValue(bodyMap, "appCode"));
                    Double silent = (Double) MessageUtils.getValue(bodyMap, "silent");
                    entity.setIsSilent(silent != null ? silent.intValue() : 0);
                    String content = (String) MessageUtils.getValue(bodyMap, "content");
                    // Same rule as above: a single record without a content string makes the whole
                    // response null.
                    if (content == null) {
                        SuningLog.w(TAG, "_fun#onNetResponse: content is null");
                        return null;
                    }
                    // content is itself a JSON string, so it is parsed a second time; if it is not
                    // valid JSON, the exception is caught below and the whole response becomes
                    // null.
                    Map<String, Object> contentsMap = gson.fromJson(content, Map.class);
                    entity.setMsgTitle((String) MessageUtils.getValue(contentsMap, "title"));
                    entity.setMsgContent((String) MessageUtils.getValue(contentsMap, "details"));
                    entity.setMsgAction((String) MessageUtils.getValue(contentsMap, "action"));
                    entity.setPushContent((String) MessageUtils.getValue(contentsMap, "pushContent"));
                    entity.setExpireTime((String) MessageUtils.getValue(contentsMap, "deadline"));
                    entity.setIsDisplay((String) MessageUtils.getValue(contentsMap, "display"));

                    // The casts on imgs, args, style, link and items throw ClassCastException when
                    // the server sends another shape, and the outer catch then returns null for
                    // the page.
                    if (contentsMap.containsKey("imgs")) {
                        entity.setMsgImgs(MessageUtils.getImagesFromPushContent((List<Map<String, Object>>) MessageUtils.getValue(contentsMap, "imgs")));
                    }
                    if (contentsMap.containsKey("args")) {
                        entity.setMsgParams(MessageUtils.getArgsFromPushContent((Map<String, String>) contentsMap.get("args")));
                    }

                    if (contentsMap.containsKey("style")) {
                        Map<String, String> styleMap = (Map<String, String>) contentsMap.get("style");
                        if (styleMap != null) {
                            entity.setMsgTemplet(styleMap.get("templet"));
                            // Any templet outside "1" through "8", including a missing one, is
                            // rewritten to "1"; for example "9" becomes "1" while "5" is kept.
                            if (!"1".equals(entity.getMsgTemplet()) && !"2".equals(entity.getMsgTemplet()) && !"3".equals(entity.getMsgTemplet())
                                    && !"4".equals(entity.getMsgTemplet()) && !"5".equals(entity.getMsgTemplet()) && !"6".equals(entity.getMsgTemplet())
                                    && !"7".equals(entity.getMsgTemplet()) && !"8".equals(entity.getMsgTemplet())) {
                                entity.setMsgTemplet("1");
                            }
                            // This check runs after normalization, so templet "6" with
                            // categoryType 2 becomes "102" and is not re-checked against the 1 to
                            // 8 range. In both "6" cases the body text is replaced by the title.
                            if ("6".equals(entity.getMsgTemplet())) {
                                if (entity.getCategoryType() > 0) {
                                    entity.setMsgTemplet("102");
                                }
                                entity.setMsgContent(entity.getMsgTitle());
                            }
                            String msgExpiredMark = styleMap.get("expiredMark");
                            // A mark longer than 20, as measured by
                            // StringUtils.getContentByteLength, is dropped to an empty string
                            // rather than truncated; the link label and alt text below follow the
                            // same limit.
                            if (StringUtils.getContentByteLength(msgExpiredMark) > 20) {
                                msgExpiredMark = "";
                            }
                            entity.setMsgExpiredMark(msgExpiredMark);
                        }
                    }
                    // Stays null unless a link map is present, and is then passed into the
                    // expired-info string built below.
                    String linkHref = null;
                    if (contentsMap.containsKey("link")) {
                        Map<String, String> linkMap = (Map<String, String>) contentsMap.get("link");
                        if (linkMap != null) {
                            entity.setMsgPath(linkMap.get("href"));
                            String msgDetailLabel = linkMap.get("label");
                            if (StringUtils.getContentByteLength(msgDetailLabel) > 20) {
                                msgDetailLabel = "";
                            }
                            entity.setMsgDetailLabel(msgDetailLabel);
                            String msgExpiredLabel = linkMap.get("alt");
                            if (StringUtils.getContentByteLength(msgExpiredLabel) > 20) {
                                msgExpiredLabel = "";
                            }
                            entity.setMsgExpiredLabel(msgExpiredLabel);
                            entity.setMsgExpiredDetailFlag(linkMap.get("expired"));
                            linkHref = linkMap.get("expireHref");
                        }
                    }
                    // Combines expireAction, the link's expireHref, skipType and the outer
                    // record's contentFrom into one string through
                    // MessageUtils.getExpiredJsonString, with an empty string as the last
                    // argument.
                    entity.setMsgExpand(MessageUtils.getExpiredJsonString(
                            (String) MessageUtils.getValue(contentsMap, "expireAction"), linkHref,
                            (String) MessageUtils.getValue(contentsMap, "skipType"),
                            (String) MessageUtils.getValue(bodyMap, "contentFrom"), ""));
                    // Every history entity gets isExpired "1" and readState 1, whatever the server
                    // sent.
                    entity.setIsExpired("1");
                    entity.setReadState(1);
                    if (contentsMap.containsKey("remark")) {
                        entity.setMsgRemark((String) MessageUtils.getValue(contentsMap, "remark"));
                    }

                    // Each item is copied into a JSONObject under five fixed keys; org.json's put
                    // leaves out a key whose value is null, and a null or empty items list still
                    // stores "[]".
                    if (contentsMap.containsKey("items")) {//瀑布流
                        List<Map<String, Object>> items = (List<Map<String, Object>>) contentsMap.get("items");
                        JSONArray jsonArr = new JSONArray();
                        if (items != null && items.size() > 0) {
                            for (int j = 0; j < items.size(); j++) {
                                JSONObject json = new JSONObject();
                                json.put("action", items.get(j).get("action"));
                                json.put("adId", items.get(j).get("adId"));
                                json.put("href", items.get(j).get("href"));
                                List<Map<String, String>> itemImgs = (List<Map<String, String>>) items.get(j).get("itemImgs");
                                json.put("itemImgs", MessageUtils.getImagesFromPushContent(itemImgs));
                                json.put("itemTitle", items.get(j).get("itemTitle"));
                                jsonArr.put(json);
                            }
                        }
                        entity.setMsgItems(jsonArr.toString());
                    }
                    entity.setMsgSound((String) MessageUtils.getValue(contentsMap, "sound"));
                    // Only entities for which isPushMsgValid returns true are kept, so the
                    // list can be shorter than data, or empty.
                    if (MessageUtils.isPushMsgValid(entity)) {
                        list.add(entity);
                    }
                }
                return new CommonNetResult(true, list);
            } else {
                return new CommonNetResult(false, null);
            }
        } catch (Exception e) {
            // Catches JSON, cast and null-pointer failures from any record, so callers receive
            // null rather than a partial list.
            SuningLog.e(TAG, "_fun#onNetResponse:json exception = " + e);
            return null;
        }
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError suningNetError) {
        SuningLog.w(TAG, "_fun#onNetErrorResponse");
        // Network errors also produce null, the same value used for malformed responses, so the
        // result alone does not tell the two apart.
        return null;
    }

    @Override
    public int getMethod() {
        // Returns 0, whereas the other tasks in this package return 1.
        return 0;
    }

    @Override
    public String toString() {
        return "QuerySubscriptionHistoryMsgTask{" +
                ", categoryCode='" + subscriptionCode + '\'' +
                ", categoryType='" + categoryType + '\'' +
                ", appCode='" + appCode + '\'' +
                ", lastId='" + lastId + '\'' +
                ", pageSize='" + pageSize + '\'' +
                '}';
    }
}
