package com.galvedor.lib.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.galvedor.lib.constants.YxConstants;

/**
 * The tokens the push library keeps for this device, in its preferences file.
 */
public class YxDeviceUtils {

    private static SharedPreferences prefs(Context context) {
        // All tokens share one private preferences file.
        return context.getSharedPreferences(YxConstants.FileConstants.YUNXIN_PUSH_INFO, Context.MODE_PRIVATE);
    }

    /** The token the gather server gave this device. */
    public static void saveSuningTokenToPref(Context context, String token) {
        prefs(context).edit().putString(YxConstants.FileConstants.DEFAULT_SUNING_TOKEN, token).apply();
    }

    public static String getSuningTokenFromPref(Context context) {
        return prefs(context).getString(YxConstants.FileConstants.DEFAULT_SUNING_TOKEN, "");
    }

    /** The push token of the Huawei push service. */
    public static void saveHuaWeiTokenToPref(Context context, String token) {
        prefs(context).edit().putString(YxConstants.FileConstants.DEFAULT_HUAWEI_TOKEN, token).apply();
    }

    /** The push token of the vendor service this device registered with. */
    public static void savePushTokenToPref(Context context, int pushType, String token) {
        // There is one key per push type, e.g. type 3 is kept as "push_token_3". apply() writes to
        // disk later, but a read in the same process right after it already sees the value.
        prefs(context).edit().putString("push_token_" + pushType, token).apply();
    }

    public static String getPushTokenFromPref(Context context, int pushType) {
        // Returns "" when nothing was saved for this type.
        return prefs(context).getString("push_token_" + pushType, "");
    }
}
