/*
 * Finds the current position from the device's IP through a web query and returns a Location with
 * city, province and GCJ02 coordinates. The reply gives a rectangle rather than a point, so locate
 * reports the rectangle's centre. A status other than "1", a missing field or a malformed
 * rectangle returns null. When that happens, or when no city comes back, LocationManager2's
 * LocateTask tries BaiduIpLocator next.
 */
package com.mivaro.aiheadset.location;

import android.support.annotation.WorkerThread;

import com.mivaro.aiheadset.utils.HttpUtil;
import com.mivaro.aiheadset.utils.LogUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.json.JSONObject;

/**
 * 按IP定位当前位置，坐标取返回矩形区域的中心点
 */
public class AmapLocator {

    AmapLocator() {
    }

    /**
     * Same hex encoding as the geocoders: each digest byte becomes two zero-padded lowercase hex
     * digits, and null is returned if the digest lookup throws.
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
    public Location locate() {
        try {
            Location loc = new Location();
            String query = "";
            query += "";
            String url = "" + md5(query);
            LogUtils.debug("query url " + url);
            String resp = HttpUtil.queryUrl(url);
            LogUtils.debug("Response is " + resp);
            JSONObject jsonObject = new JSONObject(resp);
            // A non-"1" status returns null before any field is read, so a partly filled Location
            // never escapes.
            if (!"1".equals(jsonObject.optString("status"))) return null;
            loc.setCity(jsonObject.getString("city"));
            loc.setProvince(jsonObject.getString("province"));
            // The rectangle is split as "lng1,lat1;lng2,lat2" and both axes are averaged, e.g.
            // "116.0,39.0;117.0,40.0" gives longitude 116.5 and latitude 39.5. An empty rectangle
            // has no points[1], so it throws and null is returned.
            String rectangle = jsonObject.optString("rectangle");
            String[] points = rectangle.split(";");
            String[] left = points[0].split(",");
            String[] right = points[1].split(",");
            Double lng = (Double.valueOf(left[0]) + Double.valueOf(right[0])) / 2;
            Double lat = (Double.valueOf(left[1]) + Double.valueOf(right[1])) / 2;
            loc.setLongitude(lng.toString());
            loc.setLatitude(lat.toString());
            loc.setLocationType(Location.LocationType.GCJ02);
            return loc;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
