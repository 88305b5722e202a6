/*
 * Requests a store's contact details over the network and reports the outcome two ways: as a
 * Handler message for the UI side and as a callback to an optional listener. Each call to post
 * builds and starts a new task, and every task answers through the one result listener held in a
 * field. On success with a non-null entity, the contact is first written to the local database,
 * then the success message and the callback are sent, in that order. A failed, missing or empty
 * result sends the failure message and onFailed instead. The handler and the listener may each be
 * null, and that channel is then skipped.
 */
package com.mivaro.mobile.yunxin.common.network.logical;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.bean.ContactEntity;
import com.mivaro.mobile.yunxin.common.config.MessageConstant;
import com.mivaro.mobile.yunxin.common.database.DataBaseManager;
import com.mivaro.mobile.yunxin.common.network.task.GetStoreContactInfoTask;

/**
 * 获取门店联系人信息处理类
 */
public class GetStoreContactInfoProcessor {

    private static final String TAG = "GetStoreContactInfoProcessor";
    private Context context;
    private Handler handler;
    /**
     * Optional and set through setResultListener; notifyListener reads the field when the response
     * arrives, so a listener set after that point misses the result.
     */
    private OnGetStoreContactInfoParListener resultListener;

    /**
     * 构造方法
     *
     * @param context 上下文
     * @param handler 句柄
     */
    public GetStoreContactInfoProcessor(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    /**
     * Shared by every task started by post; it turns one network result into a database write plus
     * handler and listener notifications.
     */
    private SuningNetTask.OnResultListener listener = new SuningNetTask.OnResultListener() {
        @Override
        public <T> void onResult(SuningNetTask<T> task, SuningNetResult result) {
            if (result == null || !result.isSuccess()) {
                SuningLog.w(TAG, "_fun#onResult:result is empty");
                notifyResult(MessageConstant.MSG_QUERY_CONTACT_INFO_FAILED, null);
                notifyListener(false, null);
            } else {
                SuningLog.w(TAG, "_fun#onResult:result success , result = " + result.getData());
                // The data is cast straight to ContactEntity, so the task must have parsed its
                // response into that type.
                ContactEntity contactEntity = (ContactEntity) result.getData();
                if (contactEntity != null) {
                    // The database insert is called before either notification within the same
                    // callback.
                    DataBaseManager.insertContact(context, contactEntity);
                    notifyResult(MessageConstant.MSG_QUERY_CONTACT_INFO_SUCCESS,
                            contactEntity);
                    notifyListener(true, contactEntity);
                } else {
                    notifyResult(MessageConstant.MSG_QUERY_CONTACT_INFO_FAILED, null);
                    notifyListener(false, null);
                }
            }
        }
    };

    /**
     * 服务发送请求
     *
     * @param sessionId 用户登录id
     * @param storeCode 门店編碼
     */
    public void post(String sessionId, String storeCode) {
        // A new task per call, so repeated posts run independently and each answers through the
        // same listener.
        GetStoreContactInfoTask task = new GetStoreContactInfoTask(context);
        task.setPamars(sessionId, storeCode);
        SuningLog.i(TAG, "_fun#post:task = " + task);
        task.setOnResultListener(listener);
        task.setPageName("com.mivaro.mobile.yunxin.activity.fragment.ChatFragment");
        task.execute();
    }

    /**
     * 发送句柄消息
     *
     * @param what        消息类型
     * @param contactInfo 商家信息
     */
    private void notifyResult(int what, ContactEntity contactInfo) {
        if (null != handler) {
            // obj carries the contact on success and null on failure, so handler code must check
            // what before using obj.
            Message message = new Message();
            message.what = what;
            message.obj = contactInfo;
            handler.sendMessage(message);
        }
    }

    /**
     * 发送监听器消息
     *
     * @param isSuccess   是否成功
     * @param contactInfo 商家信息
     */
    private void notifyListener(boolean isSuccess, ContactEntity contactInfo) {
        if (null != resultListener) {
            if (isSuccess) {
                resultListener.onSuccess(contactInfo);
            } else {
                resultListener.onFailed();
            }
        }
    }

    /**
     * 设置监听器
     *
     * @param resultListener 返回监听器
     */
    public void setResultListener(OnGetStoreContactInfoParListener resultListener) {
        this.resultListener = resultListener;
    }

    /**
     * 获取商家信息接口
     */
    public interface OnGetStoreContactInfoParListener {

        /**
         * 成功
         *
         * @param contactInfo 联系人信息
         */
        void onSuccess(ContactEntity contactInfo);

        /**
         * 失败
         */
        void onFailed();
    }
}
