/*
 * Fetches the towns of one district on demand, with no database cache and no thread of its own.
 * The URL is built from the district code plus an optional version. Each element of the reply's
 * data array becomes a Town tied to that district, and the list is returned without being saved.
 */
package com.mivaro.service.ebuy.service.location.task;

import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.FailedNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.service.ebuy.config.SuningUrl;
import com.mivaro.service.ebuy.service.location.model.District;
import com.mivaro.service.ebuy.service.location.model.Town;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A task to load the towns of a district from
 * <link>SuningUrl.IPSERVICE_SUNING_COM/app/getAllStreetDataByCode_{district-code}_{version}.htm</link>. The 'data'
 * field of the response holds the town list. <br>
 * 镇数据任务
 */
public class TownTask extends SuningJsonTask {

    private District district;
    private String mVersion;

    public TownTask(District district) {
        this.district = district;
    }

    /**
     * Optional; if it is left null or empty, the URL ends in an underscore followed by .htm.
     */
    public void setVersion(String version) {
        mVersion = version;
    }

    @Override
    public String getUrl() {
        StringBuffer buffer = new StringBuffer(SuningUrl.IPSERVICE_SUNING_COM).append("app/getAllStreetDataByCode_");
        // District code and version are joined by an underscore. A district code of 12 with
        // version 4 gives a path ending getAllStreetDataByCode_12_4.htm.
        buffer.append(district.getB2cCode()).append("_").append(TextUtils.isEmpty(mVersion) ? "" : mVersion).append(".htm");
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
                // Every town built from this reply shares one load time.
                List<Town> townList = new ArrayList<Town>();
                long loadTime = System.currentTimeMillis();
                for (int i = 0; i < arr.length(); i++) {
                    JSONObject town_json = arr.optJSONObject(i);
                    Town town = new Town(district, town_json, loadTime);
                    townList.add(town);
                }
                // An empty data array still gives an empty list built with true.
                return new FailedNetResult(true, townList);
            }
        }
        // A null body or missing data array gives a FailedNetResult built with false, as does any
        // network error.
        return new FailedNetResult(false);
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        return new FailedNetResult(false);
    }
}
