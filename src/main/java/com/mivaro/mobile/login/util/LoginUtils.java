/*
 * Holds login-module constants: a "success" marker string, private relative page paths ending in a
 * ticket or cardInfo query key, and the result codes CODE_OTHER through CODE_LOGIN_SUCCESS, which
 * run 4384 to 4387. It also keeps a static Context and a public static mutable mLoginUsername,
 * which any code in the process can read or overwrite.
 */
package com.mivaro.mobile.login.util;

import android.content.Context;

/**
 * 登录模块工具类
 */
public class LoginUtils {

    private static final String TAG = "LoginUtils";

    /**
     * 登录成功后验证标识
     */
    public static final String LOGING_SUCCESS = "success";

    /**
     * 被风控
     */
    private static final String ANQUAN_ACTION = "asc/wap/lockaccount/show_0.do?ticket=";

    /**
     * 被封禁
     */
    private static final String REG_OFFLIN_ACTION = "wap/offlinecardlogin.do?cardInfo=";

    /**
     * 需要二次验证
     */
    private static final String ANQUAN_LOGIN_ACTION = "asc/wap/loginpro/getinfo.do?ticket=";

    /**
     * 马上联系
     */
    private static final String CALL = "马上联系";

    /**
     * 其他异常
     */
    public static final int CODE_OTHER = 4384;
    /**
     * 清理当前进程登录信息
     */
    public static final int CODE_TO_CLEAR_LOGIN_INFO = 4385;

    /**
     * 跳转到登录页面
     */
    public static final int CODE_TO_LOGIN = 4386;

    /**
     * 登录成功提醒
     */
    public static final int CODE_LOGIN_SUCCESS = 4387;

    /**
     * 被风控
     */
    private static final String ANQUAN_HIGHRISK_ACTION = "asc/wap/highrisk/getinfo_0.do?ticket=";

    private static Context mContext;

    /**
     * 用户名
     */
    public static String mLoginUsername;

}
