/*
 * Gives the districts of one city, from the database when any are stored, otherwise from a remote
 * list that then replaces that city's stored districts. execute creates the DAO, stores the
 * handler and starts a thread on run(), so it must be called first. A cache hit is posted to the
 * handler through CallbackRunnable; a miss goes to the inherited execute(). AllCityTask deletes
 * all districts when it reloads cities, which forces this task back to the remote path.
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
import com.mivaro.service.ebuy.service.location.dao.DistrictDao;
import com.mivaro.service.ebuy.service.location.model.City;
import com.mivaro.service.ebuy.service.location.model.District;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A task to load the districts of a city from
 * <link>SuningUrl.IPSERVICE_SUNING_COM/app/getAllDistrict_{city-code}_{version}.htm</link> and store them in the
 * database. The 'data' field of the response holds the district list. <br>
 * 地区数据任务
 */
public class DistrictTask extends SuningJsonTask implements Runnable {

    private City city;
    private DistrictDao districtDao;
    private Handler mHandler;
    private String mVersion;

    public DistrictTask(City city) {
        this.city = city;
    }

    public void execute(DatabaseHelper dbHelper, Handler handler) {
        districtDao = new DistrictDao(dbHelper);
        mHandler = handler;
        new Thread(this).start();
    }

    public void setVersion(String version) {
        mVersion = version;
    }

    @Override
    public void run() {
        // A null or empty list counts as a miss.
        List<District> districtList = districtDao.queryDistrictList(city);
        if (districtList != null && !districtList.isEmpty()) {
            mHandler.post(new CallbackRunnable(districtList));
        } else {
            execute();
        }
    }

    @Override
    public String getUrl() {
        StringBuffer buffer = new StringBuffer(SuningUrl.IPSERVICE_SUNING_COM).append("app/getAllDistrict_");
        // City code and version are joined by an underscore. A city code of 025 with version 3
        // gives a path ending getAllDistrict_025_3.htm.
        buffer.append(city.getB2cCode()).append("_").append(TextUtils.isEmpty(mVersion) ? "" : mVersion).append(".htm");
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
                // Each element becomes a District tied to this task's city, and all share one load
                // time.
                List<District> districtList = new ArrayList<District>();
                long loadTime = System.currentTimeMillis();
                for (int i = 0; i < arr.length(); i++) {
                    JSONObject district_json = arr.optJSONObject(i);
                    District town = new District(city, district_json, loadTime);
                    districtList.add(town);
                }
                // Only this city's districts are deleted before inserting. An empty data array
                // therefore clears them and returns an empty list built with true.
                districtDao.deleteAll(city.getB2cCode());
                districtDao.insertDistrictList(districtList);
                return new FailedNetResult(true, districtList);
            }
        }
        // A null body or missing data array leaves the database untouched.
        return new FailedNetResult(false);
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        // There is no asset fallback; any error gives a FailedNetResult built with false.
        return new FailedNetResult(false);
    }

    private class CallbackRunnable implements Runnable {

        final List<District> districtList;

        CallbackRunnable(List<District> districtList) {
            this.districtList = districtList;
        }

        @Override
        public void run() {
            // The list reaches the task tag only when the tag is a
            // LocationService.QueryDistrictCallback; any other tag drops it.
            if (getTag() != null && getTag() instanceof LocationService.QueryDistrictCallback) {
                ((LocationService.QueryDistrictCallback) getTag()).onQueryResult(districtList);
            }
        }
    }
}
