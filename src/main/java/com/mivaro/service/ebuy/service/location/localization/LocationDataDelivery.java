/*
 * Keeps the latest located position and the store distance list both in memory and in
 * SharedPreferences via SuningSP, reloading them once at construction so they survive restarts.
 * Each put method updates the in-memory object first and then writes the same value to
 * preferences, so the getters read memory only. It also supplies the locating thresholds, read
 * from SwitchConfigStore with defaults, and fetches them from the remote switch configuration
 * while no update flag has been stored.
 */
package com.mivaro.service.ebuy.service.location.localization;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.location.BDLocation;
import com.mivaro.mobile.ebuy.snsdk.database.SuningSP;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.service.ebuy.service.prefs.SwitchConfigStore;
import com.mivaro.service.ebuy.service.switchconfig.SwitchConfigTask;

import java.util.ArrayList;

import org.json.JSONObject;

public class LocationDataDelivery {

    /**
     * getLastLocationData returns this live object, not a copy, so callers holding it see every
     * later put.
     */
    private EBuyLocation mEBuyLocation;// 缓存用户最新的定位数据
    /**
     * Replaced as a whole by putStoreDistanceList; elements are never updated in place here.
     */
    private ArrayList<StoreAndDistance> mDistanceList;// 缓存到门店的距离排序列表

    // SharedPreferences 中的键，其值为用户最新的定位数据
    private final String LOCATION_TIME_MILLIS = "ebuyLocationTimeMillis";
    private final String LOCATION_CITY_ID = "ebuyLocationCityId";
    private final String LOCATION_CITY_CODE_PD = "ebuyLocationCityCodePd";
    /**
     * Coordinates are stored as text and parsed back with Double.parseDouble in initCacheData.
     */
    private final String LOCATION_LATITUDE = "ebuyLocationLatitude";
    private final String LOCATION_LONGITUDE = "ebuyLocationLongitude";
    private final String LOCATION_PROVINCE = "ebuyLocationProvince";
    private final String LOCATION_CITY_NAME = "ebuyLocationCityName";
    private final String LOCATION_SNCITY_NAME = "ebuyLocationSNCityName";
    private final String LOCATION_DISTRICT = "ebuyLocationDistrict";
    private final String LOCATION_STREET = "ebuyLocationStreet";
    // SharedPreferences 中的键，其值为到门店的距离排序列表
    private final String STORE_DISTANCE_LIST_V2 = "ebuyStoreDistanceList_v2";
    // 定位策略参数的键
    private final String LOCATION_THRESHOLD_UPDATE_SUCCESS = "ebuyLocationThresholdUpdateSuccess";
    /**
     * Threshold values are kept as strings in SwitchConfigStore and parsed as integers by
     * getThreshold.
     */
    private final String LOCATION_THRESHOLD_TIME = "ebuyLocationThresholdTime";
    private final String LOCATION_THRESHOLD_DISTANCE = "ebuyLocationThresholdDistance";
    private final String LOCATION_THRESHOLD_TIME_INTERRUPT = "ebuyLocationThresholdTimeInterrupt";

    private Context mContext;

    protected LocationDataDelivery(Context context) {

        mContext = context;

        initCacheData();
    }

