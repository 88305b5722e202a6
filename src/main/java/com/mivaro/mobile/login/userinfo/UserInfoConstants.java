/*
 * Builds the user-info endpoint URLs for the current environment once, when the class is
 * initialized. The static block creates a throwaway instance. Its constructor asks EnvResolver for
 * the environment and passes it to setUrl, which fills the mutable static URL fields from fixed
 * base addresses. The final string fields are fixed keys and action names that do not depend on
 * the environment. Callers read the URL fields directly once the class has been initialized.
 */
package com.mivaro.mobile.login.userinfo;

import com.mivaro.mobile.login.commonlib.EnvResolver;
import com.mivaro.mobile.login.commonlib.EnvConfig;

/**
 * {用户信息相关类}
 */
public class UserInfoConstants {

    /**
     * 切换步数
     */
    public static final String ACTION_CHANGE_TARGET_STEP_COUNT = "com.mivaro.health.userinfo.CHANGE_TARGET_STEP_COUNT";
    /**
     * 切换体重
     */
    public static final String ACTION_CHANGE_TARGET_WEIGHT = "com.mivaro.health.userinfo.CHANGE_TARGET_WEIGHT";

    /**
     * These are compile-time constants, so reading them or the other final literals does not
     * trigger class initialization, and touching them alone never sets the URL fields below.
     */
    public static final String VERSION = "version";
    public static final String APPPLT = "appplt";
    public static final String APPID = "appid";
    public static final String APPVERSION = "appversion";
    public static final String TARGET_STEP_COUNT = "target_step_count";
    public static final String TARGET_WEIGHT = "target_weight";
    public static final String FORMAT = "format";

    /**
     * 检查应用更新的链接
     */
    public static final String URL_CHECK_APP_UPDATE = "http://test.update.example/api/appUpdate";

    /**
     * Base addresses the URL fields are built from. The PRD one serves every endpoint in
     * production, while SIT and PRE split the API base from the head-image upload base.
     */
    public static final String HEALTH_BASE_TEST_URL_SIT = "http://test.health.example/ott-shms-api-sit/";
    public static final String HEALTH_BASE_TEST_URL_PREXG = "http://test.health.example/ott-shms-api/";
    public static final String HEALTH_BASE_TEST_HEAD_IMAGE_PRD = "http://api-prd.example/";
    public static final String HEALTH_BASE_TEST_HEAD_IMAGE_SIT = "http://api-sit.example/msi-web/";
    public static final String HEALTH_BASE_TEST_HEAD_IMAGE_PRE = "http://api-pre.example/msi-web/";
    //获取用户信息的链接
    public static String URL_GET_USER_INFO;
    //保存用户信息的链接
    public static String URL_SAVE_USER_INFO;
    //修改昵称的链接
    public static String URL_UPDATE_NICKNAME;
    //获取医疗史列表链接
    public static String URL_GET_MEDICAL_HIS;
    //更新用户信息的链接
    public static String URL_UPDATE_USER_INFO;

    //获取启动页的链接
    public static String URL_GET_PAGE;

    //获取省份的链接
    public static String URL_GET_PROVINCE_LIST;//省、市、区
    public static String URL_GET_CITY_LIST;

    public static String URL_UPLOAD_CUSTHEAD;

    // 类加载时按当前环境初始化链接
    static {
        // Runs on first use of a non-constant static field such as URL_GET_USER_INFO. The instance
        // is discarded and exists only so that the constructor assigns the URLs.
        new UserInfoConstants();
    }

    /**
     * Private, so the static block is the only caller and the URLs are resolved once per class
     * initialization.
     */
    private UserInfoConstants() {
        EnvConfig.Env env = EnvResolver.resolveEnv();
        setUrl(env);
    }

