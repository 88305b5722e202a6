/*
 * Builds endpoint URLs for linkage, scenes, family members, device sharing and health data as
 * static final strings. Most are made by joining a base address from the SmartHomeConfig singleton
 * with a fixed path. Every value is fixed once, when the class is first loaded. A change to the
 * config after that point does not change these strings.
 */
package com.mivaro.smarthome.commonlib.task;

import com.mivaro.smarthome.config.SmartHomeConfig;

public class HttpUrls {

    /**
     * Evaluated during class initialization, so SmartHomeConfig must already hold the right
     * environment before any code touches HttpUrls.
     */
    public final static String LINKAGE_QUERY_DEVICE_INFO_URL = SmartHomeConfig.getInstance().SHSYS + "cc/api/v4/linkage/queryDeviceInfo";
    public final static String  LINKAGE_QUERY_SUPPORT_CMDLIST_URL =SmartHomeConfig.getInstance().SHSYS +  "cc/api/v4/linkage/querySupportCmdList";
    public final static String  LINKAGE_QUERY_SPECIFY_CMD_URL = SmartHomeConfig.getInstance().SHSYS + "/cc/api/v4/linkage/querySpecifyCmd";

    public final static String LINKAGE_QUERY_CONFIG_LIST_URL = SmartHomeConfig.getInstance().SHSYS  +"cc/api/v4/linkage/queryConfigList";
    public final static String LINKAGE_SAVE_CONFIG_URL = SmartHomeConfig.getInstance().SHSYS +  "cc/api/v4/linkage/saveConfig";
    public final static String LINKAGE_UPDATE_CONFIG_URL =SmartHomeConfig.getInstance().SHSYS +  "cc/api/v4/linkage/updateConfig";
    public final static String LINKAGE_TOGGLE_CONFIG_URL = SmartHomeConfig.getInstance().SHSYS + "cc/api/v4/linkage/toggleConfig";
    public final static String LINKAGE_DELETE_CONFIG_URL = SmartHomeConfig.getInstance().SHSYS + "cc/api/v4/linkage/deleteConfig";

    /**
     * Uses the same SHSYS base and cc/api/v4 prefix as the linkage endpoints.
     */
    public final static String MOVE_DEVICE_URL = SmartHomeConfig.getInstance().SHSYS + "cc/api/v4/moveDevice";

    /**
     * Uses the cloudSmartDomain base with a .do path, unlike the SHSYS endpoints above.
     */
    public final static String URL_QUERY_SCENELIST = SmartHomeConfig.getInstance().cloudSmartDomain + "scene/querySceneList.do";

    /**
     * Family member list, add, update, delete and single query share the SHSYS cc/api/v4 prefix.
     */
    public final static String MEMBER_MANAGE_LIST_URL = SmartHomeConfig.getInstance().SHSYS + "cc/api/v4/queryFamilyMemberList";
    public final static String SAVE_MEMBER_INFO_URL = SmartHomeConfig.getInstance().SHSYS + "cc/api/v4/addFamilyMember";
    public final static String EDIT_MEMBER_INFO_URL = SmartHomeConfig.getInstance().SHSYS + "cc/api/v4/updateFamilyMember";
    public final static String DELETE_MEMBER_URL = SmartHomeConfig.getInstance().SHSYS + "cc/api/v4/deleteFamilyMember";
    public final static String GET_MEMBER_INFO_URL = SmartHomeConfig.getInstance().SHSYS + "cc/api/v4/queryFamilyMember";

    /**
     * Holds the same string as URL_QUERY_SCENELIST, so both names reach one endpoint.
     */
    public final static String SCENE_SHARE_LIST_URL = SmartHomeConfig.getInstance().cloudSmartDomain + "scene/querySceneList.do";

    /**
     * Uses the versioned open SDK base from mOpenSdkBaseUrlV4 rather than SHSYS or
     * cloudSmartDomain.
     */
    public final static String DEVICES_SHARE_LIST_URL = SmartHomeConfig.getInstance().mOpenSdkBaseUrlV4 + "queryGroupInfo";



    public static final String BEFORE_RN_DOWNLOAD_URL = "";
    public static final String RN_DOWNLOAD_URL = "";
    /**
     * These two addresses are fixed strings and do not follow the configured environment.
     */
    public static final String BEFORE_LUA_DOWNLOAD_URL = "http://shopen.vendor.example/shopen-web/api/document/get?name=blelua";
    public static final String LUA_DOWNLOAD_URL = "http://shopen.vendor.example/shopen-web/api/download/file/";



    /**
     * Health data endpoints cover report, latest, history, trend, claim and offline upload, query
     * and delete, all under cloudSmartDomain.
     */
    public static final String BLE_DATAREPORT_URL = SmartHomeConfig.getInstance().cloudSmartDomain + "health/dataReport.do";
    public static final String  BLE_QUERYLASTESTDATA_URL= SmartHomeConfig.getInstance().cloudSmartDomain + "health/queryLastestData.do";
    public static final String BLE_QUERYHISTORYDATA_URL= SmartHomeConfig.getInstance().cloudSmartDomain + "health/queryHistoryData.do";
    public static final String BLE_QUERYHISTORYTREND_URL= SmartHomeConfig.getInstance().cloudSmartDomain + "health/queryHistoryTrend.do";
    public static final String BLE_DATACLAIM_URL = SmartHomeConfig.getInstance().cloudSmartDomain + "health/dataClaim.do";
    public static final String BLE_QUERYOFFLINEDATA_URL = SmartHomeConfig.getInstance().cloudSmartDomain + "health/queryOfflineData.do";
    public static final String BLE_UPLOADOFFLINEDATA_URL = SmartHomeConfig.getInstance().cloudSmartDomain + "health/uploadOfflineData.do";
    public static final String BLE_DELETE_OFFLINE_DATA_URL = SmartHomeConfig.getInstance().cloudSmartDomain + "health/deleteOfflineData.do";
}
