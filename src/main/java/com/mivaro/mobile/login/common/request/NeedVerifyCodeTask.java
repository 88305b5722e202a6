package com.mivaro.mobile.login.common.request;

import android.content.Context;

/**
 * common.task.NeedVerifyCodeTask as the login screen builds it (with its Context).
 */
public class NeedVerifyCodeTask extends com.mivaro.mobile.login.common.task.NeedVerifyCodeTask {

    /**
     * Only logonId is handed to the parent task.
     */
    public NeedVerifyCodeTask(Context context, String logonId) {
        super(logonId);
    }
}
