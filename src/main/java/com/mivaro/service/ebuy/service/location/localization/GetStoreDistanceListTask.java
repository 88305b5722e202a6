/*
 * Builds a request for one city's store coordinates, keyed by the city id given at construction,
 * and turns the JSON reply into a StoreAndDistance list parsed with the latitude and longitude
 * also given at construction. A network error, a reply without "data", or a parsed list that is
 * null or empty all yield a result built with false; only a non-empty list yields a result built
 * with true that carries the list.
 */
package com.mivaro.service.ebuy.service.location.localization;

import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.FailedNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.service.ebuy.config.SuningUrl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GetStoreDistanceListTask extends SuningJsonTask {

    private String mCityId;
    private double mLatitude;
    private double mLongitude;

    public GetStoreDistanceListTask(String cityId, double latitude,double longitude) {
        mCityId = cityId;
        mLatitude = latitude;
        mLongitude = longitude;
    }

    @Override
    public String getUrl() {
        StringBuffer url = new StringBuffer();
        url.append(SuningUrl.MOIS_SUNING_COM);
        url.append("mois-web/storeInfo/queryCityStoreLaLo/");
        url.append(mCityId);
        url.append("_");
        // The city id is followed by a literal underscore before the suffix, so cityId "025" gives
        // ".../queryCityStoreLaLo/025_.html".
        url.append(".html");
        return url.toString();
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError challenge) {
        return new FailedNetResult(false);
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject json) {
        if (json != null && json.has("data")) {
            ArrayList<StoreAndDistance> storeDistanceList = StoreAndDistance.parseStoreDistanceList(json, "data",mLatitude,mLongitude);
            if (storeDistanceList != null && !storeDistanceList.isEmpty()) {
                return new FailedNetResult(true, storeDistanceList);
            }
        }
        return new FailedNetResult(false);
    }

    @Override
    public int getMethod() {
        // Returns 0 as the method code, and getRequestBody returns null, so the request sends no
        // body parameters.
        return 0;
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        return null;
    }
}
