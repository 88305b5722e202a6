/*
 * Geocodes addresses through the Baidu geocoder web service, sending one signed HTTP request per
 * address and asking for gcj02ll coordinates, optionally within a city. Results come back in
 * request order. If any request or parse fails, the whole call returns null and earlier results
 * are discarded.
 */
package com.mivaro.aiheadset.location;

import android.support.annotation.WorkerThread;
import android.text.TextUtils;

import com.mivaro.aiheadset.utils.HttpUtil;
import com.mivaro.aiheadset.utils.LogUtils;

import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class BaiduMapGeocode implements IGeocode{

    private static final String AK = "YOUR_BAIDU_AK";
    private static final String SK = "YOUR_BAIDU_SK";

    BaiduMapGeocode() {
    }

    // Lowercase hex MD5 digest of the given text
    private String getSN(String text) {
        // Each byte is OR'd with 0x100 and then cut to its last two hex digits, so 0x05 becomes
        // "05".
        MessageDigest md;
        try {
            md = MessageDigest.getInstance("MD5");
            byte[] byteArray = md.digest(text.getBytes());
            StringBuffer md5StrBuff = new StringBuffer();
            for (int i = 0; i < byteArray.length; i++) {
                md5StrBuff.append(Integer.toHexString(0xFF & byteArray[i] | 0x100).substring(1, 3));
            }
            return md5StrBuff.toString();
        } catch (NoSuchAlgorithmException e1) {
            return null;
        }
    }

    @WorkerThread
    @Override
    public List<Location> getLocation(String area, List<String> addrs) {
        List<Location> list = new ArrayList<>();
        for (String item : addrs) {
            try {
                String args = "";
                if (TextUtils.isEmpty(area)) {
                    // Address and city are URL-encoded inside args, and the same args string goes
                    // both into the signature input and into the request URL.
                    args = String.format("address=%s&output=json&ak=%s&ret_coordtype=gcj02ll", URLEncoder.encode(item, "UTF-8"), AK);
                } else {
                    args = String.format("address=%s&city=%s&output=json&ak=%s&ret_coordtype=gcj02ll", URLEncoder.encode(item, "UTF-8"), URLEncoder.encode(area, "UTF-8"), AK);
                }
                // The signature input is the path, the encoded args and SK, URL-encoded again as a
                // whole before hashing.
                String sn = getSN(URLEncoder.encode("/geocoder/v2/?"+args+SK, "UTF-8"));
                String url = String.format("http://api.map.baidu.com/geocoder/v2/?%s&sn=%s", args, sn);
                LogUtils.debug("query url " + url);
                String response = HttpUtil.queryUrl(url);

                JSONObject responseObject = new JSONObject(response);
                Location location = new Location();
                // The returned Location keeps the request text as its address and the area
                // argument as its city, which may be null or empty; only latitude and longitude
                // come from the response.
                location.setAddress(item);
                location.setRequestAddress(item);
                location.setCity(area);
                location.setLatitude(responseObject.getJSONObject("result").getJSONObject("location").optString("lat"));
                location.setLongitude(responseObject.getJSONObject("result").getJSONObject("location").optString("lng"));

                list.add(location);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        return list;
    }

}
