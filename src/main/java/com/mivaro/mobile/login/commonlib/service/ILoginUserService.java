/*
 * Extends the application-start contract with queries about the signed-in user and actions to
 * start login or sign out. The string constants are key names for user fields, such as id,
 * customer number, nickname, body measurements and daily targets. The shown code declares these
 * keys but never reads them. Sign-out comes in two forms, one of which takes a
 * UserService.LogoutCallback.
 */
package com.mivaro.mobile.login.commonlib.service;

import com.mivaro.mobile.login.commonlib.service.bean.UserInfoBean;
import com.mivaro.service.ebuy.service.user.UserService;

/**
 * @ Description: 登录模块提供
 */
public interface ILoginUserService extends ILoginService {
    String USR_IS_LOGIN = "isLogin";
    String USR_EBUYID = "usrId";
    String USER_CUSTNUM = "custNum";
    String USER_NAME = "username";
    String USER_ID = "id";
    String USER_LEVEL = "custLevelCN";
    String USER_MEDICAL_LIST = "medicalList";
    String USER_HEAD_IMG = "headImg";
    String USER_NICK_NAME = "nickname";
    String USER_USEX = "uSex";
    String USER_UBIRTHDAY = "uBirthday";
    String USER_FR_PROVICNCE_ID = "frProvicnceId";
    String USER_PROVINCE_NAME = "provinceName";
    String USER_FR_CITY_ID = "frCityId";
    String USER_CITY_NAME = "cityName";
    String USER_UHEIGHT = "uHeight";
    String USER_UWEIGHT = "uWeight";
    String USER_TARGET_WEIGHT = "targetWeight";
    String USER_TARGET_STEP_COUNT = "targetStepCount";
    String USER_UBUST = "uBust";
    String USER_UWAIST = "uWaist";
    String USER_UHIP = "uHip";

    boolean isLogin();

    String getUsrId();

    String getCustNum();

    UserInfoBean getUserInfo();

    void goLogin();

    void logonOut(UserService.LogoutCallback logoutCallback);

    void logonOut();
}
