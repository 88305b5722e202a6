package com.mivaro.mobile.login.util;

/**
 * 常量类
 */
public class PageRouter {
    /**
     * 默认来源
     */
    public static final int SOURCE_DEFAULT = 0;

    /**
     * dm来源
     */
    public static final int SOURCE_DM = 1;

    /**
     * push来源
     */
    public static final int SOURCE_PUSH = 2;

    /**
     * wap来源
     */
    public static final int SOURCE_WAP = 3;

    /**
     * 二维码来源
     */
    public static final int SOURCE_BARCODE = 4;

    /**
     * 首页dm来源
     */
    public static final int SOURCE_DM_HOME = 5;

    /**
     * 来自webview的页面跳转
     */
    public static final int SOURCE_WEBVIEW = 6;

    /**
     * 来自购前咨询
     */
    public static final int SOURCE_GO = 7;

    /**
     * 扫码历史
     */
    public static final int SOURCE_SCANHISTORY = 8;

    /**
     * 消息中心
     */
    public static final int SOURCE_MSG_CENTER = 9;

}
