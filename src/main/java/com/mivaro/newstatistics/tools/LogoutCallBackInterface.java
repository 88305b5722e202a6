package com.mivaro.newstatistics.tools;

/**
 * 退出登录回调，由 StatisticsTools.setAppLogout 传入
 */
public interface LogoutCallBackInterface {
}
