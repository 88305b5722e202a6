/*
 * Sends a group rename request and reports the outcome through a three-callback listener. The
 * processor is itself the network task: post stores the group id and new name in fields and then
 * calls execute, and getRequestBody later reads those fields along with the current session id and
 * app code. The result listener registered in the constructor calls onComplete first on every
 * result, then exactly one of onChangeSucess or onChangeFail. Because the parameters live in
 * fields, post has to assign them before execute, and each new post overwrites the previous pair.
 */
package com.mivaro.mobile.yunxin.groupchat.groupmanager.network;

import android.content.Context;

import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.config.YunxinChatConfig;
import com.mivaro.mobile.yunxin.common.service.im.manager.ConnectionManager;
import com.mivaro.mobile.yunxin.depend.impl.YunXinConfig;
import com.mivaro.mobile.yunxin.groupchat.groupqrcode.bean.BaseGroupEntity;
import com.mivaro.mobile.yunxin.groupchat.groupqrcode.network.BaseGroupJsonTask;

import java.util.ArrayList;
import java.util.List;

/**
 * 云信修改群昵称处理类
 */
public class YXGroupNameChangeProcessor extends BaseGroupJsonTask<BaseGroupEntity> {

    /**
     * Dereferenced in onResult without a null check, so the constructor needs a non-null listener.
     */
    private final GroupNameChangeListener mGroupNameChangeListener;
    private final Context context;
    /**
     * Set only by post and read by getRequestBody, so both stay null until post runs.
     */
    private String groupId;
    private String groupName;

    public YXGroupNameChangeProcessor(Context context, GroupNameChangeListener groupNameChangeListener) {
        this.context = context;
        this.mGroupNameChangeListener = groupNameChangeListener;
        // Instance field initializers run before the constructor body, so mOnResultListener is
        // already assigned here even though it is declared further down.
        setOnResultListener(mOnResultListener);
    }

    @Override
    protected Class<BaseGroupEntity> getModuleClass() {
        // onResult expects the result data to be an instance of this same class before reading the
        // server's success flag.
        return BaseGroupEntity.class;
    }

    @Override
    public String getUrl() {
        // The URL is looked up from the per-context config each time the task asks for it.
        return YunxinChatConfig.getInstance(context).getGroupNickNameChangeUrl();
    }

    @Override
    public int getMethod() {
        return 0;
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // The session id is read from ConnectionManager when the body is built, not passed in by
        // the caller of post.
        params.add(new BasicNameValuePair("sessionId", ConnectionManager.getInstance().getSessionId()));
        params.add(new BasicNameValuePair("groupId", groupId));
        params.add(new BasicNameValuePair("groupName", groupName));
        params.add(new BasicNameValuePair("sessionAppCode", YunXinConfig.getInstance().getAppCode()));
        return params;
    }

    public void post(String groupId, String groupName) {
        this.groupId = groupId;
        this.groupName = groupName;
        execute();
    }

    private final SuningNetTask.OnResultListener mOnResultListener = new SuningNetTask.OnResultListener() {
        @Override
        public <T> void onResult(SuningNetTask<T> task, SuningNetResult result) {
            // This runs ahead of the outcome callback for every result, including null or
            // unsuccessful ones.
            mGroupNameChangeListener.onComplete();
            // Success needs three checks to pass: a non-null successful result, data that is a
            // BaseGroupEntity, and entity.isSuccess(). If any check fails, control falls through
            // to onChangeFail.
            if (result != null && result.isSuccess()) {
                Object data = result.getData();
                if (data != null && (data instanceof BaseGroupEntity)) {
                    BaseGroupEntity entity = (BaseGroupEntity) data;
                    SuningLog.d("changeGoupName:" + entity.getReturnMsg());
                    if (entity.isSuccess()) {
                        mGroupNameChangeListener.onChangeSucess();
                        // Returning here keeps the failure callback below from also firing.
                        return;
                    }
                }
            }
            mGroupNameChangeListener.onChangeFail();
        }
    };

    public interface GroupNameChangeListener {
        void onChangeSucess();

        void onChangeFail();

        void onComplete();
    }

}
