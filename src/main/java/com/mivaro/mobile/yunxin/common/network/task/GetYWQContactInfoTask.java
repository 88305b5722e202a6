/*
 * Looks up one contact's basic profile by session id and chat id and maps the JSON "body" node
 * onto a ContactEntity tagged with the app code "YWQ". The caller builds the task with a Context
 * and calls setParams. The base task then reads the URL, method and body parameters and passes the
 * reply to onNetResponse. A contact comes back only when "body" is present and carries a non-empty
 * "custNum"; every other outcome, errors included, returns null.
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
import com.mivaro.mobile.yunxin.common.bean.ContactEntity;
import com.mivaro.mobile.yunxin.common.config.YunxinChatConfig;
import com.mivaro.mobile.yunxin.common.network.http.result.CommonNetResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 根据SessionId获取该联系人的基本信息
 */

public class GetYWQContactInfoTask extends SuningJsonTask {

    private static final String TAG = "GetYWQContactInfoTask";
    private String chatId = "";
    private String sessionId;
    /**
     * The picture size value "4" is sent with every request, and no setter changes it.
     */
    private String picSize = "4";
    private Context context;

    public GetYWQContactInfoTask(Context context) {
        this.context = context;
    }

    /**
     * The chat id comes first in the arguments and is stored second; both must be set before the
     * task runs, or sessionId is sent as null.
     */
    public void setParams(String chatId, String sessionId) {
        this.sessionId = sessionId;
        this.chatId = chatId;
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> params = new ArrayList<>();
        // The chat id goes out under the key "chatID", with a capital ID.
        params.add(new BasicNameValuePair("chatID", chatId));
        params.add(new BasicNameValuePair("sessionId", sessionId));
        params.add(new BasicNameValuePair("picSize", picSize));
        return params;
    }

    @Override
    public int getMethod() {
        return 0;
    }

    @Override
    public String getUrl() {
        return YunxinChatConfig.getInstance(context).getChatTimelyYunXinGetYWQContactInfoUrl();
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject jsonObject) {
        SuningLog.i(TAG, "_fun#onNetResponse:jsonObject = " + jsonObject);
        if (jsonObject == null) {
            SuningLog.w(TAG, "_fun#onNetResponse:response is null");
            return null;
        }
        try {
            // If there is no "body" object, control skips the block and reaches the final return
            // null.
            JSONObject body = jsonObject.optJSONObject("body");
            if (body != null) {
                ContactEntity contactInfo = new ContactEntity();
                contactInfo.setContactId(body.optString("custNum"));
                // The second id field gets the same "custNum" value as the contact id, so both are
                // empty or both are filled.
                contactInfo.setEnContactId(contactInfo.getContactId());
                // The empty-id check comes after both ids are set. An empty or missing "custNum"
                // drops the whole reply as null rather than as a failed result.
                if (TextUtils.isEmpty(contactInfo.getContactId())) {
                    return null;
                }
                contactInfo.setAppCode("YWQ");
                contactInfo.setPortraitUrl(body.optString("custIcon"));
                contactInfo.setPhoneNumber(body.optString("mobileNum"));
                // The nickname comes from "custId", not from a name field; sex is fixed at -1.
                contactInfo.setNickName(body.optString("custId"));
                contactInfo.setSex(-1);
                SuningLog.i(TAG, "_fun#onNetResponse:contactInfo = " + contactInfo);
                return new CommonNetResult<>(true, contactInfo);
            }
        } catch (Exception ex) {
            SuningLog.e(TAG, "_fun#onNetResponse:json exception = " + ex);
            return null;
        }
        return null;
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        SuningLog.w(TAG, "_fun#onNetErrorResponse");
        return null;
    }

    @Override
    public String toString() {
        return "GetInfoByParTask{" +
                "sessionId='" + sessionId + '\'' +
                ", chatId='" + chatId + '\'' +
                ", picSize='" + picSize + '\'' +
                '}';
    }
}
