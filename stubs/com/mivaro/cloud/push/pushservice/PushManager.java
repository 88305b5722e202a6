package com.mivaro.cloud.push.pushservice;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Stand-in for the push SDK's PushManager (not served): the only member the code calls,
 * getDeviceID, gives this install's push device id, made once and kept in the app's preferences.
 */
public class PushManager {

    public static String getDeviceID(Context context) {
        SharedPreferences sp = context.getSharedPreferences("push_service", Context.MODE_PRIVATE);
        String id = sp.getString("device_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("device_id", id).apply();
        }
        return id;
    }
}
