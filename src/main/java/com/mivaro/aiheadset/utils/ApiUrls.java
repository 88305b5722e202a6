package com.mivaro.aiheadset.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * The backend's API addresses, all on the environment's host ({@link UrlConstants#HOST}); the
 * net stack's URL modifier (SuningCaller) may point them elsewhere.
 */
public class ApiUrls {

    /**
     * Every address below is HOST followed by a path that starts with "/", so HOST must not end in
     * a slash or each address gets "//".
     */
    private static final String HOST = UrlConstants.HOST;

    /** The MQTT broker; a setting (not final), so a run can point it at this machine. */
    public static String MQTT_SERVER_URI = "tcp://mqtt.vendor.example:1883";

    public static final String appKey = "aiheadset";

    /**
     * The addresses are fixed when the class is set up, so each one is a distinct server path. Two
     * names differing only in case or suffix do not share a path.
     */
    public static final String APP_MSG_URL = HOST + "/api/start/getappmsg";
    public static final String MQTT_GUEST_USER_URL = HOST + "/api/mqtt/guestUser";
    public static final String MQTT_LOGIN_USER_URL = HOST + "/api/mqtt/loginUser";
    public static final String MQTT_SUBSCRIBE_URL = HOST + "/api/mqtt/subscribe";
    /**
     * Upper-case and camel-case constants are used the same way. Only the path text tells them
     * apart.
     */
    public static final String PAGE_SERIES_LIST_URL = HOST + "/api/audio/pageSeriesList";
    public static final String PLAY_PATH_URL = HOST + "/api/audio/playPath";
    /**
     * This is "/api/audio/programs", which is a different path from programListUrl's
     * "/api/audio/programList". The two are not interchangeable.
     */
    public static final String PROGRAM_LIST_URL = HOST + "/api/audio/programs";
    public static final String adviceAppsUrl = HOST + "/api/search/adviceApps";
    public static final String appUpdateUrl = HOST + "/api/appUpdate";
    /**
     * Despite its name, this is the plugin update path, not a second app update path.
     */
    public static final String appUpdateAltUrl = HOST + "/api/pluginUpdate";
    public static final String bindDeviceUrl = HOST + "/api/device/bindDevice";
    public static final String classificationUrl = HOST + "/api/audio/classification";
    public static final String deviceAddTipUrl = HOST + "/api/device/addTip";
    public static final String deviceConnLogUrl = HOST + "/api/device/deviceConnLog";
    public static final String deviceModelListUrl = HOST + "/api/device/getDeviceModelList";
    public static final String favoritesAddUrl = HOST + "/api/favorites/add";
    public static final String favoritesDataUrl = HOST + "/api/favorites/list";
    public static final String favoritesEditUrl = HOST + "/api/favorites/edit";
    public static final String favoritesUpdateTimeUrl = HOST + "/api/favorites/updateTime";
    /**
     * The path is sent exactly as written, spelling included.
     */
    public static final String feedbackImageUploadUrl = HOST + "/api/feedback/uploadFeecbackImg";
    public static final String feedbackSubmitUrl = HOST + "/api/feedback/submit";
    public static final String indexPageDataUrl = HOST + "/api/page/index";
    public static final String loginRecordUrl = HOST + "/api/login/record";
    public static final String moduleDataUrl = HOST + "/api/page/moduleData";
    public static final String moduleDataAltUrl = HOST + "/api/page/moduleDataAlt";
    public static final String musicPageDataUrl = HOST + "/api/page/music";
    public static final String myBindDeviceListUrl = HOST + "/api/device/getMyBindDeviceList";
    public static final String navigationUrl = HOST + "/api/audio/navigation";
    public static final String nextSkillGroupUrl = HOST + "/api/page/nextSkillGroup";
    public static final String opDataUrl = HOST + "/api/opData/upload";
    public static final String programDetailUrl = HOST + "/api/audio/programDetail";
    public static final String programListUrl = HOST + "/api/audio/programList";
    public static final String rankingListUrl = HOST + "/api/audio/rankingList";
    public static final String resDataUrl = HOST + "/api/page/resData";
    public static final String resDataAltUrl = HOST + "/api/page/resDataAlt";
    public static final String romUpdateUrl = HOST + "/api/romUpdate";
    public static final String saveUserPrivacyPolicyUrl = HOST + "/api/policy/earph/saveUserPrivacyPolicy";
    public static final String searchUrl = HOST + "/api/audio/search";
    public static final String setDeviceConfigUrl = HOST + "/api/device/setDeviceConfig";
    public static final String setUserModuleDataUrl = HOST + "/api/page/setUserModuleData";
    public static final String subTypeListUrl = HOST + "/api/audio/subTypeList";
    public static final String tokenUrl = HOST + "/api/token/get";
    public static final String topicListUrl = HOST + "/api/audio/topicList";
    public static final String unbindDeviceUrl = HOST + "/api/device/unbindDevice";
    public static final String updateUserDeviceNickNameUrl = HOST + "/api/device/updateUserDeviceNickName";
    public static final String uploadMediaDataUrl = HOST + "/api/favorites/uploadMediaData";
    public static final String userInfoUrl = HOST + "/api/account/getUserInfo";
    public static final String userModuleDataUrl = HOST + "/api/page/userModuleData";

    /**
     * These pages are built on each call rather than kept as constants, but they use the same HOST
     * as the API addresses.
     */
    public static String getBiuPageUrl() {
        return HOST + "/h5/biu/index.html";
    }

    public static String getEarshopUrl() {
        return HOST + "/h5/earshop/index.html";
    }

    /** The app's versionName, "" when the package can't be read. */
    public static String getAppVersionName(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            // versionName is null when the manifest sets none, so callers get "" in that case as
            // well.
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
