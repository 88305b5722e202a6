/*
 * Integer codes, 0 through 9, naming where a page route request came from, plus the bundle key
 * that carries the code.
 */
package com.mivaro.mobile.pageroute;

public class PageSource {
    public static final int SOURCE_DEFAULT = 0;
    public static final int SOURCE_DM = 1;
    public static final int SOURCE_PUSH = 2;
    public static final int SOURCE_WAP = 3;
    public static final int SOURCE_BARCODE = 4;
    public static final int SOURCE_DM_HOME = 5;
    public static final int SOURCE_WEBVIEW = 6;
    public static final int SOURCE_GO = 7;
    /**
     * 扫码历史界面路由
     */
    public static final int SOURCE_SCANHISTORY = 8;
    /**
     * 消息中心路由
     */
    public static final int SOURCE_MSG_CENTER = 9;
    /**
     * Same literal key that PRManager.route writes the source under.
     */
    public static final String KEY_SOURCE = "source";
}
