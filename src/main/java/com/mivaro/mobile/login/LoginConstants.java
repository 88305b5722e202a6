/*
 * Constants shared by the login code: a statistics page id, keys for the client id and the epp
 * values, remote switch names, and result codes 2 to 5 for online-user and silent-login outcomes.
 */
package com.mivaro.mobile.login;

/**
 * 常量接口
 */
public interface LoginConstants {

    /**
     * 无线埋点二级页面名称，无需修改
     */
    String PAGE_ID_LOGIN = "10009";

    String CLIENTID = "client_id";
    String EPPBURL = "eppNewUrl";
    String EPPTOKEN = "eppToken";
    String EPPURL = "eppUrl";

    String PAGE_LOGIN_LAYER_THIRD = "null/null";//三级页面标识

    String SWITCH_REG_JUMP = "newregsucjump";
    String SWITCH_REG_JUMP_PAD = "newregsucjumpab";
    String SWITCH_REGISTER_GIFT = "RegisterAd";
    String SWITCH_ALIPAY_LOGIN = "NewAliPayLogin";
    String SWITCH_SCAN_LOGIN = "ScanLogin";

    int RESULT_ONLINE_EXIST = 2; //在线用户已经存在
    int RESULT_GRABAUTH_ACCOUNTLOGIN = 3; //静默登陆跳密码登陆
    int RESULT_GRABAUTH_PHONELOGIN = 4; //静默登陆跳换绑登陆
    int RESULT_GRABAUTH_OTHERPHONE_REGISTER = 5; //手机号已注册，跳手机快捷登录

}
