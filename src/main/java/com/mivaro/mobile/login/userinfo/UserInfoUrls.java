/*
 * Holds the endpoint addresses for account, zone, app message and head-image upload calls, chosen
 * once per process by environment. The static initializer builds one instance, whose private
 * constructor passes the resolved environment to initUrls, which assigns all nine fields from one
 * of three blocks. Callers read the public static fields directly, and no code here assigns them
 * after class loading.
 */
package com.mivaro.mobile.login.userinfo;

import com.mivaro.mobile.login.commonlib.EnvConfig;
import com.mivaro.mobile.login.commonlib.EnvResolver;

/**
 * UserInfoUrls
 * 用户信息相关的api
 */
public class UserInfoUrls {
    /**
     * These fields stay null until the class loads. The static block then fills them once per
     * process, for the environment returned by EnvResolver.resolveEnv().
     */
    public static String userInfoUrl;
    public static String saveUserInfoUrl;
    public static String updateNickNameUrl;
    public static String medicalHistoryUrl;
    public static String updateUserInfoUrl;
    public static String appMsgUrl;
    public static String zoneListUrl;
    public static String cityListUrl;
    public static String uploadHeadUrl;

    static {
        // The instance is discarded; constructing it is only how initUrls runs during class
        // initialization.
        new UserInfoUrls();
    }

    private UserInfoUrls() {
        // The environment is resolved only once, at class load, so a later change does not reach
        // these fields.
        initUrls(EnvResolver.resolveEnv());
    }

    /**
     * env must not be null, since equals is called on it. The three checks are separate ifs, but
     * one enum value matches at most one of them; for any other value every field stays null.
     */
    private void initUrls(EnvConfig.Env env) {
        if (env.equals(EnvConfig.Env.SIT)) {
            userInfoUrl = "http://api-staging.example/ott-shms-api-sit/api/account/getUserInfo";
            saveUserInfoUrl = "http://api-staging.example/ott-shms-api-sit/api/account/saveUserInfo";
            updateNickNameUrl = "http://api-staging.example/ott-shms-api-sit/api/account/updateNickName";
            medicalHistoryUrl = "http://api-staging.example/ott-shms-api-sit/api/account/getMedicalHistoryList";
            updateUserInfoUrl = "http://api-staging.example/ott-shms-api-sit/api/account/updateUserInfo";
            appMsgUrl = "http://api-staging.example/ott-shms-api-sit/api/start/getappmsg";
            zoneListUrl = "http://api-staging.example/ott-shms-api-sit/api/zone/getZoneList";
            cityListUrl = "http://api-staging.example/ott-shms-api-sit/api/zone/getCityList";
            // In SIT the upload goes to a different host from the account and zone calls.
            uploadHeadUrl = "http://upload-int.example/msi-web/api/member/uploadCustHead.do";
        }
        // PRE shares the staging host with SIT but drops the -sit suffix from the path.
        if (env.equals(EnvConfig.Env.PRE)) {
            userInfoUrl = "http://api-staging.example/ott-shms-api/api/account/getUserInfo";
            saveUserInfoUrl = "http://api-staging.example/ott-shms-api/api/account/saveUserInfo";
            updateNickNameUrl = "http://api-staging.example/ott-shms-api/api/account/updateNickName";
            medicalHistoryUrl = "http://api-staging.example/ott-shms-api/api/account/getMedicalHistoryList";
            updateUserInfoUrl = "http://api-staging.example/ott-shms-api/api/account/updateUserInfo";
            appMsgUrl = "http://api-staging.example/ott-shms-api/api/start/getappmsg";
            zoneListUrl = "http://api-staging.example/ott-shms-api/api/zone/getZoneList";
            cityListUrl = "http://api-staging.example/ott-shms-api/api/zone/getCityList";
            uploadHeadUrl = "http://upload-pre.example/msi-web/api/member/uploadCustHead.do";
        }

        // PRD uses HTTPS and one host for all nine addresses, upload included.
        if (env.equals(EnvConfig.Env.PRD)) {
            userInfoUrl = "https://api-prod.example/api/account/getUserInfo";
            saveUserInfoUrl = "https://api-prod.example/api/account/saveUserInfo";
            updateNickNameUrl = "https://api-prod.example/api/account/updateNickName";
            medicalHistoryUrl = "https://api-prod.example/api/account/getMedicalHistoryList";
            updateUserInfoUrl = "https://api-prod.example/api/account/updateUserInfo";
            appMsgUrl = "https://api-prod.example/api/start/getappmsg";
            zoneListUrl = "https://api-prod.example/api/zone/getZoneList";
            cityListUrl = "https://api-prod.example/api/zone/getCityList";
            uploadHeadUrl = "https://api-prod.example/api/member/uploadCustHead.do";
        }
    }


}
