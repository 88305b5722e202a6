/*
 * Builds a snapshot of device, app and user details and serializes it to JSON with Gson through
 * toString. The constructor reads static SDK state when it runs: the context, the app key, and
 * TokenManager's token and user info. The log therefore reflects whatever that state is at that
 * moment.
 */
package fm.qingting.qtsdk.entity;

import android.os.Build;
import android.support.annotation.Keep;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import fm.qingting.qtsdk.CarrierUtil;
import fm.qingting.qtsdk.QTConstant;
import fm.qingting.qtsdk.QTSdk;
import fm.qingting.qtsdk.device.DeviceIdentity;
import fm.qingting.common.android.device.DeviceInfo2;
import fm.qingting.qtsdk.device.DeviceUtil;
import fm.qingting.qtsdk.net.TokenManager;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@Keep
public class BasicInfoLog {

    private class DeviceLog {
        @SerializedName("model")
        String model;
        @SerializedName("os")
        String os;
        @SerializedName("ver")
        String osVersion;
        @SerializedName("network")
        String network;
        @SerializedName("isp")
        String isp;
        @SerializedName("imei")
        String imei;

        DeviceLog() {
            model = Build.MANUFACTURER + " " + Build.MODEL;
            os = "Android";
            osVersion = Build.VERSION.RELEASE;
            // Left null here; the outer constructor fills it only when DeviceInfo2 reports a
            // non-empty network type, and with Gson's default settings a null value is left out of
            // the JSON.
            network = null;
            isp = CarrierUtil.getCarrierName(CarrierUtil.getCarrierType(QTSdk.getContext()));
            imei = DeviceUtil.getImei(QTSdk.getContext());
        }
    }

    private class AppLog {
        @SerializedName("ver")
        String version;
        @SerializedName("pkg")
        String packageName;
        @SerializedName("login")
        boolean login;
        @SerializedName("clientId")
        String clientId;

        AppLog() {
            version = "1.9.0";
            packageName = "fm.qingting.qtsdk";
            // Logged in means the current token carries a non-empty user id; with no token
            // getUserId returns an empty string, so login is false.
            login = !TextUtils.isEmpty(TokenManager.getUserId());
            clientId = QTSdk.appKey;
        }
    }

    private class UserLog {
        @SerializedName("qtId")
        String qtId;
        @SerializedName("sex")
        String gender;
        @SerializedName("gen")
        String ageGroup;
        @SerializedName("fav")
        ArrayList<String> favorites;

        UserLog() {
            favorites = new ArrayList<>();
            UserInfo2 userInfo2 = TokenManager.userInfo;
            if (userInfo2 != null) {
                qtId = userInfo2.getQtId();
                gender = userInfo2.getGender();
                String birthday = userInfo2.getBirthday();
                if (birthday != null) {
                    // Only a full YYYY-MM-DD date with a year from 1900 to 2099 matches; any other
                    // format leaves ageGroup null.
                    Pattern p = Pattern.compile("^((?:19|20)\\d\\d)-\\d\\d-\\d\\d$");
                    Matcher m = p.matcher(birthday);
                    if (m.find()) {//获取年
                        int year = Integer.parseInt(m.group(1));
                        // Years before 1950 share the group "50"; other years are cut to their
                        // decade within the century, e.g. 1987 → 87 → "80" and 2003 → 3 → "0".
                        if (year < 1950) {
                            ageGroup = "50";
                        } else {
                            int last2Num = year % 100;
                            ageGroup = String.valueOf(last2Num - last2Num % 10);
                        }
                    }
                }
            }
            // Any gender other than exactly "f" or "m", including null when there is no user info,
            // is stored as "n".
            if (!"f".equals(gender) && !"m".equals(gender)) {
                gender = "n";
            }
        }
    }

    @SerializedName("#V")
    private final String logVersion;

    @SerializedName("#T")
    private long timeStamp;

    @SerializedName("#D")
    private final String deviceId;

    @SerializedName("dev")
    private final DeviceLog dev;

    @SerializedName("app")
    private final AppLog app;

    @SerializedName("androidid")
    private String androidid;

    @SerializedName("user")
    private UserLog user;

    public BasicInfoLog() {
        logVersion = "0.2";
        timeStamp = System.currentTimeMillis();
        deviceId = DeviceIdentity.getDeviceId();
        dev = new DeviceLog();
        app = new AppLog();
        user = new UserLog();
        String network = DeviceInfo2.getNetworkType(QTConstant.definitionNames);
        if (!TextUtils.isEmpty(network)) {
            dev.network = network;
        }
        // Falls back to an empty string when no context is available.
        androidid = QTSdk.getContext() != null ? DeviceUtil.getAndroidId(QTSdk.getContext()) : "";
    }

    public String toString() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }
}
