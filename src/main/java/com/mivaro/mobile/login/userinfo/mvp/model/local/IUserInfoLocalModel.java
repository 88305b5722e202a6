package com.mivaro.mobile.login.userinfo.mvp.model.local;

import com.mivaro.mobile.login.commonlib.service.bean.UserInfoBean;

/**
 * {用户信息本地数据接口}
 */
public interface IUserInfoLocalModel {
    /**
     * 保存用户信息到sp
     */
    void saveUserInfoSP(UserInfoBean userInfoBean);

    /**
     * 清除sp中保存的用户信息
     */
    void clearUserInfoSP();

    /**
     * 从sp中获取用户信息
     *
     * @return
     */
    UserInfoBean getUserInfoSP();
}
