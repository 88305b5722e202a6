/*
 * Contract for fetching configuration: getConfig reports either the parsed HomeAdvData or an error
 * message through the callback.
 */
package com.mivaro.aiheadset.initial.mvp.model.remote;

import com.mivaro.aiheadset.bean.getconfig.HomeAdvData;

public interface IInitialRemoteModel {
    interface OnGetConfigCallBack{
        void onSuccess(HomeAdvData data);
        void onFailed(String errorMsg);
    }

    void getConfig(OnGetConfigCallBack callBack);
}
