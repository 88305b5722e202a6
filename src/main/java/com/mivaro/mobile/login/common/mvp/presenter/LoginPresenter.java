/*
 * Presenter that asks the user-info model for the user's data and reports the outcome to an
 * ILoginView. On success it stores the data and then tells the view. Only one specific failure
 * asks the view to set up base info.
 */
package com.mivaro.mobile.login.common.mvp.presenter;

import android.util.Log;

import com.mivaro.mobile.login.common.mvp.view.ILoginView;
import com.mivaro.mobile.login.commonlib.service.bean.UserInfoBean;
import com.mivaro.mobile.login.userinfo.mvp.model.UserInfoModel;
import com.mivaro.mobile.login.userinfo.mvp.model.remote.IUserInfoRemoteModel;

public class LoginPresenter implements ILoginPresenter {

    private String LOG_TAG = LoginPresenter.class.getSimpleName();

    private ILoginView mLoginView;

    private UserInfoModel mUserInfoModel;

    public LoginPresenter(ILoginView loginView) {
        this.mUserInfoModel = UserInfoModel.getInstance();
        this.mLoginView = loginView;
    }

    @Override
    public void getUserInfo() {

        Log.d("LoginPresenter", "UI getUserInfo==");
        mUserInfoModel.getUserInfo(new IUserInfoRemoteModel.OnGetUserInfoCallBack() {
            @Override
            public void onSuccess(UserInfoBean userInfoBean) {

                Log.d(LOG_TAG, "getUserInfo: userInfoBean - " + userInfoBean);
                // The data is saved before the view is notified, so the view is called only after
                // the save call returns.
                mUserInfoModel.saveUserInfoSP(userInfoBean);
                mLoginView.loginSuccess(userInfoBean);
            }

            @Override
            public void onFailed(String errorCode, Object data) {
                // Only an empty result with this not-found code triggers initialization. Any other
                // failure is dropped without reaching the view.
                if (data == null && "isv.not_found_data".equals(errorCode)) {
                    mLoginView.initBaseInfo();
                    Log.d("LoginPresenter", "initBaseInfo=====");
                }
            }
        });
    }
}