    private void initCacheData() {
        mEBuyLocation = new EBuyLocation();
        // Missing keys fall back to defaults: a locate time of 0 makes the cache look stale to the
        // next time check, and coordinates default to 0.0.
        mEBuyLocation.locateTimeMillion = SuningSP.getInstance().getPreferencesVal(LOCATION_TIME_MILLIS, 0l);
        mEBuyLocation.cityId = SuningSP.getInstance().getPreferencesVal(LOCATION_CITY_ID, "");
        mEBuyLocation.cityCodePd = SuningSP.getInstance().getPreferencesVal(LOCATION_CITY_CODE_PD, "");
        // parseDouble throws NumberFormatException on non-numeric text; the put methods here only
        // write a double's string form.
        mEBuyLocation.latitude = Double.parseDouble(SuningSP.getInstance().getPreferencesVal(LOCATION_LATITUDE, "0.0"));
        mEBuyLocation.longitude = Double.parseDouble(SuningSP.getInstance().getPreferencesVal(LOCATION_LONGITUDE, "0.0"));
        mEBuyLocation.province = SuningSP.getInstance().getPreferencesVal(LOCATION_PROVINCE, "");
        mEBuyLocation.cityName = SuningSP.getInstance().getPreferencesVal(LOCATION_CITY_NAME, "");
        mEBuyLocation.snCityName = SuningSP.getInstance().getPreferencesVal(LOCATION_SNCITY_NAME, "");
        mEBuyLocation.district = SuningSP.getInstance().getPreferencesVal(LOCATION_DISTRICT, "");
        mEBuyLocation.street = SuningSP.getInstance().getPreferencesVal(LOCATION_STREET, "");
        // The stored object is cast to the list type without a check, so it must have been written
        // by putStoreDistanceList.
        mDistanceList = (ArrayList<StoreAndDistance>) SuningSP.getInstance().getPreferencesObj(STORE_DISTANCE_LIST_V2);
    }

    protected int getTimeThreshold() {
        // Minutes to milliseconds: the default 20 becomes 20 * 60 * 1000 = 1,200,000 ms; values
        // above 35,791 minutes exceed int range and wrap.
        return getThreshold(LOCATION_THRESHOLD_TIME, 20) * 60 * 1000;
    }

    protected int getDistanceThreshold() {
        // Metres, compared directly with the result of DistanceUtil; default 100.
        return getThreshold(LOCATION_THRESHOLD_DISTANCE, 100);
    }

    protected int getTimeInterruptThreshold() {
        // Seconds to milliseconds: the default 3 gives 3000 ms, the delay before a locating
        // attempt is interrupted.
        return getThreshold(LOCATION_THRESHOLD_TIME_INTERRUPT, 3) * 1000;
    }

    protected long getLastLocateTimeMillis() {
        return mEBuyLocation.locateTimeMillion;
    }

    protected double getLastLatitude() {
        return mEBuyLocation.latitude;
    }
    protected double getLastLongitude() {
        return mEBuyLocation.longitude;
    }

    protected String getLocateCityId() {
        return mEBuyLocation.cityId;
    }

    protected String getLocateCityCodePd() {
        return mEBuyLocation.cityCodePd;
    }

    protected ArrayList<StoreAndDistance> getStoreDistanceList() {
        return mDistanceList;
    }

    protected EBuyLocation getLastLocationData() {
        return mEBuyLocation;
    }

    /**
     * Each put method below writes the in-memory field first and then persists the same value,
     * keeping both in step.
     */
    protected void putLocateTimeMillis(long millis) {
        mEBuyLocation.locateTimeMillion = millis;
        SuningSP.getInstance().putPreferencesVal(LOCATION_TIME_MILLIS, millis);
    }

    protected void putLocateCityId(String cityId) {
        mEBuyLocation.cityId = cityId;
        SuningSP.getInstance().putPreferencesVal(LOCATION_CITY_ID, cityId);
    }

    protected void putLocateSnCityName(String snCityName) {
        mEBuyLocation.snCityName = snCityName;
        SuningSP.getInstance().putPreferencesVal(LOCATION_SNCITY_NAME, snCityName);
    }

    protected void putLocateCityCodePd(String cityCodePd) {
        mEBuyLocation.cityCodePd = cityCodePd;
        SuningSP.getInstance().putPreferencesVal(LOCATION_CITY_CODE_PD, cityCodePd);
    }

    protected void putLocateLatitude(double latitude) {
        mEBuyLocation.latitude = latitude;
        // Stored via string concatenation so initCacheData can parse it back.
        SuningSP.getInstance().putPreferencesVal(LOCATION_LATITUDE, latitude + "");
    }

    protected void putLocateLongitude(double longitude) {
        mEBuyLocation.longitude = longitude;
        SuningSP.getInstance().putPreferencesVal(LOCATION_LONGITUDE, longitude + "");
    }

