/*
 * Holds one shared string constant for reuse across the module.
 */
package com.mivaro.mobile.login.commonlib.base;

/**
 * @ Description: 常量
 */
public class Constants {
    public static final String FROM_NOTICE = "notice";
}
