/*
 * Geocodes one or more address strings through the Amap web geocoding service in a single signed
 * request, optionally limited to a city, and converts each returned geocode into a GCJ02 Location.
 * getLocation builds the query, signs it with getSign, fetches it synchronously with HttpUtil and
 * parses the JSON. Any failure along the way yields null rather than a partial list.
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

import org.json.JSONArray;
import org.json.JSONObject;

public class AmapGeocode implements IGeocode{

    private static final String KEY = "YOUR_AMAP_KEY";
    private static final String PRIVATE_KEY = "YOUR_AMAP_PRIVATE_KEY";

    AmapGeocode() {
    }

    // Lowercase hex MD5 digest of the given text
    private String getSign(String text) {
        // Each byte is masked to 0..255 and OR'd with 0x100, so toHexString always gives three
        // digits, and substring(1, 3) keeps the last two. For example, 0x0A becomes 0x10A, then
        // "10a", then "0a". text.getBytes uses the platform default charset.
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

    /**
     * Joins places with "|", so ["A", "B"] gives "A|B". The trailing separator is then removed,
     * which makes an empty list throw; getLocation turns that into null.
     */
    private String getPlacesStr(List<String> places) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < places.size(); i++) {
            sb.append(places.get(i));
            sb.append("|");
        }
        sb.deleteCharAt(sb.length()-1);
        return sb.toString();
    }

    @WorkerThread
    @Override
    public List<Location> getLocation(String area, List<String> addrs) {
        try {
            // The signature is taken over the raw addresses in args; only the address part of the
            // URL that is sent is URL-encoded.
            String places = getPlacesStr(addrs);
            String args = "address=" + places + "&key=" + KEY + "&output=json";
            if (!TextUtils.isEmpty(area)) {
                args += "&city=" + area;
            }
            if (addrs.size() > 1) {
                args += "&batch=true";
            }
            String sign = getSign(args + PRIVATE_KEY);
            // Cutting off "address=" plus the raw places leaves the remaining parameters in the
            // same order they were signed in, for example
            // "&key=...&output=json&city=C&batch=true".
            String url = "https://restapi.amap.com/v3/geocode/geo?address=" + URLEncoder.encode(places, "UTF-8")
                    + args.substring("address=".length() + places.length()) + "&sig=" + sign;
            LogUtils.debug("query url " + url);
            String response = HttpUtil.queryUrl(url);
            LogUtils.debug("Response is " + response);
            JSONObject responseObject = new JSONObject(response);
            if (!"1".equals(responseObject.optString("status"))) {
                return null;
            }
            JSONArray locations = responseObject.getJSONArray("geocodes");
            List<Location> list = new ArrayList<>();
            for (int i = 0; i < locations.length(); i++) {
                JSONObject info = locations.getJSONObject(i);
                Location location = new Location();
                location.setAddress(info.getString("formatted_address"));
                location.setCity(info.getString("city"));

                // The location field holds "longitude,latitude". If it is missing, split gives one
                // element and coords[1] throws, so the whole call returns null.
                String[] coords = info.optString("location").split(",");
                location.setLongitude(coords[0]);
                location.setLatitude(coords[1]);
                location.setType(Location.LocationType.GCJ02);
                // Results are paired with requests by index, so this relies on the geocodes array
                // being in request order and no longer than addrs.
                location.setRequestAddress(addrs.get(i));

                list.add(location);
            }

            return list;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

}
