/*
 * Callbacks through which the presenter tells a login screen to set up base info or to show login
 * success.
 */
package com.mivaro.mobile.login.common.mvp.view;

import com.mivaro.mobile.login.commonlib.service.bean.UserInfoBean;

public interface ILoginView {

    /**
     * 初始化基本信息
     */
    void initBaseInfo();

    /**
     * 登录成功刷新业务界面
     */
    void loginSuccess(UserInfoBean userInfoBean);
}
