/*
 * Requests the pickup sites of one district with a GET whose URL path carries the district code,
 * and turns the JSON reply into a result holding a List<SelfPickSite>. A network error gives a
 * failed result with no data.
 */
package com.mivaro.mobile.selfpick;

import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.SimpleNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.service.ebuy.config.SuningUrl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SelfPickSiteTask extends SuningJsonTask {

    private String districtCode;

    public SelfPickSiteTask(String districtCode) {
        this.districtCode = districtCode;
    }

    @Override
    public String getUrl() {
        // The district code is concatenated as is into the file name of the path under the
        // configured base URL.
        return SuningUrl.IPSERVICE_SUNING_COM + "ip-web/app/selfLift/getSelfLiftByDistrictId_" + districtCode + "_SNCS_111.html";
    }

    @Override
    public int getMethod() {
        // GET
        return METHOD_GET;
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        return new ArrayList<>();
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject object) {
        return parseSites(object);
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        return new SimpleNetResult(false);
    }

    /**
     * A missing or non-array data field still gives a successful result with an empty list, which
     * the list screen shows as its empty view.
     */
    public SuningNetResult parseSites(JSONObject jsonObject) {
        JSONArray array = jsonObject.optJSONArray("data");
        List<SelfPickSite> sites = new ArrayList<>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                sites.add(new SelfPickSite(array.optJSONObject(i)));
            }
        }
        return new SimpleNetResult(true, sites);
    }
}
