/*
 * Looks up the store guide contact for a guide id and session, and turns a positive reply into a
 * ContactEntity wrapped in a successful CommonNetResult. setPamars must supply the guide id and
 * session id before getRequestBody builds the parameters. Those parameters also carry a fixed
 * picSize of "4" and the configured app code. onNetResponse reads only the "body" object and
 * accepts it when returnFlag is "Y" and guideId is non-empty. Every other reply, and any
 * exception, gives a null result.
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
import com.mivaro.mobile.yunxin.depend.impl.YunXinConfig;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * @Description:获取店铺导购信息构造类
 */
public class GetStoreContactInfoTask extends SuningJsonTask {
    private static final String TAG = "GetStoreContactInfoTask";
    private Context context;
    /**
     * Unlike guideId, sessionId has no default and stays null until setPamars sets it.
     */
    private String sessionId;
    private String guideId = "";
    private String picSize = "4";

    public GetStoreContactInfoTask(Context context) {
        this.context = context;
    }

    /**
     * Arguments are stored as given, so a null guide id replaces the empty default. The guide id
     * comes first, then the session id.
     */
    public void setPamars(String guideId, String sessionId) {
        this.sessionId = sessionId;
        this.guideId = guideId;
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> provinceList = new ArrayList<NameValuePair>();
        provinceList.add(new BasicNameValuePair("guideId", guideId));
        provinceList.add(new BasicNameValuePair("sessionId", sessionId));
        provinceList.add(new BasicNameValuePair("picSize", picSize));
        provinceList.add(new BasicNameValuePair("appCode", YunXinConfig.getInstance().getAppCode()));
        return provinceList;
    }

    @Override
    public String getUrl() {
        return YunxinChatConfig.getInstance(context).getChatTimelyYunXinGetStoreContactInfoUrl();
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject jsonObject) {
        SuningLog.i(TAG, "_fun#onNetResponse:jsonObject = " + jsonObject);
        SuningNetResult netResult = null;
        if(jsonObject == null){
            SuningLog.w(TAG,"_fun#onNetResponse:response is null");
        } else {
            try{
                JSONObject bodyJson = jsonObject.optJSONObject("body");
                // A missing body, or any returnFlag other than exactly "Y", skips building and
                // leaves the result null.
                if(bodyJson != null && "Y".equals(bodyJson.optString("returnFlag"))){
                    ContactEntity contactEntity = new ContactEntity();
                    contactEntity.setContactId(bodyJson.optString("guideId"));
                    // The same guide id serves as both the contact id and the en contact id.
                    contactEntity.setEnContactId(contactEntity.getContactId());
                    // An empty guide id returns from inside the try with the still-null result.
                    if(TextUtils.isEmpty(contactEntity.getContactId())){
                        return netResult;
                    }
                    // The contact's app code is always set to "SNMD", whatever app code the
                    // request sent.
                    contactEntity.setAppCode("SNMD");
                    String guideName = bodyJson.optString("guideName");
                    String storeName = bodyJson.optString("storeName");
                    // Store name and guide name are joined with one space, and missing parts
                    // become empty. Store "A" with no guide name gives "A ", and both missing give
                    // a single space.
                    contactEntity.setNickName(new StringBuffer(TextUtils.isEmpty(storeName) ? "" : storeName).append(" ").append(TextUtils.isEmpty(guideName) ? "" : guideName).toString());
                    // Fields the reply does not carry are filled with empty strings and sex -1, so
                    // none of them is left null.
                    contactEntity.setPinyinName("");
                    contactEntity.setPhoneNumber("");
                    contactEntity.setPortraitUrl(bodyJson.optString("guidePhoto"));
                    contactEntity.setSignature("");
                    contactEntity.setIsAutoNick("");
                    contactEntity.setSex(-1);
                    SuningLog.i(TAG,"_fun#onNetResponse:contactInfo = " + contactEntity);
                    netResult = new CommonNetResult<ContactEntity>(true, contactEntity);
                }
            } catch (Exception e){
                SuningLog.e(TAG, "_fun#onNetResponse:json exception = " + e);
            }
        }
        return netResult;
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError suningNetError) {
        SuningLog.w(TAG, "_fun#onNetErrorResponse");
        return null;
    }

    @Override
    public String toString() {
        return "GetInfoByParTask{" +
                "sessionId='" + sessionId + '\'' +
                ", guideId='" + guideId + '\'' +
                ", picSize='" + picSize + '\'' +
                '}';
    }

    @Override
    public int getMethod() {
        return 0;
    }
}
