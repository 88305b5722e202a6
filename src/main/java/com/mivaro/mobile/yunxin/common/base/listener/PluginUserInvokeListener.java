/*
 * Callback for user-info lookups: sucess must be implemented, while fail returns false unless
 * overridden.
 */
package com.mivaro.mobile.yunxin.common.base.listener;

import com.mivaro.mobile.yunxin.common.bean.YXUserInfo;

public abstract class PluginUserInvokeListener {
    public abstract void sucess(YXUserInfo userInfo);

    public boolean fail(){
        return false;
    }
}
