/*
 * Settings a host app supplies: a push token and its type, three icon ints, activity names, app
 * name, model, package and variant, environment strings, and app code, key and token values.
 */
package com.mivaro.mobile.yunxin.depend;

public interface IYunXinConfig {
    String getPushToken();

    int getPushTokenType();

    int getNotifySmallIcon();
    int getNotifyLargeIcon();
    int getRefreshIcon();
    String getConfigAppMainActivity();
    String getConfigAppInitialActivity();
    String getAppEnvService();
    String getAppEnvClient();
    String getConfigAppName();

    String getConfigAppModel();

    String getConfigAppPackage();

    String getConfigAppVariant();
    String getAppCode();
    String getSecretKey();
    String getThirdToken();
    String getDetect();

    String getDfpToken();
}
