package com.mivaro.aiheadset.utils;

import android.content.Context;
import android.os.Build;

/**
 * What is known about this phone: the permission groups the user has denied (kept in the
 * "headset_device" preferences) and its model family.
 */
public class DeviceManager {

    /**
     * Each permission group has its own boolean key in this file. These methods only write, and a
     * flag keeps its value until it is set again.
     */
    private static final String PREFS = "headset_device";

    public static void setRecordAudioDenied(Context context, boolean denied) {
        HeadsetPrefs.putBoolean(context, PREFS, "recordAudioDenied", denied);
    }

    public static void setLocationDenied(Context context, boolean denied) {
        HeadsetPrefs.putBoolean(context, PREFS, "locationDenied", denied);
    }

    public static void setContactsDenied(Context context, boolean denied) {
        HeadsetPrefs.putBoolean(context, PREFS, "contactsDenied", denied);
    }

    public static void setCalendarDenied(Context context, boolean denied) {
        HeadsetPrefs.putBoolean(context, PREFS, "calendarDenied", denied);
    }

    public static void setCallPhoneDenied(Context context, boolean denied) {
        HeadsetPrefs.putBoolean(context, PREFS, "callPhoneDenied", denied);
    }

    public static void setCameraDenied(Context context, boolean denied) {
        HeadsetPrefs.putBoolean(context, PREFS, "cameraDenied", denied);
    }

    public static void setStorageDenied(Context context, boolean denied) {
        HeadsetPrefs.putBoolean(context, PREFS, "storageDenied", denied);
    }

    public static void setPhoneStateDenied(Context context, boolean denied) {
        HeadsetPrefs.putBoolean(context, PREFS, "phoneStateDenied", denied);
    }

    /**
     * The whole Build.MODEL is matched ignoring case, so a "Ti2" phone is not isTi and a "T" phone
     * is neither.
     */
    public static boolean isT(Context context) {
        return isModel("T");
    }

    public static boolean isTi(Context context) {
        return isModel("Ti");
    }

    public static boolean isTi2(Context context) {
        return isModel("Ti2");
    }

    public static boolean isRoku(Context context) {
        return isModel("Roku");
    }

    /**
     * Calling equalsIgnoreCase on the literal makes a null Build.MODEL give false instead of
     * throwing.
     */
    private static boolean isModel(String model) {
        return model.equalsIgnoreCase(Build.MODEL);
    }
}
