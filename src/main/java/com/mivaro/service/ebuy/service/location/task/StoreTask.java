/*
 * Fetches the stores of one district on demand, with no database cache and no thread of its own.
 * The request names the district and its city by their b2c codes. Each element of the reply's shop
 * array becomes a Store tied to the district.
 */
package com.mivaro.service.ebuy.service.location.task;

import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.FailedNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.service.ebuy.config.SuningUrl;
import com.mivaro.service.ebuy.service.location.model.District;
import com.mivaro.service.ebuy.service.location.model.Store;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A task to load stores by districtCode and cityCode; the 'shop' field of the response holds the store list. <br>
 * 获取门店数据
 */
public class StoreTask extends SuningJsonTask {

    private District district;
    /**
     * When true, the request carries an extra isCPickUp parameter.
     */
    private boolean supportCShop;

    public StoreTask(District district, boolean supportCShop) {
        this.district = district;
        this.supportCShop = supportCShop;
    }

    @Override
    public String getUrl() {
        // The path is fixed; the district, city and pickup choice travel as request parameters.
        StringBuffer buffer = new StringBuffer(SuningUrl.WWW_SUNING_COM).append("webapp/wcs/stores/servlet/SNiPhoneAppGetShopsView");
        return buffer.toString();
    }

    @Override
    public int getMethod() {
        return 0;
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("storeId", "10052"));
        // district.getCity() must return a city, since its code is read here.
        params.add(new BasicNameValuePair("districtCode", district.getB2cCode()));
        params.add(new BasicNameValuePair("cityCode", district.getCity().getB2cCode()));
        // isCPickUp is sent with value 1 only when supportCShop is true; otherwise it is left out.
        if (supportCShop) {
            params.add(new BasicNameValuePair("isCPickUp", "1"));
        }
        return params;
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject json) {
        if (json != null) {
            JSONArray arr = json.optJSONArray("shop");
            if (arr != null) {
                // Every store built from this reply shares one load time.
                List<Store> storeList = new ArrayList<Store>();
                long loadTime = System.currentTimeMillis();
                for (int i = 0; i < arr.length(); i++) {
                    JSONObject store_json = arr.optJSONObject(i);
                    Store store = new Store(district, store_json, loadTime);
                    storeList.add(store);
                }
                // Stores are returned but never saved.
                return new FailedNetResult(true, storeList);
            }
        }
        // A null body or missing shop array gives a FailedNetResult built with false, as does any
        // network error.
        return new FailedNetResult(false);
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        return new FailedNetResult(false);
    }
}
