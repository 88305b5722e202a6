/*
 * Posts a phone number and returns a Bundle built from the server's reply; success comes from the
 * top-level "success" flag. On success the bundle holds the "identification" read from the "data"
 * array. On failure it holds the server's "resultMsg".
 */
package com.mivaro.mobile.login.register.task;

import android.os.Bundle;

import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.service.ebuy.config.SuningUrl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetSmsIdentificationTask extends SuningJsonTask {

    private String phoneNum;

    public GetSmsIdentificationTask(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    @Override
    public String getUrl() {
        return SuningUrl.REG_SUNING_COM + "app/getSmsIdentification.do";
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("phoneNum", phoneNum));
        return nameValuePairs;
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject response) {
        // optBoolean gives false when "success" is missing or not a boolean, so such replies take
        // the failure branch.
        boolean result = response.optBoolean("success");
        Bundle bundle = new Bundle();
        if (result) {
            JSONArray sysDataArray = response.optJSONArray("data");
            // Each non-null object in the array writes the same key, so the last one wins. For
            // example, with [{"identification":"a"},{"identification":"b"}] the bundle holds "b".
            // A missing or empty array still gives success, with an empty bundle.
            if (sysDataArray != null && sysDataArray.length() > 0) {
                for (int i = 0; i < sysDataArray.length(); i++) {
                    if (sysDataArray.optJSONObject(i) != null) {
                        bundle.putString("identification", sysDataArray.optJSONObject(i).optString("identification"));
                    }
                }
            }
        } else {
            bundle.putString("resultMsg", response.optString("resultMsg"));
            return new BasicNetResult(false, bundle);
        }
        return new BasicNetResult(true, bundle);
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        // A transport error gives a failure without a bundle, so callers reading "resultMsg" must
        // handle its absence.
        return new BasicNetResult(false);
    }

    @Override
    public int getMethod() {
        // POST
        return METHOD_POST;
    }
}
