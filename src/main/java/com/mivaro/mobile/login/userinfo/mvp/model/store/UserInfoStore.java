/*
 * Source of the cached user profile, which can be read as a UserInfoBean or cleared.
 */
package com.mivaro.mobile.login.userinfo.mvp.model.store;

import com.mivaro.mobile.login.commonlib.service.bean.UserInfoBean;

/**
 * description: 数据获取接口
 */
public interface UserInfoStore {
    void clear();

    UserInfoBean getUserInfo();
}
