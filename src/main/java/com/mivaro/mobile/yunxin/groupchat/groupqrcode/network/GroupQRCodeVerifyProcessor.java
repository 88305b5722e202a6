/*
 * Checks whether a scanned group QR code is still valid and reports one of three outcomes. post
 * stores the QR string, attaches the internal listener and starts the task; getRequestBody sends
 * it with the session id and app code. The parsed QRCodeVerifyEntity leads to onQRCodeInEffect
 * when isSuccess holds, and to onQRCodeInvalid when the error code is "100". Every other case goes
 * to onFail, including a null result or a null entity.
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
import com.mivaro.mobile.yunxin.groupchat.groupqrcode.bean.QRCodeVerifyEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 校验群二维码是否有效的请求类
 */
public class GroupQRCodeVerifyProcessor extends BaseGroupJsonTask<QRCodeVerifyEntity> {
    private OnQRCodeVerifyListener mListener;
    private Context context;

    /**
     * 群二维码
     */
    private String groupQR;
    private OnResultListener onResultListener = new OnResultListener() {
        @Override
        public <T> void onResult(SuningNetTask<T> task, SuningNetResult result) {
            // No listener means no callback at all.
            if (mListener == null) {
                return;
            }
            if (result != null && result.isSuccess()) {
                QRCodeVerifyEntity entity = (QRCodeVerifyEntity) ((CommonNetResult) result).getData();
                if (entity == null) {
                    mListener.onFail(null);
                    return;
                }
                if (entity.isSuccess()) {
                    mListener.onQRCodeInEffect(entity);
                } else if ("100".equals(entity.getErrorCode())) {
                    mListener.onQRCodeInvalid(entity.getReturnMsg());
                } else {
                    mListener.onFail(entity.getReturnMsg());
                }
            } else {
                SuningLog.w(TAG, "_fun#onResult:result is empty");
                // Network errors and empty or unparsable bodies arrive here as a null result and
                // give onFail(null).
                mListener.onFail(null);
            }
        }
    };

    public GroupQRCodeVerifyProcessor(Context context, OnQRCodeVerifyListener listener) {
        this.mListener = listener;
        this.context = context;
    }

    public void post(String groupQR) {
        // Kept for getRequestBody, which builds the form when the task runs, so post must set it
        // before execute.
        this.groupQR = groupQR;
        setOnResultListener(onResultListener);
        execute();
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> list = new ArrayList<>();
        list.add(new BasicNameValuePair("sessionId", ConnectionManager.getInstance().getSessionId()));
        list.add(new BasicNameValuePair("groupQR", groupQR));
        list.add(new BasicNameValuePair("sessionAppCode", YunXinConfig.getInstance().getAppCode()));
        return list;
    }

    @Override
    public String getUrl() {
        return YunxinChatConfig.getInstance(context).getVerifyGroupQRCodeUrl();
    }

    @Override
    protected Class<QRCodeVerifyEntity> getModuleClass() {
        return QRCodeVerifyEntity.class;
    }

    /**
     * Separate from GroupResultListener because verification has two distinct failure paths: an
     * invalid code, and any other failure.
     */
    public interface OnQRCodeVerifyListener {
        void onQRCodeInEffect(QRCodeVerifyEntity entity);
        void onQRCodeInvalid(String errorMsg);
        void onFail(String errorMsg);
    }
}
