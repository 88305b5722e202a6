/*
 * Contract for a service that receives the application Context once when it is registered.
 */
package com.mivaro.mobile.login.commonlib.service;

import android.content.Context;

public interface ServiceInitializer {
    /**
     * Service被初始化时调用的方法
     * @param appContext App的Context
     */
    void init(Context appContext);
}
