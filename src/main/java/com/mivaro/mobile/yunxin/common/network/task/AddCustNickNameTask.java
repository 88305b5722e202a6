/*
 * Sends a customer's new nickname, with the current session id and app code, and stores that
 * nickname locally once the server confirms it. A caller supplies the session id and nickname
 * through setParams before the request is built. getRequestBody then reads those fields. On
 * success, onNetResponse writes the same nickname into YunxinChatConfig and, through
 * DataBaseManager, into the user-info store. Every failure path yields null: a null response, a
 * missing body, a flag other than "Y", a thrown exception or a network error.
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
import com.mivaro.mobile.yunxin.common.config.YunxinChatConfig;
import com.mivaro.mobile.yunxin.common.database.DataBaseManager;
import com.mivaro.mobile.yunxin.common.network.http.result.CommonNetResult;
import com.mivaro.mobile.yunxin.depend.impl.YunXinConfig;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 更新昵称
 */

public class AddCustNickNameTask extends SuningJsonTask {
    private static final String TAG="AddCustNickNameTask";
    private Context context;
    /**
     * Both parameters default to the empty string, so a request built before setParams sends empty
     * values rather than null.
     */
    private String sessionId="";//云信SessionId
    private String nickName="";//昵称

    public AddCustNickNameTask(Context mContext) {
        this.context=mContext;
    }

    @Override
    public String getUrl() {
        return YunxinChatConfig.getInstance(context).getChatTimelyYunXinInsertCustNickNameUrl();
    }

    @Override
    public int getMethod() {
        return 0;
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> requestBodyList=new ArrayList<>();
        requestBodyList.add(new BasicNameValuePair("sessionId",sessionId));
        requestBodyList.add(new BasicNameValuePair("nickName",nickName));
        // The app code is read from YunXinConfig each time the body is built, not cached on the
        // task.
        requestBodyList.add(new BasicNameValuePair("appCode", YunXinConfig.getInstance().getAppCode()));

        return requestBodyList;
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject response) {
        if(null==response){
            return null;
        }
        // Only a body.returnFlag of exactly "Y" counts as success. A reply like
        // {"body":{"returnFlag":"N"}}, or one with no "body", falls through to the final null, and
        // the local nickname stays as it was.
        try {
            JSONObject bodyJo=response.optJSONObject("body");
            if(null!=bodyJo){
                String  returnFlag=bodyJo.optString("returnFlag");
                if(!TextUtils.isEmpty(returnFlag)&&"Y".equals(returnFlag)){
                    // Local state changes only after the server confirms. The returned value is
                    // the nickname that was sent, not one read from the reply.
                    YunxinChatConfig.getInstance(context).setYXUserNickName(nickName);
                    DataBaseManager.updateUserInfoNickName(context,nickName);
                    return new CommonNetResult<String>(true,nickName);
                }
            }
        }catch (Exception e){

        }

        return null;
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        SuningLog.w(TAG,"_fun#onNetErrorResponse");
        return null;
    }

    public void setParams(String sessionId, String nickName) {
        this.sessionId = sessionId;
        this.nickName = nickName;
    }

    @Override
    public String toString() {
        return "QueryCustNickNameTask{" +
                "sessionId='" + sessionId + '\''+
                "nickName='" + nickName + '\''+
                '}';
    }
}
