/*
 * Gives the cities of one province, from the database when any are stored, otherwise from a remote
 * list that then replaces that province's stored cities. execute creates the DAO, stores the
 * handler and starts a thread on run(), so it must come before run. A cache hit is posted to the
 * handler through CallbackRunnable; a miss goes to the inherited execute().
 */
package com.mivaro.service.ebuy.service.location.task;

import android.os.Handler;
import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.database.DatabaseHelper;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.FailedNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.service.ebuy.config.SuningUrl;
import com.mivaro.service.ebuy.service.location.LocationService;
import com.mivaro.service.ebuy.service.location.dao.CityDao;
import com.mivaro.service.ebuy.service.location.model.City;
import com.mivaro.service.ebuy.service.location.model.Province;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A task to load the cities of a province from
 * <link>SuningUrl.IPSERVICE_SUNING_COM/app/getAllCityDataByCode_{province-code}_{version}.htm</link> and store them
 * in the database. The 'data' field of the response holds the city list. <br>
 * 城市数据任务
 */
public class CityTask extends SuningJsonTask implements Runnable {

    private Province province;
    private CityDao cityDao;
    private Handler mHandler;
    private String mVersion;

    public CityTask(Province province) {
        this.province = province;
    }

    public void execute(DatabaseHelper dbHelper, Handler handler) {
        cityDao = new CityDao(dbHelper);
        mHandler = handler;
        new Thread(this).start();
    }

    public void setVersion(String version) {
        mVersion = version;
    }

    @Override
    public void run() {
        // A null or empty list counts as a miss.
        List<City> cityList = cityDao.queryCityList(province);
        if (cityList != null && !cityList.isEmpty()) {
            mHandler.post(new CallbackRunnable(cityList));
        } else {
            execute();
        }
    }

    @Override
    public String getUrl() {
        StringBuffer buffer = new StringBuffer(SuningUrl.IPSERVICE_SUNING_COM).append("app/getAllCityDataByCode_");
        // Province code and version are joined by an underscore. A province code of 32 with no
        // version gives a path ending getAllCityDataByCode_32_.htm.
        buffer.append(province.getB2cCode()).append("_").append(TextUtils.isEmpty(mVersion) ? "" : mVersion).append(".htm");
        return buffer.toString();
    }

    @Override
    public int getMethod() {
        return 0;
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        return null;
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject json) {
        if (json != null) {
            JSONArray arr = json.optJSONArray("data");
            if (arr != null) {
                // Each element becomes a City linked to this task's province, and all share one
                // load time.
                List<City> cityList = new ArrayList<City>();
                long loadTime = System.currentTimeMillis();
                for (int i = 0; i < arr.length(); i++) {
                    JSONObject city_json = arr.optJSONObject(i);
                    City city = new City(province, city_json, loadTime);
                    cityList.add(city);
                }
                // Only this province's rows are deleted, so other provinces keep their cities. An
                // empty data array still deletes them, inserts nothing and returns an empty list.
                cityDao.deleteAll(province.getB2cCode());
                cityDao.insertCityList(cityList);
                return new FailedNetResult(true, cityList);
            }
        }
        // A null body or missing data array leaves the database untouched.
        return new FailedNetResult(false);
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        // There is no asset fallback here; any error gives a FailedNetResult built with false.
        return new FailedNetResult(false);
    }

    private class CallbackRunnable implements Runnable {

        final List<City> cityList;

        CallbackRunnable(List<City> cityList) {
            this.cityList = cityList;
        }

        @Override
        public void run() {
            // The list reaches the task tag only when the tag is a
            // LocationService.QueryCityCallback; otherwise it is dropped.
            if (getTag() != null && getTag() instanceof LocationService.QueryCityCallback) {
                ((LocationService.QueryCityCallback) getTag()).onQueryResult(cityList);
            }
        }
    }
}
