/*
 * Declares a callback run with a Context at application start, plus a key.
 */
package com.mivaro.mobile.login.commonlib.service;

import android.content.Context;

public interface ILoginService {
    String USER = "user";

    void onApplicationCreate(Context context);
}
