package com.mivaro.mobile.login.common.request;

import android.content.Context;

import com.mivaro.mobile.login.common.task.SendPhoneVerifyCodeTask;

/**
 * The SMS-login code request (common.task.SendPhoneVerifyCodeTask) as the login screens build it.
 */
public class SendSmsCodeTask extends SendPhoneVerifyCodeTask {

    /**
     * Each constructor hands its arguments, apart from the context, to the matching parent
     * constructor: plain, with image code and uuid, or with sillerCode.
     */
    public SendSmsCodeTask(Context context, String phoneNumber) {
        super(phoneNumber);
    }

    public SendSmsCodeTask(Context context, String phoneNumber, String uuid, String imgCode) {
        super(phoneNumber, uuid, imgCode);
    }

    public SendSmsCodeTask(Context context, String phoneNumber, String sillerCode) {
        super(phoneNumber, sillerCode);
    }
}
