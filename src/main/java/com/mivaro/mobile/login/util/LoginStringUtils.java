/*
 * String helpers for the login screens: pattern checks, a password strength test, resource string
 * lookup through LoginConfig's context, a user-agent builder, and masking of text for display.
 * maskAny picks the masking rule by which pattern matches first: matchesNonEmpty selects
 * maskPhone, matchesPattern selects maskEmail, and anything else gets maskMiddle.
 */
package com.mivaro.mobile.login.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.mivaro.aiheadset.utils.AppUtils;
import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.mobile.login.LoginConfig;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LoginStringUtils {
    /**
     * Uses matches, so the whole string must fit the pattern; null is rejected before matching.
     */
    public static boolean matchesPattern(String str) {
        Pattern pattern = Pattern
                .compile("");
        if (str == null) {
            return false;
        }
        Matcher match = pattern.matcher(str);
        return match.matches();
    }

    public static boolean matchesNonEmpty(String str) {
        Pattern pattern = Pattern.compile("");
        return !TextUtils.isEmpty(str) && pattern.matcher(str).matches();
    }

    /**
     * Counts how many of three patterns occur somewhere in the password and checks each character
     * against a per-character pattern. It returns true only when no character fails and at least
     * two of the three patterns are found; two found with one failing character gives false. A
     * null password throws at the first matcher call.
     */
    public static boolean isStrongPassword(String password) {
        String firstRegex = "";
        String secondRegex = "";
        String thirdRegex = "";
        String charRegex = "";
        int containEn = 0;
        if (Pattern.compile(firstRegex).matcher(password).find()) {
            containEn++;
        }
        if (Pattern.compile(secondRegex).matcher(password).find()) {
            containEn++;
        }
        // 逐个字符检查，有不匹配的字符即标记
        boolean hasInvalidChar = false;
        char[] passwordArray = password.toCharArray();
        int len = passwordArray.length;
        Pattern charPattern = Pattern.compile(charRegex);
        for (int i = 0; i < len; i++) {
            // find on a one-character string lets the pattern judge each character alone; one
            // failing character is enough to mark the password.
            if (!charPattern.matcher(String.valueOf(passwordArray[i])).find()) {
                hasInvalidChar = true;
            }
        }
        if (Pattern.compile(thirdRegex).matcher(password).find()) {
            containEn++;
        }
        if ((!hasInvalidChar) && containEn >= 2) {
            return true;
        } else if (hasInvalidChar && containEn >= 2) {
            return false;
        } else {
            return false;
        }
    }

    public static String getString(int resid) {
        return LoginConfig.getContext().getResources().getString(resid);
    }

    public static String getFormattedString(int resid, Object... formatArgs) {
        return LoginConfig.getContext().getResources()
                .getString(resid, formatArgs);
    }

    /**
     * Builds a string of the form appName/version(channel;android SDK;release); with SDK 30 and
     * release 11 the tail reads (channel;android 30;11).
     */
    public static String buildUserAgent(Context mContext) {

        StringBuilder builder = new StringBuilder();
        String appName = "SuningAIHeadset";
        String channel = AppUtils.getChannelFromApk(mContext);//渠道名称
        // 拼接字符串，先拼接识别名称
        builder.append(appName);

        // 拼接{App名称}/
        builder.append("/");

        // 拼接版本号
        builder.append(getVersionName(mContext.getApplicationContext()));

        // 拼接括号
        builder.append("(" + channel + ";");

        // 拼接Android关键字
        builder.append("android ");

        // 拼接 Android SDK 版本
        builder.append(android.os.Build.VERSION.SDK_INT);

        // 拼接分号
        builder.append(";");

        builder.append(android.os.Build.VERSION.RELEASE);

        builder.append(")");

        Log.d("getUserAgentString", "" + builder.toString());
        Log.d("getUserAgentString", "" + builder.toString());

        return builder.toString();

    }

    /**
     * Returns an empty string when the package info cannot be found, leaving nothing between the
     * slash and the parenthesis in the user agent.
     */
    public static String getVersionName(Context context) {
        String verName = "";
        try {
            verName = context.getPackageManager().
                    getPackageInfo(context.getPackageName(), 0).versionName;
            LogUtils.debug("getVerName-----currentVerName->" + verName);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.error(e.getMessage());
        }
        return verName;
    }

    //脱敏处理
    public static String maskPhone(String phone) {
        String target = phone;
        if (matchesNonEmpty(phone)) {
            // Keeps characters 0 to 2 and 9 to 10 with six stars between, so 13812345678 becomes
            // 138******78. The input must be at least 11 characters long once the pattern matches,
            // or substring throws.
            target = phone.substring(0, 3) + "******" + phone.substring(9, 11);
        }
        return target;
    }

    public static String maskEmail(String email) {
        if (null == email || !matchesPattern(email)) {
            return email;
        } else {
            int index = email.lastIndexOf("@");
            if (index >= 4) {
                String target = email.substring(0, 3);
                for (int i = 0; i < index - 4; i++) {
                    target += "*";
                }
                target += email.substring(index - 1);
                return target;
            }
        }
        return email;
    }

    public static String maskMiddle(String input) {
        // From length 6 on, keeps three leading and two trailing characters with length minus 5
        // stars between, so the length is kept; abcdefg becomes abc**fg.
        if (input == null || input.length() < 6) { // 如果输入字符串长度小于等于5，不进行中间字符的脱敏处理
            return input;
        }

        String target = input.substring(0, 3); // 取前三位字符
        for (int i = 0; i < input.length() - 5; i++) {
            target += "*";
        }
        target += input.substring(input.length() - 2); // 取后两位字符

        return target;
    }

    public static String maskAny(String origin) {
        String maskValue = origin;
        // Order matters: text that fits both patterns gets the phone mask.
        if (matchesNonEmpty(origin)) {
            //手机号
            maskValue = maskPhone(origin);
        } else if (matchesPattern(origin)) {
            //邮箱
            maskValue = maskEmail(origin);
        } else {
            //通用
            maskValue = maskMiddle(origin);
        }
        return maskValue;
    }


}
