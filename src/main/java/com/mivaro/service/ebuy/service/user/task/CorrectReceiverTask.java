/*
 * Asks a region-resolution endpoint for the delivery zone of a receiver's address, using a GET
 * whose parameters are all packed into the URL path. The returned tzone is written back into the
 * receiver passed to the constructor. That receiver is both the input and the result payload, so
 * it is updated in place.
 */
package com.mivaro.service.ebuy.service.user.task;

import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.FailedNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.service.ebuy.config.SuningUrl;
import com.mivaro.service.ebuy.service.location.model.SNAddress;
import com.mivaro.service.ebuy.service.user.model.SNReceiver;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;

/**
 * 纠正收货地址配送区域
 */
public class CorrectReceiverTask extends SuningJsonTask {

    private SNReceiver mReceiver;

    public CorrectReceiverTask(SNReceiver receiver) {
        mReceiver = receiver;
    }

    @Override
    public String getUrl() {
        SNAddress receiverAddr = mReceiver.getAddress();
        String jurstCode = mReceiver.getJurstCode();
        // Without a stored code, the city, district and town codes are joined with no separator;
        // for example, "025", "01" and "03" give "0250103".
        if (TextUtils.isEmpty(jurstCode)) {
            jurstCode = new StringBuilder().append(
                    receiverAddr.getCityPDCode()).append(
                    receiverAddr.getDistrictPDCode()).append(
                    receiverAddr.getTownPDCode()).toString();
        }


        String cityName = receiverAddr.getCityName();
        String districtName = receiverAddr.getDistrictName();
        String townName = receiverAddr.getTownName();
        String address = mReceiver.getAddressContent();
        // Each part is URL-encoded as UTF-8 so spaces and non-ASCII names fit in the path; a space
        // becomes +.
        try {
            cityName = URLEncoder.encode(cityName, "utf-8");
            districtName = URLEncoder.encode(districtName, "utf-8");
            townName = URLEncoder.encode(townName, "utf-8");
            address = URLEncoder.encode(address, "utf-8");
        } catch (UnsupportedEncodingException e) {
            SuningLog.e("CorrectReceiverTask", e);
        }

        String host = SuningUrl.SOLP_SUNING_COM;

        // 随机UUID
        String uuid = UUID.randomUUID().toString();

        // A fresh random UUID is placed in every URL, so no two calls build the same address.
        StringBuilder urlBuilder = new StringBuilder(host);

        // The path layout is
        // SOLP20201_<uuid>_<city>_<district>_<town>_<address>_<jurstCode>_resolveTransportRegion.htm,
        // with underscores as separators.
        urlBuilder.append("solp/http/SOLP20201_");
        urlBuilder.append(uuid);
        urlBuilder.append("_");

        urlBuilder.append(cityName);
        urlBuilder.append("_");
        urlBuilder.append(districtName);
        urlBuilder.append("_");
        urlBuilder.append(townName);
        urlBuilder.append("_");
        urlBuilder.append(address);
        urlBuilder.append("_");
        urlBuilder.append(jurstCode);
        urlBuilder.append("_resolveTransportRegion.htm");

        return urlBuilder.toString();
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        return null;
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject json) {
        // A non-empty tzone updates the receiver's jurst code and returns the receiver as result
        // data; a missing tzone gives failure with no data.
        String tzone = json.optString("tzone");
        if (!TextUtils.isEmpty(tzone)) {
            mReceiver.updateJurstCode(tzone);
            return new FailedNetResult(true, mReceiver);
        } else {
            return new FailedNetResult(false);
        }
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        // Network errors report plain failure, without carrying the error message.
        return new FailedNetResult(false);
    }

    @Override
    public int getMethod() {
        // GET
        return 0;
    }

}
