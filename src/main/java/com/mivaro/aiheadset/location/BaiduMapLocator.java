/*
 * Resolves the device's approximate location from its IP address through the Baidu location web
 * service, returning city, province and gcj02 coordinates. getLocation signs the request with
 * getSN and fetches it synchronously. It then rewrites backslash-u escapes into characters and
 * reads the JSON. Any failure returns null.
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

public class BaiduMapLocator implements ILocator {

    private static final String AK = "YOUR_BAIDU_AK";
    private static final String SK = "YOUR_BAIDU_SK";

    BaiduMapLocator() {
    }

    // Lowercase hex MD5 digest of the given text
    private String getSN(String text) {
        // Each digest byte is OR'd with 0x100 and trimmed to two hex digits, so a byte of 0x0F
        // yields "0f".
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
    public Location getLocation() {
        try {
            Location location = new Location();
            String args = String.format("ak=%s&coor=gcj02", AK);
            // args is used only for signing; the URL below repeats the same parameters in the same
            // order and appends sn.
            String sn = getSN(URLEncoder.encode("/location/ip?"+args+SK, "UTF-8"));
            String url = String.format("http://api.map.baidu.com/location/ip?ak=%s&coor=gcj02&sn=%s", AK, sn);
            LogUtils.debug("query url " + url);
            String response = HttpUtil.queryUrl(url);

            // Turn \\uXXXX escapes in the response into real characters
            StringBuffer sb = new StringBuffer();
            // Matches a backslash, a u and four hex digits. appendReplacement copies the text
            // before the match, and then the parsed code point is appended, so the six characters
            // backslash, u, 0, 0, 4, 1 become A. appendTail adds whatever follows the last match.
            Matcher matcher = Pattern.compile("\\\\u([0-9A-Fa-f]{4})").matcher(response);
            while (matcher.find()){
                try {
                    int u = Integer.parseInt(matcher.group(1), 16);
                    matcher.appendReplacement(sb, "");
                    sb.appendCodePoint(u);
                }catch (NumberFormatException e){
                }
            }
            matcher.appendTail(sb);
            response = sb.toString();
            LogUtils.debug("Response is " + response);

            JSONObject result = (new JSONObject(response)).getJSONObject("content");
            location.setCity(result.getJSONObject("address_detail").getString("city"));
            location.setProvince(result.getJSONObject("address_detail").getString("province"));
            result = result.getJSONObject("point");

            // The point's x is the longitude and its y is the latitude.
            location.setLongitude(result.getString("x"));
            location.setLatitude(result.getString("y"));
            return location;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

}
