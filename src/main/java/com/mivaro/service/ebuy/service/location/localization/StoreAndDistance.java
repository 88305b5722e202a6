/*
 * Holds one store with its distance from a given point, and parses a JSON response into a list of
 * such stores. parseStoreDistanceList reads the array under the given key and builds each entry
 * with the private JSON constructor, which computes the distance from the supplied coordinates. A
 * positive integer in "msg" is used as a nearby range; the first store inside it is sent as a
 * statistics event. Every parsed store is returned, whether nearby or not.
 */
package com.mivaro.service.ebuy.service.location.localization;

import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.service.ebuy.service.statistics.StatisticsTools;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class StoreAndDistance implements Serializable {

    private static final long serialVersionUID = 9173L;

    /**
     * 门店ID
     */
    public String storeId;

    /**
     * 门店名称
     */
    public String storeName;

    /**
     * 门店距离
     */
    public String storeDistance;

    public String storeType;

    public String latitude;
    public String longitude;

    /**
     * Sets only the id and distance text; the numeric distance stays 0.
     */
    public StoreAndDistance(String id, String distance) {
        storeId = id;
        storeDistance = distance;
    }

    // 返回所有门店
    public static ArrayList<StoreAndDistance> parseStoreDistanceList(JSONObject obj, String namekey, double latitude, double longitude) {
        ArrayList<StoreAndDistance> storeList = new ArrayList<StoreAndDistance>();
        JSONArray array = parseList(obj, namekey);
        ArrayList<StoreAndDistance> nearbyList = null;
        try {
            nearbyList = new ArrayList<StoreAndDistance>();

            // Stays -1 when "msg" is absent, empty or not an integer, which turns the nearby check
            // off since it needs a value above 0. For example, "500" makes a store at 320.5 nearby
            // and one at 800 not.
            int nearbyRange = -1;
            if (!TextUtils.isEmpty(obj.optString("msg"))) {
                try {
                    nearbyRange = Integer.valueOf(obj.optString("msg"));
                } catch (NumberFormatException e) {
                    nearbyRange = -1;
                }
            }

            if (array != null && array.length() > 0) {
                int len = array.length();
                for (int i = 0; i < len; i++) {
                    // An exception here, e.g. a null entry or a non-numeric latitude, is caught
                    // below and the stores parsed so far are returned.
                    StoreAndDistance snStoreBean = new StoreAndDistance(array.optJSONObject(i), latitude, longitude);
                    // Strict less-than; a store without coordinates keeps distance 0, so it counts
                    // as nearby whenever the range is positive.
                    if (nearbyRange > 0 && snStoreBean.distance < nearbyRange) {
                        nearbyList.add(snStoreBean);
                    }
                    storeList.add(snStoreBean);
                }
            }

            // 发送NearbyStore统计事件：Key 为 “nearbyStoreID”，value为 返回报文返回的门店id
            if (!nearbyList.isEmpty()) {
                // Reports the first nearby store in response order, not the closest one.
                StatisticsTools.setTimelyCustomEvent(null, "", "NearbyStore", "nearbyStoreID", nearbyList.get(0).storeId);
            }
        } catch (Exception e) {
            SuningLog.e(e.getMessage());
        }

        return storeList;
    }

    /**
     * Stays 0 when either coordinate is missing, and storeDistance then stays null.
     */
    private double distance;

    private StoreAndDistance(JSONObject obj, double lat, double lng) {

        storeId = parseString(obj, "storeCode");
        storeName = parseString(obj, "storeName");
        storeType = parseString(obj, "storeType");
        latitude = parseString(obj, "latitude");
        longitude = parseString(obj, "longitude");
        if (TextUtils.isEmpty(latitude) || TextUtils.isEmpty(longitude)) {
            return;
        }

        distance = DistanceUtil.getDistanceWith2Point(lat, lng, Double.valueOf(latitude), Double.valueOf(longitude));
        // Plain string form of the double, e.g. "1234.5".
        storeDistance = distance + "";
    }

    /**
     * Returns null when the key is absent, so callers can tell a missing field from an empty one.
     */
    private String parseString(JSONObject obj, String name) {
        String str = null;
        if (obj.has(name)) {
            str = obj.optString(name);
        }
        return str;
    }

    /**
     * Null when the key is absent or its value is not an array; the parser then returns an empty
     * list.
     */
    protected static JSONArray parseList(JSONObject obj, String name) {
        JSONArray array = null;
        if (obj.has(name)) {
            array = obj.optJSONArray(name);
        }
        return array;
    }
}
