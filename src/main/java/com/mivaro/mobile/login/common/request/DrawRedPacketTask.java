/*
 * Network task that asks a gateway endpoint to auto-draw a red packet for one customer number. It
 * posts fixed activity and channel values and reduces the reply to a single boolean result.
 */
package com.mivaro.mobile.login.common.request;

import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.service.ebuy.config.SuningUrl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class DrawRedPacketTask extends SuningJsonTask {

    private String custNo;

    public DrawRedPacketTask(String custNo){
        this.custNo = custNo;
    }
    @Override
    public int getMethod() {
        return METHOD_POST;
    }

    @Override
    public String getUrl() {
        return SuningUrl.ACT_SUNING_COM + "act-wap-web/gateway/newred/packet/drawAuto.do";
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> params = new ArrayList<>();
        // Activity code and channel are fixed; only the customer number varies from task to task.
        params.add(new BasicNameValuePair("activityCode", "new199"));
        params.add(new BasicNameValuePair("custNo", custNo));
        params.add(new BasicNameValuePair("channel", "1"));
        return params;
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject jsonObject) {
        // Success requires code "1" and a true data field. For example, {"code":"1","data":true}
        // yields true, while {"code":"0","data":true} or a missing data field yields false.
        String rspCode = jsonObject.optString("code");
        if ("1".equals(rspCode)) {
            try {
                boolean flag = jsonObject.optBoolean("data", false);
                return new BasicNetResult(flag);
            } catch (Exception e) {
                SuningLog.e("may", e);
            }
        }
        return new BasicNetResult(false);
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        return new BasicNetResult(false);
    }
}
