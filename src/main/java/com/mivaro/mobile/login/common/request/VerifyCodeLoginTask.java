package com.mivaro.mobile.login.common.request;

import android.content.Context;

/**
 * The SMS-code login (common.task.VerifyCodeLoginTask) as LoginVerifyCodeActivity builds it: the
 * type goes as uuid, the password as image code, the picture/slider code as sillerCode.
 */
public class VerifyCodeLoginTask extends com.mivaro.mobile.login.common.task.VerifyCodeLoginTask {

    public VerifyCodeLoginTask(Context context, String phoneNumber, String type, String password,
                               String picCode, String verifyCode) {
        // All five arguments are Strings passed through in order, so swapping two of them at a
        // call site still compiles.
        super(phoneNumber, type, password, picCode, verifyCode);
    }
}
