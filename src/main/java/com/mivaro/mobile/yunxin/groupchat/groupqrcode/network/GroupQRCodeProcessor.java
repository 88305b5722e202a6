/*
 * Requests the QR code of a group and reports it through the generic GroupResultListener. post
 * stores the group id, attaches the internal result listener and starts the task, after which
 * getRequestBody sends that id with the session id and app code. The parsed QRCodeEntity goes to
 * onSuccess when its isSuccess holds; otherwise onFail receives the server message or null.
 */
package com.mivaro.mobile.yunxin.groupchat.groupqrcode.network;

import android.content.Context;

import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.config.YunxinChatConfig;
import com.mivaro.mobile.yunxin.common.network.http.result.CommonNetResult;
import com.mivaro.mobile.yunxin.common.service.im.manager.ConnectionManager;
import com.mivaro.mobile.yunxin.depend.impl.YunXinConfig;
import com.mivaro.mobile.yunxin.groupchat.groupqrcode.bean.QRCodeEntity;

import java.util.ArrayList;
import java.util.List;

public class GroupQRCodeProcessor extends BaseGroupJsonTask<QRCodeEntity> {
    private GroupResultListener<QRCodeEntity> mListener;
    private Context context;

    private String groupId;
    private OnResultListener onResultListener = new OnResultListener() {
        @Override
        public <T> void onResult(SuningNetTask<T> task, SuningNetResult result) {
            // Without a listener the result is ignored.
            if (mListener == null) {
                return;
            }
            // A null result and a null entity both end in onFail(null). A null result comes from
            // an empty or unparsable body or from a network error.
            if (result != null && result.isSuccess()) {
                QRCodeEntity entity = (QRCodeEntity) ((CommonNetResult) result).getData();
                if (entity == null) {
                    mListener.onFail(null);
                    return;
                }
                if (entity.isSuccess()) {
                    mListener.onSuccess(entity);
                } else {
                    // Only the message is forwarded; the entity's error code is not passed on.
                    mListener.onFail(entity.getReturnMsg());
                }
            } else {
                SuningLog.w(TAG, "_fun#onResult:result is empty");
                mListener.onFail(null);
            }
        }
    };

    public GroupQRCodeProcessor(Context context, GroupResultListener<QRCodeEntity> listener) {
        this.mListener = listener;
        this.context = context;
    }

    public void post(String groupId) {
        // Must be set before execute, since getRequestBody reads it when the request is built.
        this.groupId = groupId;
        setOnResultListener(onResultListener);
        execute();
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> list = new ArrayList<>();
        // The session id is read from ConnectionManager when the body is built, not when this
        // processor is constructed.
        list.add(new BasicNameValuePair("sessionId", ConnectionManager.getInstance().getSessionId()));
        list.add(new BasicNameValuePair("groupId", groupId));
        list.add(new BasicNameValuePair("sessionAppCode", YunXinConfig.getInstance().getAppCode()));
        return list;
    }

    @Override
    public String getUrl() {
        return YunxinChatConfig.getInstance(context).getGroupQRCodeUrl();
    }

    @Override
    protected Class<QRCodeEntity> getModuleClass() {
        return QRCodeEntity.class;
    }
}
