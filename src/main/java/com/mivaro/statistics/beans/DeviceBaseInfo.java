package com.mivaro.statistics.beans;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/** The device and user fields that go with each JSON batch (StatisticsUtils.buildJsonData). */
public final class DeviceBaseInfo {
    private final String[] values;

    /**
     * KEYS must keep the same order and count (30) as the constructor's values, because getInfoMap
     * pairs them by index.
     */
    private static final String[] KEYS = {"appKey", "appVersion", "cellType", "factory", "os", "model",
            "deviceID", "ip", "province", "city", "connectType", "netType", "userId", "channel", "sdkVersion",
            "locationCode", "screen", "pkgName", "versionCode", "appID", "imei", "isRoot", "sysVersion",
            "location", "country", "customKey", "street", "userLevel", "isSuper", "appLaunch"};

    public DeviceBaseInfo(String appKey, String appVersion, String cellType, String factory, String os,
                          String model, String deviceID, String ip, String province, String city,
                          String connectType, String netType, String userId, String channel, String sdkVersion,
                          String locationCode, String screen, String pkgName, String versionCode, String appID,
                          String imei, String isRoot, String sysVersion, String location, String country,
                          String customKey, String street, String userLevel, String isSuper, String appLaunch) {
        // The index order is fixed: appKey is 0 and deviceID is 6, and the getters depend on these
        // positions.
        values = new String[]{appKey, appVersion, cellType, factory, os, model, deviceID, ip, province, city,
                connectType, netType, userId, channel, sdkVersion, locationCode, screen, pkgName, versionCode,
                appID, imei, isRoot, sysVersion, location, country, customKey, street, userLevel, isSuper,
                appLaunch};
    }

    public String getAppKey() {
        return values[0];
    }

    public String getDeviceId() {
        return values[6];
    }

    /** The fields by name, in the order of the constructor. */
    public Map<String, String> getInfoMap() {
        // LinkedHashMap keeps the order of KEYS in the map.
        Map<String, String> map = new LinkedHashMap<String, String>();
        for (int i = 0; i < KEYS.length; i++) {
            // Null fields become "", so the map always holds all 30 keys.
            map.put(KEYS[i], values[i] == null ? "" : values[i]);
        }
        return map;
    }

    /** The sys_data line: the fields in the order of the constructor, "|"-separated. */
    @Override
    public String toString() {
        StringBuilder line = new StringBuilder(200);
        for (int i = 0; i < values.length; i++) {
            if (i > 0) {
                line.append('|');
            }
            // Null fields become empty, so the line always has 29 separators. For example, a null
            // appVersion gives "k||...".
            line.append(values[i] == null ? "" : values[i]);
        }
        return line.toString();
    }

    public String toJson() {
        return new JSONObject(getInfoMap()).toString();
    }
}
