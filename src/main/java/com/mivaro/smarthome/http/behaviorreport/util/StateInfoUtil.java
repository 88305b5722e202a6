/*
 * Collects runtime state as strings: log time, device and user identifiers, network type, IP and
 * Wi-Fi details, location, and app and system versions. All methods are static and read the shared
 * mContext captured when the class is initialized. The identity, IP and Wi-Fi getters return null
 * when data is missing, while the location getters return an empty string, and text that may hold
 * non-ASCII characters is URL-encoded through getUTF8XMLString.
 */
package com.mivaro.smarthome.http.behaviorreport.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;

import com.mivaro.aiheadset.HeadsetApplication;
import com.mivaro.mobile.login.LoginManager;
import com.mivaro.mobile.login.commonlib.service.bean.UserInfoBean;
import com.mivaro.service.ebuy.service.location.localization.EBuyLocation;
import com.mivaro.smarthome.utils.AppUtils;
import com.mivaro.smarthome.utils.AppContextHolder;
import com.mivaro.smarthome.utils.CommonUtils;
import com.mivaro.smarthome.utils.DateUtil;
import com.mivaro.smarthome.utils.DeviceUtil;
import com.mivaro.smarthome.utils.LogX;

import java.io.UnsupportedEncodingException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URLEncoder;
import java.util.Enumeration;

/**
 * 获取程序运行状态信息的配置类
 */
public class StateInfoUtil {

    private static final String TAG = "zhsq";

    /**
     * Read once at class initialization, so AppContextHolder must already hold the context before
     * any member here is first used.
     */
    public static Context mContext = AppContextHolder.getInstance().getContext();

    /** 1：App启动 */
    public final static String appStartNum = "1";
    /** 2：登录 */
    public final static String appLoginNum = "2";
    /** 3：点击 */
    public final static String appClickNum = "3";
    /** 4：页面访问 */
    public final static String appViewPageNum = "4";
    /**
     * 1：安卓 2：IOS
     */
    public final static String sysType = "1";

    /**
     * 获取日志时间
     */
    public static String getLogTime() {

        return DateUtil.formatDateTime(DateUtil.getCurrentTime());
    }

    /**
     * 设备ID
     */
    public static String getDeviceId() {

        // Build.SERIAL is logged at debug level and returned as is.
        String deviceId = Build.SERIAL;

        LogX.d(TAG, "------getDeviceId==>>" + deviceId);

        return deviceId;
    }

    /**
     * 获取用户ID
     */
    public static String getUserId() {

        // Null when nobody is logged in or no user info exists; otherwise the customer number.
        UserInfoBean userBean = LoginManager.getInstance().isLogin() ? LoginManager.getInstance().getUserInfo() : null;

        return userBean != null ? userBean.getCustNum() : null;
    }

    /**
     * 获取登陆ID
     */
    public static String getLogonId() {

        UserInfoBean userBean = LoginManager.getInstance().isLogin() ? LoginManager.getInstance().getUserInfo() : null;

        return userBean != null ? userBean.getUsername() : null;
    }

    /**
     * 获取网络类型(如：手机，WIFI)
     */
    public static String getnetType() {

        String netType  = CommonUtils.getNetworkType(mContext);

        // Only the exact text "WIFI" gets a suffix, so a frequency F gives "WIFI-F"; any other
        // type, including null, is returned unchanged.
        if (!TextUtils.isEmpty(netType) && "WIFI".equals(netType)){

            String frequency = CommonUtils.getFrequency(mContext);

                return netType + "-" + frequency;
        } else {

            return netType;
        }
    }

    /**
     * 获取手机型号
     */
    public static String getMobileType() {

        // Manufacturer and model are joined with no separator, then URL-encoded, so spaces become
        // "+".
        return getUTF8XMLString(DeviceUtil.getManufacturer() + DeviceUtil.getModel());
    }

    /**
     * 获取手机标识(手机AndroidID)
     */
    public static String getMobileId() {

        return DeviceUtil.getAndroidID(mContext);
    }

    /**
     * 获取App当前版本
     */
    public static String getAppVersion() {

        return AppUtils.getVerName(mContext);
    }

    /**
     * 获取app渠道
     */
    public static String getAppChannel() {

        // The integer metadata stored under APP_CHANNEL is returned as decimal text.
        return String.valueOf(CommonUtils.getIntMetaData(mContext, "APP_CHANNEL"));
    }

    /**
     * 获取安卓系统版本
     */
    public static String getSysVersion() {

        return CommonUtils.getRelease();
    }


    /**
     * 获取用户当前位置(当前城市即可,没有条件区分到地(县)级市或具体街道)
     */
    public static String getPosition() {

        EBuyLocation location = HeadsetApplication.getInstance().getLocationService().getLocation();
        // A missing location or city name yields "", never null.
        String mLocationCityName = location != null ? location.cityName : null;

        if (TextUtils.isEmpty(mLocationCityName)){

            mLocationCityName = "";
        }

        return mLocationCityName;
    }

