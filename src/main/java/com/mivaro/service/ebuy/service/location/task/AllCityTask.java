/*
 * Finds one city by code or name, or loads the full province and city set, looking in the local
 * database first and then at a remote list or the bundled asset. executeCityCode or
 * executeCityName records one search key, clears the other and starts a thread running run(). A
 * database hit is posted to the handler; a miss falls back to the inherited execute(). The
 * onNetResponse and onNetErrorResponse overrides both pass a JSON array to handleData. handleData
 * may replace the stored provinces and cities and clear every district.
 */
package com.mivaro.service.ebuy.service.location.task;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.database.DatabaseHelper;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.FailedNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.service.ebuy.config.SuningUrl;
import com.mivaro.service.ebuy.service.location.LocationService;
import com.mivaro.service.ebuy.service.location.dao.CityDao;
import com.mivaro.service.ebuy.service.location.dao.DistrictDao;
import com.mivaro.service.ebuy.service.location.dao.ProvinceDao;
import com.mivaro.service.ebuy.service.location.model.City;
import com.mivaro.service.ebuy.service.location.model.Province;
import com.mivaro.service.ebuy.service.location.model.SNAddress;
import com.mivaro.service.ebuy.service.location.util.LocationUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A task to load all city data from <link>SuningUrl.IPSERVICE_SUNING_COM/app/getAllCityData_{version}.htm</link>
 * and store the provinces and cities in the database. The 'data' field of the response holds the city list;
 * the bundled asset allcity.txt is used as a fallback. <br>
 * 加载城市数据缓存任务
 */
public class AllCityTask extends SuningJsonTask implements Runnable {

    /**
     * Used only to open the fallback asset in getLocalAllCityData.
     */
    private Context mContext;
    private ProvinceDao provinceDao;
    private CityDao cityDao;
    private DistrictDao districtDao;
    /**
     * At most one of mCityCode and mCityName is set by the execute methods. If both are empty
     * there is no search, and handleData returns the whole city list instead.
     */
    private String mCityCode;
    private String mCityName;
    /**
     * Receives the CallbackRunnable for a database hit; each execute method sets it before the
     * thread starts.
     */
    private Handler mHandler;
    /**
     * Optional URL suffix; leaving it null or empty drops the suffix from the path.
     */
    private String mVersion;

    /**
     * All three DAOs share one DatabaseHelper, so the deletes and inserts in handleData go to the
     * same store that run reads from.
     */
    public AllCityTask(Context context, DatabaseHelper dbHelper) {
        mContext = context;
        provinceDao = new ProvinceDao(dbHelper);
        cityDao = new CityDao(dbHelper);
        districtDao = new DistrictDao(dbHelper);
    }

    /**
     * Clearing mCityName makes run and handleData match on the code alone.
     */
    public void executeCityCode(String cityCode, Handler handler) {
        mCityCode = cityCode;
        mCityName = null;
        mHandler = handler;
        new Thread(this).start();
    }

    /**
     * Mirror of executeCityCode: the name becomes the only key and the code is cleared.
     */
    public void executeCityName(String cityName, Handler handler) {
        mCityName = cityName;
        mCityCode = null;
        mHandler = handler;
        new Thread(this).start();
    }

    public void setVersion(String version) {
        mVersion = version;
    }

    @Override
    public void run() {
        City city = null;
        // Code length picks the query. Four or more characters, for example a six-character code,
        // go to queryCityByCode, and exactly three go to queryCityBypdCode. One or two characters
        // run no query, so city stays null and the remote path is taken.
        if (!TextUtils.isEmpty(mCityCode)) {
            if (mCityCode.length() >= 4) {
                city = cityDao.queryCityByCode(mCityCode);
            } else if (mCityCode.length() == 3) {
                city = cityDao.queryCityBypdCode(mCityCode);
            }
        } else if (!TextUtils.isEmpty(mCityName)) {
            city = cityDao.queryCityByName(mCityName);
        }
        if (city != null) {
            // A database hit is delivered through the handler and nothing is fetched.
            mHandler.post(new CallbackRunnable(city));
        } else {
            // A miss, or no key at all, hands over to the inherited execute().
            execute();
        }
    }

    @Override
    public String getUrl() {
        // The version sits between the fixed prefix and .htm. Version 5 gives a path ending
        // app/getAllCityData_5.htm, and an empty version gives app/getAllCityData_.htm.
        StringBuffer buffer = new StringBuffer(SuningUrl.IPSERVICE_SUNING_COM).append("app/getAllCityData_");
        buffer.append(TextUtils.isEmpty(mVersion) ? "" : mVersion).append(".htm");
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
        // The network array is tried first. A null body, a missing data array, or a result whose
        // isSuccess() is false (for example, a search key not found in it) all fall through to the
        // bundled allcity.txt.
        if (json != null) {
            SuningNetResult result = handleData(json.optJSONArray("data"));
            if (result.isSuccess()) {
                return result;
            }
        }
        return handleData(getLocalAllCityData(mContext, "allcity.txt"));
    }

