/*
 * Geocodes addresses one HTTP request at a time through the Baidu geocoder v2 service and asks for
 * gcj02ll coordinates. Each query URL-encodes the address, and the city when given. An sn value
 * made by md5 over the URL-encoded path and query is appended. Only the coordinates are read from
 * the reply; the input address fills both address fields and the caller's city is copied through.
 * A failure on any one address discards the earlier results and returns null.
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

/**
 * <p>百度地图地理编码 API，多个地址逐个编码</p>
 */
public class BaiduGeocoder {

    BaiduGeocoder() {
    }

    /**
     * Hex-encodes the digest two digits per byte, padding with the 0x100 trick, e.g. byte 0x05
     * gives "05". Returns null if the digest lookup throws.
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

    @WorkerThread
    public List<Location> geocode(String city, List<String> addrs) {
        List<Location> locations = new ArrayList<>();
        for (String addr : addrs) {
            try {
                String query;
                // The city parameter is left out entirely when the city is null or empty, rather
                // than sent blank.
                if (TextUtils.isEmpty(city))
                    query = String.format("address=%s&output=json&ak=%s&ret_coordtype=gcj02ll",
                            URLEncoder.encode(addr, "UTF-8"), "");
                else
                    query = String.format("address=%s&city=%s&output=json&ak=%s&ret_coordtype=gcj02ll",
                            URLEncoder.encode(addr, "UTF-8"), URLEncoder.encode(city, "UTF-8"), "");
                // The sn value is computed over the path "/geocoder/v2/?" plus the same query,
                // URL-encoded as a whole and then digested. The query sent and the signed query
                // must therefore stay identical.
                String url = String.format("http://api.map.baidu.com/geocoder/v2/?%s&sn=%s",
                        query, md5(URLEncoder.encode("/geocoder/v2/?" + query +
                                "", "UTF-8")));
                LogUtils.debug("query url " + url);
                String resp = HttpUtil.queryUrl(url);
                JSONObject jsonObject = new JSONObject(resp);
                Location loc = new Location();
                loc.setFormattedAddress(addr);
                loc.setAddress(addr);
                loc.setCity(city);
                // lat and lng come from result.location with optString, which gives an empty
                // string for a missing key. A missing result or location object throws instead and
                // ends the loop.
                loc.setLatitude(jsonObject.getJSONObject("result").getJSONObject("location").optString("lat"));
                loc.setLongitude(jsonObject.getJSONObject("result").getJSONObject("location").optString("lng"));
                locations.add(loc);
            } catch (Exception e) {
                e.printStackTrace();
                // Returning here throws away any Locations already built for earlier addresses, so
                // callers get all or nothing.
                return null;
            }
        }
        return locations;
    }

}
