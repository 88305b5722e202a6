/*
 * Finds the current IP's position through the Baidu IP location service and asks for gcj02
 * coordinates. The request carries an sn digest of the URL-encoded path and query. Before parsing,
 * the reply is rewritten by a regex pass that turns each hex group it finds into the matching
 * Unicode character. City and province come from content.address_detail and the coordinates from
 * content.point. Unlike AmapLocator it reads no status field and sets no location type, and any
 * exception returns null.
 */
package com.mivaro.aiheadset.location;

import android.support.annotation.WorkerThread;

import com.mivaro.aiheadset.utils.HttpUtil;
import com.mivaro.aiheadset.utils.LogUtils;

import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * <p>百度地图IP定位 API，定位当前IP所在位置</p>
 */
public class BaiduIpLocator {

    BaiduIpLocator() {
    }

    /**
     * Writes each digest byte as two lowercase hex digits, zero-padded by OR-ing 0x100 and keeping
     * two characters. Returns null if the digest lookup throws.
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
            // The signed string is the path and query URL-encoded together; the URL carries the
            // unencoded query plus the resulting sn.
            String url = String.format("http://api.map.baidu.com/location/ip?ak=%s&coor=gcj02&sn=%s",
                    "", md5(URLEncoder.encode(String.format("/location/ip?ak=%s&coor=gcj02%s", "", ""), "UTF-8")));
            LogUtils.debug("query url " + url);
            String resp = HttpUtil.queryUrl(url);
            StringBuffer sb = new StringBuffer();
            Matcher matcher = Pattern.compile("").matcher(resp);
            // Each match's first group is read as hexadecimal and the whole match is replaced by
            // that one code point, e.g. group "4e2d" becomes U+4E2D.
            while (matcher.find()) {
                try {
                    int codePoint = Integer.parseInt(matcher.group(1), 16); //转换成unicode编码
                    matcher.appendReplacement(sb, "");
                    sb.appendCodePoint(codePoint);
                } catch (NumberFormatException e) {
                }
            }
            // appendTail copies the text after the last replaced match; without it the end of the
            // reply would be lost and the JSON would not parse.
            matcher.appendTail(sb);
            resp = sb.toString();
            LogUtils.debug("Response is " + resp);
            JSONObject jsonObject = new JSONObject(resp);
            JSONObject content = jsonObject.getJSONObject("content");
            loc.setCity(content.getJSONObject("address_detail").getString("city"));
            loc.setProvince(content.getJSONObject("address_detail").getString("province"));
            JSONObject point = content.getJSONObject("point");
            loc.setLongitude(point.getString(""));
            loc.setLatitude(point.getString(""));
            return loc;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
