/*
 * Acts as both processor and task: it is itself a group JSON task that POSTs a new image URL for a
 * group and hands the result to the listener given to the constructor. post stores the group id
 * and image URL, then runs the request. The base class parses the reply into the type named by
 * getModuleClass.
 */
package com.mivaro.mobile.yunxin.groupchat.groupmanager.network;

import android.content.Context;

import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.yunxin.common.config.YunxinChatConfig;
import com.mivaro.mobile.yunxin.common.service.im.manager.ConnectionManager;
import com.mivaro.mobile.yunxin.depend.impl.YunXinConfig;
import com.mivaro.mobile.yunxin.groupchat.groupqrcode.bean.BaseGroupEntity;
import com.mivaro.mobile.yunxin.groupchat.groupqrcode.network.BaseGroupJsonTask;

import java.util.ArrayList;
import java.util.List;

public class YXGroupImageChangeProcessor extends BaseGroupJsonTask<BaseGroupEntity>{

    private final Context context;

    private String groupId;
    private String groupImageUrl;


    /**
     * The listener is registered once here, and every result of this instance goes to it.
     */
    public YXGroupImageChangeProcessor(Context context, SuningNetTask.OnResultListener onResultListener) {
        this.context = context;
        setOnResultListener(onResultListener);
    }

    @Override
    public String getUrl() {
        return YunxinChatConfig.getInstance(context).getGroupImageChangeUrl();
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // The session id is read from the connection manager when the body is built, not passed in
        // by the caller.
        params.add(new BasicNameValuePair("sessionId", ConnectionManager.getInstance().getSessionId()));

        // groupId and groupImageUrl are sent exactly as stored, with no null or empty replacement.
        params.add(new BasicNameValuePair("groupId",groupId ));
        params.add(new BasicNameValuePair("groupImage", groupImageUrl));
        params.add(new BasicNameValuePair("sessionAppCode", YunXinConfig.getInstance().getAppCode()));

        return params;
    }


    /**
     * Both fields are assigned before execute, so getRequestBody sees the values from this call.
     */
    public void post(String groupId, String groupImageUrl) {
        this.groupId = groupId;
        this.groupImageUrl = groupImageUrl;
        execute();
    }

    @Override
    protected Class<BaseGroupEntity> getModuleClass() {
        return BaseGroupEntity.class;
    }

    @Override
    public int getMethod() {
        // POST
        return 1;
    }

}
