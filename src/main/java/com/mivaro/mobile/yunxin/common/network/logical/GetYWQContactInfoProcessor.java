/*
 * Requests a contact entry for a given page number and reports it only through an optional
 * listener, with no Handler path. Each post starts a new task whose result comes back to the
 * shared listener field. A successful, non-null ContactEntity is written to the local database
 * before onSuccess is called. Failed or null results, and successes without data, all end in
 * onFailed. The listener has to be set through setResultListener, because the constructor takes
 * only a context.
 */
package com.mivaro.mobile.yunxin.common.network.logical;

import android.content.Context;

import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.bean.ContactEntity;
import com.mivaro.mobile.yunxin.common.database.DataBaseManager;
import com.mivaro.mobile.yunxin.common.network.task.GetYWQContactInfoTask;

/**
 * 获取门店联系人信息处理类
 */
public class GetYWQContactInfoProcessor {

    private static final String TAG = "GetYWQContactInfoProcessor";
    private Context context;

    /**
     * Null until setResultListener is called; outcomes that arrive earlier are dropped.
     */
    private OnGetYWQContactInfoParListener resultListener;

    public GetYWQContactInfoProcessor(Context context) {
        this.context = context;
    }

    private SuningNetTask.OnResultListener listener = new SuningNetTask.OnResultListener() {
        @Override
        public <T> void onResult(SuningNetTask<T> task, SuningNetResult result) {
            if (result == null || !result.isSuccess()) {
                SuningLog.w(TAG, "_fun#onResult:result is empty");
                notifyListener(false, null);
            } else {

                SuningLog.w(TAG, "_fun#onResult:result success , result = " + result.getData());
                // Relies on the task having parsed its response into a ContactEntity.
                ContactEntity contactEntity = (ContactEntity) result.getData();
                if (contactEntity != null) {
                    // The database insert is called before onSuccess within this callback.
                    DataBaseManager.insertContact(context, contactEntity);
                    notifyListener(true, contactEntity);
                } else {
                    // A successful response without an entity is reported the same way as a
                    // request failure.
                    notifyListener(false, null);
                }

            }
        }
    };

    /**
     * 服务发送请求
     *
     * @param sessionId  用户登录id
     * @param pageNumber 对应页号
     */
    public void post(String sessionId, String pageNumber) {
        GetYWQContactInfoTask task = new GetYWQContactInfoTask(context);
        // pageNumber is a String and is passed to the task without any check.
        task.setParams(sessionId, pageNumber);
        SuningLog.i(TAG, "_fun#post:task = " + task);
        task.setOnResultListener(listener);
        task.execute();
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
    public void setResultListener(OnGetYWQContactInfoParListener resultListener) {
        this.resultListener = resultListener;
    }

    /**
     * 获取商家信息接口
     */
    public interface OnGetYWQContactInfoParListener {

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