    /**
     * 获取用户当前位置(utf-8 编码格式)
     */
    public static String getUTF8Position(){

        String position = getPosition();

        return getUTF8XMLString(position);
    }

    /**
     * 获取用户当前位置(文本信息)
     */
    public static String getTxtPosition() {

        EBuyLocation location = HeadsetApplication.getInstance().getLocationService().getLocation();
        String mLocationProvinceName = location != null ? location.province : null;

        if (TextUtils.isEmpty(mLocationProvinceName)){

            mLocationProvinceName = "";
        }

        String mLocationCityName = location != null ? location.cityName : null;

        if (TextUtils.isEmpty(mLocationCityName)){

            mLocationCityName = "";
        }

        // Province and city are joined with no separator; either part is "" when unknown.
        return mLocationProvinceName + mLocationCityName;
    }

    /**
     * 获取用户的ip地址
     */
    public static String getMobileIp() {

        // Gives null when no network is connected, the type is neither mobile nor Wi-Fi, or no
        // address is found.
        ConnectivityManager mConnectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo netInfo = mConnectivityManager.getActiveNetworkInfo();

        if (netInfo != null && netInfo.isConnected()){

            if (netInfo.getType() == ConnectivityManager.TYPE_MOBILE){

                try {

                    // On mobile data every interface is scanned and the first non-loopback IPv4
                    // address wins, so the result follows the order in which the platform lists
                    // interfaces.
                    for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {

                        NetworkInterface intf = en.nextElement();

                        for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {

                            InetAddress inetAddress = enumIpAddr.nextElement();

                            if (!inetAddress.isLoopbackAddress() && (inetAddress instanceof Inet4Address)){

                                return inetAddress.getHostAddress();
                            }
                        }
                    }
                } catch (SocketException e) {

                    // A SocketException ends the scan and falls through to the final null.
                    e.printStackTrace();
                }

            } else if (netInfo.getType() == ConnectivityManager.TYPE_WIFI){

                //获取wifi管理器
                WifiManager wifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                // The address arrives as an int with the first octet in the low byte, the layout
                // intIP2StringIP expects.
                int ipAddress = wifiInfo.getIpAddress();
                return intIP2StringIP(ipAddress);
            }
        }

        return null;
    }

    /**
     * Takes the lowest byte as the first octet: 0x0100A8C0 has bytes 0xC0, 0xA8, 0x00, 0x01 from
     * low to high, giving 192.168.0.1. Masking with 0xFF keeps each octet within 0 to 255 even for
     * a negative int.
     */
    public static String intIP2StringIP(int ip) {
        return (ip & 0xFF) + "." +
                ((ip >> 8) & 0xFF) + "." +
                ((ip >> 16) & 0xFF) + "." +
                (ip >> 24 & 0xFF);
    }

    /**
     * 获取WiFi名字
     */
    public static String getWifiSsid(){
        WifiManager wifiManager = (WifiManager) mContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (null != wifiManager){
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            if (null != wifiInfo){
                String ssid = wifiInfo.getSSID();
                if (!TextUtils.isEmpty(ssid)){
                    // Every double-quote character is removed, so an SSID reported with
                    // surrounding quotes, such as Home in quotes, becomes Home.
                    if (ssid.contains("\"")){
                        return ssid.replace("\"", "");
                    }else {
                        return ssid;
                    }
                }
            }
        }
        return null;
    }

    /**
     * 获取WiFi信号强度
     */
    public static String getWifiSignal(){
        WifiManager wifiManager = (WifiManager) mContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (null != wifiManager){
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            if (null != wifiInfo){
                // RSSI as decimal text, e.g. -55 becomes "-55".
                String signalStrength = String.valueOf(wifiInfo.getRssi());
                if (!TextUtils.isEmpty(signalStrength)){
                    return signalStrength;
                }
            }
        }
        return null;
    }

    /**
     * URL-encodes the text as UTF-8, so spaces become "+" and non-ASCII characters become %XX byte
     * sequences; if encoding throws, the result is "".
     */
    public static String getUTF8XMLString(String xml) {

        // A StringBuffer Object
        StringBuffer sb = new StringBuffer();
        // A null argument is appended as the text "null" and encoded as that word rather than
        // rejected.
        sb.append(xml);
        String xmString = "";
        String xmlUTF8="";

        try {

            xmString = new String(sb.toString().getBytes("UTF-8"));
            xmlUTF8 = URLEncoder.encode(xmString, "UTF-8");
            System.out.println("utf-8 编码：" + xmlUTF8);

        } catch (UnsupportedEncodingException e) {

            e.printStackTrace();
        }
        return xmlUTF8;
    }
}
