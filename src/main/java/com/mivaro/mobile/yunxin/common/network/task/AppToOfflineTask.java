/*
 * Tells the server that the app is going offline for a channel, optionally asking it to assign an
 * agent. setParams records the channel id and the assign flag. getRequestBody sends them with the
 * app code and, when the YxSwitchManager switch is on, the IM session id. onNetResponse returns
 * null for any reply, as onNetErrorResponse does for an error, so callers receive no result object
 * from this task either way.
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
import com.mivaro.mobile.yunxin.common.bean.ConversationEntity;
import com.mivaro.mobile.yunxin.common.config.YunxinChatConfig;
import com.mivaro.mobile.yunxin.common.helper.switcher.YxSwitchManager;
import com.mivaro.mobile.yunxin.common.service.im.manager.ConnectionManager;
import com.mivaro.mobile.yunxin.depend.impl.YunXinConfig;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * App离线
 */

public class AppToOfflineTask extends SuningJsonTask {
    private static final String TAG = "AppToOfflineTask";
    private Context context;
    private String channelId = "";//渠道Id
    private boolean assignFlag = false;//是否需要分配坐席

    public AppToOfflineTask(Context mContext) {
        this.context = mContext;
    }

    @Override
    public String getUrl() {
        return YunxinChatConfig.getInstance(context).getChatTimelyYunXinAppToOfflineUrl();
    }

    @Override
    public int getMethod() {
        return 1;
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> requestBodyList=new ArrayList<>();
        requestBodyList.add(new BasicNameValuePair("channelId",channelId));
        // The boolean is sent as text, so an assignFlag of true becomes the value "true".
        requestBodyList.add(new BasicNameValuePair("assignFlag",String.valueOf(assignFlag)));
        requestBodyList.add(new BasicNameValuePair("appCode", YunXinConfig.getInstance().getAppCode()));

        boolean isNeedSessionId=YxSwitchManager.getInstance().getNeedSessionIdSwitch(context);
        if(isNeedSessionId){
            requestBodyList.add(new BasicNameValuePair("sessionId", ConnectionManager.getInstance().getSessionId()));
        }
        return requestBodyList;
    }

    /**
     * The reply is not inspected, so the returned result does not distinguish success from
     * failure.
     */
    @Override
    public SuningNetResult onNetResponse(JSONObject response) {

        return null;
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        SuningLog.w(TAG, "_fun#onNetErrorResponse");
        return null;
    }

    /**
     * A null conEntity keeps the previous channel id, which is "" on a new task, while assignFlag
     * is always replaced.
     */
    public void setParams(ConversationEntity conEntity, boolean assignFlag) {
        if (null != conEntity) {
            channelId = TextUtils.isEmpty(conEntity.getChannelId()) ? "" : conEntity.getChannelId();
        }

        this.assignFlag=assignFlag;
    }

    @Override
    public String toString() {
        return "AppToOfflineTask{" +
                "channelId:"+channelId+
                "assignFlag:"+assignFlag+
                "}";
    }
}
