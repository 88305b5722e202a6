/*
 * Contract for a presenter that starts a user-info fetch for the login view.
 */
package com.mivaro.mobile.login.common.mvp.presenter;

public interface ILoginPresenter {
    /**
     * 获取用户信息。
     *
     */
    void getUserInfo();
}
