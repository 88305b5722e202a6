/*
 * Contract for fetching the home config; results come back through OnGetConfigCallBack as
 * HomeAdvData on success or a message on failure.
 */
package com.mivaro.aiheadset.biushop.initial.mvp.model.remote;

import com.mivaro.aiheadset.biushop.initial.bean.getconfig.HomeAdvData;

public interface IInitialRemoteModel {
    void getConfig(OnGetConfigCallBack onGetConfigCallBack);

    interface OnGetConfigCallBack {
        void onSuccess(HomeAdvData homeAdvData);//getconfig查询成功
        void onFailed(String msg);//getconfig查询失败
    }
}
