/*
 * Looks up a contact by a search key within a chat session and turns the reply into a
 * ContactEntity. setPamars supplies the key, key type and session id, getRequestBody sends them as
 * form pairs with a fixed picture size index, and onNetResponse accepts only a returnFlag of "Y"
 * with a body object. Any other flag is passed to doSessionAuth, and every non-success path
 * returns null.
 */
package com.mivaro.mobile.yunxin.common.network.task;

import android.content.Context;

import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.bean.ContactEntity;
import com.mivaro.mobile.yunxin.common.config.YunxinChatConfig;
import com.mivaro.mobile.yunxin.common.network.http.result.CommonNetResult;
import com.mivaro.mobile.yunxin.common.utils.common.PinYinUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GetInfoByParTask extends FormJsonBaseTask {

    private static final String TAG = "GetInfoByParTask";
    private Context context;


    /**
     * 云信会话id
     */
    private String sessionId;
    /**
     * Defaults apply when setPamars is not called: an empty key, key type "2" and a null session
     * id.
     */
    private String searchKey = "";
    private String keyType = "2";

    /**
     * Fixed value sent as picSizeIndex; no setter changes it.
     */
    private String picSize = "4";

    public GetInfoByParTask(Context context) {
        this.context = context;
    }

    /**
     * Overwrites all three values, including keyType, so callers must pass a key type each time.
     */
    public void setPamars(String searchKey,String keyType, String sessionId) {
        this.sessionId = sessionId;
        this.searchKey = searchKey;
        this.keyType = keyType;
    }


    @Override
    public int getMethod() {
        return 0;
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> list = new ArrayList<>();
        // The search key goes out under the parameter name secrKey.
        list.add(new BasicNameValuePair("secrKey", searchKey));
        list.add(new BasicNameValuePair("keyType", keyType));
        list.add(new BasicNameValuePair("sessionId", sessionId));
        list.add(new BasicNameValuePair("picSizeIndex", picSize));
        return list;
    }

    @Override
    public String getUrl() {
        return YunxinChatConfig.getInstance(context).getChatTimelyYunXinGetInfoByParUrl();
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject jsonObject) {
        SuningLog.i(TAG, "_fun#onNetResponse:jsonObject = " + jsonObject);
        if (jsonObject == null) {
            SuningLog.w(TAG, "_fun#onNetResponse:response is null");
            return null;
        }
        try {
            String code = jsonObject.optString("returnFlag");
            SuningLog.w(TAG,"_fun#onNetResponse:resultCode="+code);
            if ("Y".equals(code)) {
                JSONObject jsonObjectbody = jsonObject.optJSONObject("body");
                SuningLog.w(TAG,"_fun#onNetResponse:bodyJsonObject="+jsonObjectbody);
                if (jsonObjectbody != null) {
                    ContactEntity contactEntity = new ContactEntity();
                    contactEntity.setContactId(jsonObjectbody.optString("custNum"));
                    // The nickname comes from custId, and the pinyin name is derived from that
                    // same value.
                    String nickName = jsonObjectbody.optString("custId");
                    contactEntity.setNickName(nickName);
                    contactEntity.setPinyinName(PinYinUtils.getPingYin(nickName));
                    contactEntity.setPhoneNumber(jsonObjectbody.optString("mobileNum"));
                    contactEntity.setPortraitUrl(jsonObjectbody.optString("custIcon"));
                    SuningLog.i(TAG, "_fun#onNetResponse:contactInfo = " + contactEntity);
                    return new CommonNetResult<>(true,contactEntity);
                } else {
                    SuningLog.w(TAG, "_fun#onNetResponse:response body is null");
                    return null;
                }
            } else {
                // Non-"Y" flags go to the inherited doSessionAuth with the raw code, after which
                // the method still returns null.
                doSessionAuth(TAG,context,code);
            }
        } catch (Exception e) {
            // Parsing errors are only logged and also yield null.
            SuningLog.e(TAG, "_fun#onNetResponse:json exception = " + e);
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
        // Includes the session id and search key as sent, under their request parameter names.
        return "GetInfoByParTask{" +
                "sessionId='" + sessionId + '\'' +
                ", secrKey='" + searchKey + '\'' +
                ", keyType='" + keyType + '\'' +
                ", picSizeIndex='" + picSize + '\'' +
                '}';
    }
}