    protected void putStoreDistanceList(ArrayList<StoreAndDistance> distanceList) {
        mDistanceList = distanceList;
        SuningSP.getInstance().putPreferencesObj(STORE_DISTANCE_LIST_V2, distanceList);
    }

    /**
     * Copies coordinates and address parts from the Baidu result but leaves locate time, city ids
     * and the store list untouched; a null address part stays null in memory but is stored as the
     * text "null" because of the + "" concatenation.
     */
    protected void putLocationData(BDLocation source) {
        mEBuyLocation.latitude = source.getLatitude();
        mEBuyLocation.longitude = source.getLongitude();
        mEBuyLocation.province = source.getProvince();
        mEBuyLocation.cityName = source.getCity();
        mEBuyLocation.district = source.getDistrict();
        mEBuyLocation.street = source.getStreet();
        SuningSP.getInstance().putPreferencesVal(LOCATION_LATITUDE, source.getLatitude() + "");
        SuningSP.getInstance().putPreferencesVal(LOCATION_LONGITUDE, source.getLongitude() + "");
        SuningSP.getInstance().putPreferencesVal(LOCATION_PROVINCE, source.getProvince() + "");
        SuningSP.getInstance().putPreferencesVal(LOCATION_CITY_NAME, source.getCity() + "");
        SuningSP.getInstance().putPreferencesVal(LOCATION_DISTRICT, source.getDistrict() + "");
        SuningSP.getInstance().putPreferencesVal(LOCATION_STREET, source.getStreet() + "");
    }

    /**
     * Returns the default when the key is missing, empty or not an integer: "abc" or "2.5" give
     * the default, while "-1" parses and is returned as is.
     */
    private int getThreshold(String key, int defaultValue) {
        String valueString = SwitchConfigStore.getInstance(mContext).getString(key, "");
        if (TextUtils.isEmpty(valueString)) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(valueString);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * Requests the remote switch config only while no update flag is stored; once the listener
     * stores a non-empty flag, later calls skip the request, and an empty flag from the server
     * keeps it requesting. Thresholds are read fresh on each getter call, so new values apply to
     * getters called afterwards.
     */
    protected void updateThreshold() {
        String most_important_flag = SwitchConfigStore.getInstance(mContext).getString(LOCATION_THRESHOLD_UPDATE_SUCCESS);
        if (TextUtils.isEmpty(most_important_flag)) {
            SwitchConfigTask task = new SwitchConfigTask("Position");
            task.setLoadingType(0);
            task.setOnResultListener(mThresholdListener);
            task.execute();
        }
    }

    /**
     * On success, copies the four switch values into SwitchConfigStore and commits them together;
     * optString gives an empty string for an absent name, which getThreshold then treats as its
     * default.
     */
    private SuningNetTask.OnResultListener mThresholdListener = new SuningNetTask.OnResultListener() {

        @Override
        public <T> void onResult(SuningNetTask<T> task, SuningNetResult result) {

            // A failed result stores nothing, so the flag stays empty and the next updateThreshold
            // call requests again.
            if (result.isSuccess()) {
                // 获取返回的JSONObject数据
                JSONObject response = (JSONObject) result.getData();
                // 加载数据
                if (response != null) {
                    String updateSuccess = response.optString("switchname1");
                    String timeThreshold = response.optString("switchname2");
                    String distanceThreshold = response.optString("switchname3");
                    String interruptThreshold = response.optString("switchname4");
                    SwitchConfigStore store = SwitchConfigStore.getInstance(mContext);
                    store.putString(LOCATION_THRESHOLD_UPDATE_SUCCESS, updateSuccess);
                    store.putString(LOCATION_THRESHOLD_TIME, timeThreshold);
                    store.putString(LOCATION_THRESHOLD_DISTANCE, distanceThreshold);
                    store.putString(LOCATION_THRESHOLD_TIME_INTERRUPT, interruptThreshold);
                    store.commit();
                }
            }
        }
    };

}
