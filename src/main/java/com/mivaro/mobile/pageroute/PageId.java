/*
 * Holds integer page identifiers; currently only the login page's.
 */
package com.mivaro.mobile.pageroute;

public interface PageId {
    /**
     * 登陆界面
     */
    public static final int PAGE_LOGIN = 2001;
}
