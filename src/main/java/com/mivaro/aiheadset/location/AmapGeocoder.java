/*
 * Turns one or more address strings into Locations through the Amap geocoding web service, with
 * coordinates tagged GCJ02. geocode builds the query from the joined addresses, adds the city when
 * given and a batch flag for several addresses, and appends a digest of the query made by md5. It
 * fetches the URL through HttpUtil and maps each returned geocode to a Location. Any exception or
 * a status other than "1" makes it return null instead of a partial list, and LocationManager2
 * then falls back to BaiduGeocoder.
 */
package com.mivaro.aiheadset.location;

import android.support.annotation.WorkerThread;
import android.text.TextUtils;

import com.mivaro.aiheadset.utils.HttpUtil;
import com.mivaro.aiheadset.utils.LogUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 *
 * <p>高德地图地理编码 API，支持一次转换单个或多个地址</p>
 */
public class AmapGeocoder {

    AmapGeocoder() {
    }

    /**
     * Digests the message's default-charset bytes and writes each byte as two lowercase hex
     * digits. OR-ing 0x100 forces a third digit so substring(1, 3) keeps a zero-padded pair, e.g.
     * byte 0x0A gives "10a", then "0a". Returns null if the digest lookup throws.
     */
    private String md5(String message) {
        String md5 = null;
        try {
            MessageDigest md = MessageDigest.getInstance("");
            byte[] bytes = md.digest(message.getBytes());
            StringBuffer stringBuffer = new StringBuffer();
            for (int i = 0; i < bytes.length; i++) {
                stringBuffer.append(Integer.toHexString(0x000000FF & bytes[i] | 0x100).substring(1, 3));
            }
            md5 = stringBuffer.toString();
        } catch (NoSuchAlgorithmException e) {
        }
        return md5;
    }

    /**
     * Joins the addresses with "|" and removes the trailing separator, e.g. ["A", "B"] gives
     * "A|B". An empty list leaves nothing to delete, so deleteCharAt(-1) throws and geocode's
     * catch returns null.
     */
    private String join(List<String> addrs) {
        StringBuilder addrsBuilder = new StringBuilder();
        for (int i = 0; i < addrs.size(); i++) {
            addrsBuilder.append(addrs.get(i));
            addrsBuilder.append("|");
        }
        addrsBuilder.deleteCharAt(addrsBuilder.length() - 1);
        return addrsBuilder.toString();
    }

    @WorkerThread
    public List<Location> geocode(String city, List<String> addrs) {
        try {
            String params = "";
            params += join(addrs);
            params += "";
            if (!TextUtils.isEmpty(city))
                params += "&city=" + city;
            // The batch flag is added only for more than one address, so one address is sent as a
            // plain single query.
            if (addrs.size() > 1)
                params += "&batch=true";
            String url = "https://restapi.amap.com/v3/geocode/geo?"
                    + params + "" + md5(params + "");
            LogUtils.debug("query url " + url);
            String resp = HttpUtil.queryUrl(url);
            LogUtils.debug("Response is " + resp);
            JSONObject jsonObject = new JSONObject(resp);
            // Only status "1" is treated as success; anything else returns null, with no error
            // detail passed on.
            if (!"1".equals(jsonObject.optString("status"))) return null;
            JSONArray geocodes = jsonObject.getJSONArray("geocodes");
            List<Location> locations = new ArrayList<>();
            for (int i = 0; i < geocodes.length(); i++) {
                JSONObject item = geocodes.getJSONObject(i);
                Location loc = new Location();
                loc.setFormattedAddress(item.getString("formatted_address"));
                loc.setCity(item.getString("city"));
                // The location string is read as "lng,lat". A value without a comma makes point[1]
                // throw, which drops the whole result to null.
                String[] point = item.optString("location").split(",");
                loc.setLongitude(point[0]);
                loc.setLatitude(point[1]);
                loc.setLocationType(Location.LocationType.GCJ02);
                // Pairs the i-th geocode with the i-th input address, which assumes the reply
                // keeps the input order. A reply with more geocodes than addresses throws here and
                // returns null.
                loc.setAddress(addrs.get(i));
                locations.add(loc);
            }
            return locations;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