    /**
     * Builds one Province and one City from each array element, both read from the same element
     * object. A null array gives a FailedNetResult built with false.
     */
    private SuningNetResult handleData(JSONArray arr) {
        if (arr == null) {
            return new FailedNetResult(false);
        }
        boolean hasCityCode = !TextUtils.isEmpty(mCityCode);
        boolean hasCityName = !TextUtils.isEmpty(mCityName);
        List<Province> provinceList = new ArrayList<Province>();
        List<City> cityList = new ArrayList<City>();
        // Every record built from this array shares one timestamp.
        long loadTime = System.currentTimeMillis();
        City findCity = null;
        for (int i = 0; i < arr.length(); i++) {
            JSONObject province_json = arr.optJSONObject(i);
            Province province = new Province(province_json, loadTime);
            // Provinces are deduplicated by b2c code with a linear scan that keeps the first. For
            // example, elements whose province codes are A, A, B give two provinces and three
            // cities.
            if (provinceList.size() > 0) {
                boolean exist = false;
                for (Province item : provinceList) {
                    if (item.getB2cCode().equals(province.getB2cCode())) {
                        exist = true;
                        break;
                    }
                }
                if (!exist) {
                    provinceList.add(province);
                }
            } else {
                provinceList.add(province);
            }
            City city = new City(province, province_json, loadTime);
            // Only the first match is kept. The code is compared exactly and checked before the
            // name, and the name is matched through LocationUtil.isAddressNameEquals.
            if (findCity == null) {
                if (hasCityCode && city.getB2cCode().equals(mCityCode)) {
                    findCity = city;
                } else if (hasCityName && LocationUtil.isAddressNameEquals(mCityName, city.getName())) {
                    findCity = city;
                }
            }
            cityList.add(city);
        }
        boolean hasData = !provinceList.isEmpty() && !cityList.isEmpty();
        // Tables are rewritten only when nothing matched and at least one element was read, so a
        // match leaves the database as it was. Provinces and cities are deleted before inserting.
        // All districts are deleted too, so DistrictTask later finds none stored and fetches them
        // again.
        if (findCity == null && hasData) {

            provinceDao.deleteAll();
            provinceDao.insertProvinceList(provinceList);
            SuningLog.d(this, "insert province list : " + provinceList.size());

            cityDao.deleteAll();
            cityDao.insertCityList(cityList);
            SuningLog.d(this, "insert city list : " + cityList.size());

            districtDao.deleteAll();

        }
        // There are three outcomes. With no search key and some data, the full city list is
        // returned. A match returns that one City. Anything else, including an empty array, gives
        // a FailedNetResult built with false, which sends onNetResponse on to the asset.
        if (hasData && !hasCityCode && !hasCityName) {
            return new FailedNetResult(true, cityList);
        } else if (findCity != null) {
            return new FailedNetResult(true, findCity);
        } else {
            return new FailedNetResult(false);
        }
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        return handleData(getLocalAllCityData(mContext, "allcity.txt"));
    }

    /**
     * Reads the whole asset in 8192-byte chunks, decodes it with the platform default charset,
     * parses it as a JSON object and returns its data array. Any failure to open, read or parse is
     * logged and yields null, which handleData treats as failure. The finally block closes both
     * streams.
     */
    private static JSONArray getLocalAllCityData(Context context, String fileName) {
        JSONArray data = null;
        InputStream in = null;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int count = 0;
        try {
            SuningLog.d("AllCityTask", "getLocalAllCityData");
            in = context.getAssets().open(fileName);
            while ((count = in.read(buffer)) != -1) {
                baos.write(buffer, 0, count);
            }
            String jsonString = baos.toString();
            JSONObject result = new JSONObject(jsonString);
            data = result.optJSONArray("data");
        } catch (Exception e) {
            SuningLog.e("getLocalAllCityData", e);
        } finally {
            try {
                baos.close();
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
                SuningLog.e("getAssetsFileContent", e);
            }
        }
        return data;
    }

    /**
     * Passes a database hit to the task tag, but only when the tag is a
     * LocationService.QueryAddressCallback; the city is wrapped in an SNAddress. A null tag, a
     * null city or another tag type drops the result.
     */
    private class CallbackRunnable implements Runnable {

        final City city;

        CallbackRunnable(City city) {
            this.city = city;
        }

        @Override
        public void run() {
            if (getTag() == null || city == null) {
                return;
            }
            if (getTag() instanceof LocationService.QueryAddressCallback) {
                ((LocationService.QueryAddressCallback) getTag()).onQueryResult(new SNAddress(city));
            }
        }
    }
}
