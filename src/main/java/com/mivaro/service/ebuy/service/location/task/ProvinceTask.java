/*
 * Gives the full province list, from the database when it holds any, otherwise from a remote
 * provinceList array that then replaces every stored province. Unlike the city and district tasks,
 * a cache hit is sent as a Message rather than posted to a callback. execute must come first
 * because it creates the DAO and sets the handler.
 */
package com.mivaro.service.ebuy.service.location.task;

import android.os.Handler;
import android.os.Message;

import com.mivaro.mobile.ebuy.snsdk.database.DatabaseHelper;
import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.FailedNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.service.ebuy.config.SuningUrl;
import com.mivaro.service.ebuy.service.location.dao.ProvinceDao;
import com.mivaro.service.ebuy.service.location.model.Province;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A task to load the province list from <link>SuningUrl.IPSERVICE_SUNING_COM/provinceList.json</link> and store it
 * in the database. The 'provinceList' field of the response holds the province list. <br>
 * 行政数据任务
 */
public class ProvinceTask extends SuningJsonTask implements Runnable {

    private ProvinceDao provinceDao;
    private Handler mHandler;

    public void execute(DatabaseHelper dbHelper, Handler handler) {
        provinceDao = new ProvinceDao(dbHelper);
        mHandler = handler;
        new Thread(this).start();
    }

    @Override
    public void run() {
        // A null or empty result means nothing is cached.
        List<Province> provinceList = provinceDao.queryAll();
        if (provinceList != null && !provinceList.isEmpty()) {// cache hit
            Message m = mHandler.obtainMessage();
            // The handler receives the task id in what and the province list in obj, so it has to
            // check what to recognise this reply.
            m.what = getId();
            m.obj = provinceList;
            mHandler.sendMessage(m);
        } else {
            execute();
        }
    }

    @Override
    public String getUrl() {
        // The path has no version part.
        StringBuffer buffer = new StringBuffer(SuningUrl.IPSERVICE_SUNING_COM).append("provinceList.json");
        return buffer.toString();
    }

    @Override
    public int getMethod() {
        return 0;
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        // Sends a single storeId pair with a fixed value.
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("storeId", "10052"));
        return params;
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject json) {
        if (json != null) {
            JSONArray arr = json.optJSONArray("provinceList");
            if (arr != null) {
                List<Province> provinceList = new ArrayList<Province>();
                long loadTime = System.currentTimeMillis();
                for (int i = 0; i < arr.length(); i++) {
                    JSONObject province_json = arr.optJSONObject(i);
                    Province province = new Province(province_json, loadTime);
                    provinceList.add(province);
                }
                // Every province is deleted before the new ones go in, so an empty array leaves
                // the table empty and returns an empty list.
                provinceDao.deleteAll();
                provinceDao.insertProvinceList(provinceList);
                return new FailedNetResult(true, provinceList);
            }
        }
        // A null body or missing provinceList array leaves the database untouched.
        return new FailedNetResult(false);
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        return new FailedNetResult(false);
    }
}
