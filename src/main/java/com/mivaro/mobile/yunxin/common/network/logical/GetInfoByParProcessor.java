/*
 * Fetches a contact's profile for a session, account and push id, then stores it in the local
 * database on a separate thread before reporting. Outcomes go two ways: a Handler message
 * (MSG_QUERY_POINT_CONTACT_INFO_SUCCESS or MSG_QUERY_POINT_CONTACT_INFO_FAILED, with the contact
 * in obj) and an optional OnGetInfoParListener set through setResultlistener. After a successful
 * request, both notifications come from the worker thread once the database steps finish. If no
 * user info is configured, neither notification is sent. A failed request is reported straight
 * from the result callback.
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
import com.mivaro.mobile.yunxin.common.config.YunxinChatConfig;
import com.mivaro.mobile.yunxin.common.database.DataBaseManager;
import com.mivaro.mobile.yunxin.common.network.task.GetInfoByParTask;

/**
 * 获取用户信息
 */
public class GetInfoByParProcessor {

    private static final String TAG = "GetInfoByParProcessor";

    private Context context;
    private Handler handler;
    /**
     * Optional and not a constructor argument; it must be set before the response arrives to be
     * called.
     */
    private OnGetInfoParListener resultlistener;

    public GetInfoByParProcessor(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    /**
     * Starts the request asynchronously; nothing is written or reported until the response reaches
     * listener.
     */
    public void post(String sessionId, String accountId, String pushId) {
        GetInfoByParTask task = new GetInfoByParTask(context);
        task.setPamars(sessionId, accountId, pushId);
        SuningLog.i(TAG, "_fun#post:task = " + task);
        task.setOnResultListener(listener);
        task.setPageName("com.mivaro.mobile.yunxin.activity.fragment.ChatFragment");
        task.execute();
    }

    private SuningNetTask.OnResultListener listener = new SuningNetTask.OnResultListener() {

        @Override
        public <T> void onResult(SuningNetTask<T> suningNetTask, SuningNetResult suningNetResult) {
            if (suningNetResult != null && suningNetResult.isSuccess()) {
                SuningLog.w(TAG, "_fun#onResult:result success , result = " + suningNetResult.getData());
                // The cast assumes the data is a ContactEntity; a null value is passed through and
                // the runnable reports it as a failure.
                ContactEntity contactEntity = (ContactEntity) suningNetResult.getData();
                // 数据库操作，可能耗时比较多...
                new Thread(new SyncContactInfoRunable(contactEntity)).start();
            } else {
                SuningLog.w(TAG, "_fun#onResult:result is empty");
                notifyResult(MessageConstant.MSG_QUERY_POINT_CONTACT_INFO_FAILED, null);
                notifyListener(false, null);
            }
        }
    };

    /**
     * Whenever a handler is set, a full message is sent with the code in what, even when the
     * contact is null, so receivers must check obj.
     */
    private void notifyResult(int errorCode, ContactEntity contactEntity) {
        if (handler != null) {
            Message message = new Message();
            message.what = errorCode;
            message.obj = contactEntity;
            handler.sendMessage(message);
        }
    }

    private void notifyListener(boolean ret, ContactEntity contactEntity) {
        if (resultlistener != null) {
            if (ret)
                resultlistener.onSuccess(contactEntity);
            else
                resultlistener.onFailed();
        }
    }

    public void setResultlistener(OnGetInfoParListener resultlistener) {
        this.resultlistener = resultlistener;
    }

    public interface OnGetInfoParListener {
        void onSuccess(ContactEntity contactEntity);

        void onFailed();
    }

    /**
     * The listener callback it triggers runs on the worker thread started for it. Handler messages
     * are still delivered on the handler's own thread.
     */
    public class SyncContactInfoRunable implements Runnable {

        private ContactEntity mContact;

        public SyncContactInfoRunable(ContactEntity mContact) {
            this.mContact = mContact;
        }

        @Override
        public void run() {
            if (this.mContact == null) {
                notifyResult(MessageConstant.MSG_QUERY_POINT_CONTACT_INFO_FAILED, null);
                notifyListener(false, null);
                return;
            }
            // Without user info the sync stops silently: no message and no callback are sent.
            if (YunxinChatConfig.getInstance(context).getUserInfo() == null) {
                return;
            }
            // 从数据库里边查询联系人，看当前联系人是否已存在
            ContactEntity localContact = DataBaseManager.queryContactById(context, this.mContact.getContactId(), this.mContact.getEnContactId());
            SuningLog.i(TAG, "localContact ============= " + localContact);
            //如果联系人没有，就添加到本地
            if (localContact == null) {
                // The fetched contact itself is inserted and then also passed to the update call
                // below.
                localContact = this.mContact;
                DataBaseManager.insertContact(context, this.mContact);
            } else { //已存在更新信息
                // Only nickname, pinyin name, portrait, phone number and sex are copied onto the
                // stored record; its other fields keep their local values.
                localContact.setNickName(this.mContact.getNickName());
                localContact.setPinyinName(this.mContact.getPinyinName());
                localContact.setPortraitUrl(this.mContact.getPortraitUrl());
                localContact.setPhoneNumber(this.mContact.getPhoneNumber());
                localContact.setSex(this.mContact.getSex());
            }
            // Runs for new and existing contacts alike, so the conversation's contact info is
            // refreshed in both cases.
            DataBaseManager.updatePointConversationContactInfo(context, localContact);
            // Reports the contact as fetched from the server, not the merged local record.
            notifyResult(MessageConstant.MSG_QUERY_POINT_CONTACT_INFO_SUCCESS, this.mContact);
            notifyListener(true, this.mContact);
        }
    }
}