    /**
     * Three independent checks: an environment matching none of SIT, PRE or PRD leaves every URL
     * field null. Each field is a base plus a path. For example, in SIT URL_GET_USER_INFO becomes
     * the SIT API base followed by api/account/getUserInfo.
     */
    private void setUrl(EnvConfig.Env env) {
        if (env.equals(EnvConfig.Env.SIT)) {
            URL_GET_USER_INFO = HEALTH_BASE_TEST_URL_SIT + "api/account/getUserInfo";
            URL_SAVE_USER_INFO = HEALTH_BASE_TEST_URL_SIT + "api/account/saveUserInfo";
            URL_UPDATE_NICKNAME = HEALTH_BASE_TEST_URL_SIT + "api/account/updateNickName";
            URL_GET_MEDICAL_HIS = HEALTH_BASE_TEST_URL_SIT + "api/account/getMedicalHistoryList";
            URL_UPDATE_USER_INFO = HEALTH_BASE_TEST_URL_SIT + "api/account/updateUserInfo";
            URL_GET_PAGE = HEALTH_BASE_TEST_URL_SIT + "api/start/getappmsg";

            URL_GET_PROVINCE_LIST = HEALTH_BASE_TEST_URL_SIT + "api/zone/getZoneList";
            URL_GET_CITY_LIST = HEALTH_BASE_TEST_URL_SIT + "api/zone/getCityList";
            // The avatar upload uses the head-image base for SIT, not the API base that the other
            // eight fields use.
            URL_UPLOAD_CUSTHEAD = HEALTH_BASE_TEST_HEAD_IMAGE_SIT + "api/member/uploadCustHead.do";
        }
        if (env.equals(EnvConfig.Env.PRE)) {
            URL_GET_USER_INFO = HEALTH_BASE_TEST_URL_PREXG + "api/account/getUserInfo";
            URL_SAVE_USER_INFO = HEALTH_BASE_TEST_URL_PREXG + "api/account/saveUserInfo";
            URL_UPDATE_NICKNAME = HEALTH_BASE_TEST_URL_PREXG + "api/account/updateNickName";
            URL_GET_MEDICAL_HIS = HEALTH_BASE_TEST_URL_PREXG + "api/account/getMedicalHistoryList";
            URL_UPDATE_USER_INFO = HEALTH_BASE_TEST_URL_PREXG + "api/account/updateUserInfo";
            URL_GET_PAGE = HEALTH_BASE_TEST_URL_PREXG + "api/start/getappmsg";

            URL_GET_PROVINCE_LIST = HEALTH_BASE_TEST_URL_PREXG + "api/zone/getZoneList";
            URL_GET_CITY_LIST = HEALTH_BASE_TEST_URL_PREXG + "api/zone/getCityList";
            URL_UPLOAD_CUSTHEAD = HEALTH_BASE_TEST_HEAD_IMAGE_PRE + "api/member/uploadCustHead.do";
        }
        if (env.equals(EnvConfig.Env.PRD)) {
            // In production all nine fields share the single PRD base, including the avatar
            // upload.
            URL_GET_USER_INFO = HEALTH_BASE_TEST_HEAD_IMAGE_PRD + "api/account/getUserInfo";
            URL_SAVE_USER_INFO = HEALTH_BASE_TEST_HEAD_IMAGE_PRD + "api/account/saveUserInfo";
            URL_UPDATE_NICKNAME = HEALTH_BASE_TEST_HEAD_IMAGE_PRD + "api/account/updateNickName";
            URL_GET_MEDICAL_HIS = HEALTH_BASE_TEST_HEAD_IMAGE_PRD + "api/account/getMedicalHistoryList";
            URL_UPDATE_USER_INFO = HEALTH_BASE_TEST_HEAD_IMAGE_PRD + "api/account/updateUserInfo";
            URL_GET_PAGE = HEALTH_BASE_TEST_HEAD_IMAGE_PRD + "api/start/getappmsg";

            URL_GET_PROVINCE_LIST = HEALTH_BASE_TEST_HEAD_IMAGE_PRD + "api/zone/getZoneList";
            URL_GET_CITY_LIST = HEALTH_BASE_TEST_HEAD_IMAGE_PRD + "api/zone/getCityList";
            URL_UPLOAD_CUSTHEAD = HEALTH_BASE_TEST_HEAD_IMAGE_PRD + "api/member/uploadCustHead.do";
        }
    }
}
