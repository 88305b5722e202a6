/*
 * A singleton that sends an HTTP GET carrying this app's package name and version and hands back
 * the strings in the response's data.app_list. init must set the context before fetchAppList runs.
 * Failures reach the callback as negative codes: -1 when the request itself fails and -2 when the
 * text is empty, unsuccessful or malformed.
 */
package com.mivaro.cloud.notification;

import android.content.Context;
import android.text.TextUtils;

import com.mivaro.aiheadset.utils.ApiUrls;
import com.mivaro.aiheadset.utils.HttpCallback;
import com.mivaro.aiheadset.utils.HttpUtils;
import com.mivaro.aiheadset.utils.LogUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppListManager {
    private Context context;

    public interface AppListCallback {
        void onSuccess(List<String> appList);

        void onError(int code);
    }

    private static class InstanceHolder {
        static AppListManager instance = new AppListManager();
    }

    public static AppListManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Stores the context exactly as given; fetchAppList reads the package name and version from
     * it, so this must be called first.
     */
    public void init(Context context) {
        this.context = context;
    }

    public void fetchAppList(final AppListCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("version", "1.0");
        params.put("format", "json");
        params.put("appplt", "android");
        params.put("appid", context.getPackageName());
        params.put("appversion", ApiUrls.getAppVersionName(context));

        HttpUtils.get2(ApiUrls.adviceAppsUrl, params, new HttpCallback() {
            @Override
            public void onSuccess(String responseString) throws IOException {
                // The full response text goes to the debug log before parsing.
                LogUtils.debug("response：" + responseString);
                List<String> resultList = parseAppList(responseString);
                if (resultList != null) {
                    callback.onSuccess(resultList);
                } else {
                    callback.onError(-2);
                }
            }

            @Override
            public void onFailure(IOException e) {
                e.printStackTrace();
                callback.onError(-1);
            }
        });
    }

    /**
     * Returns null for empty text, a false success flag, or any missing field, because getBoolean
     * and getJSONObject throw and the exception is caught here. For example,
     * {"success":true,"data":{"app_list":["a","b"]}} yields [a, b].
     */
    private List<String> parseAppList(String jsonString) {
        if (TextUtils.isEmpty(jsonString)) {
            return null;
        }
        try {
            List<String> resultList = new ArrayList<>();
            JSONObject responseJson = new JSONObject(jsonString);
            boolean success = responseJson.getBoolean("success");
            JSONObject dataJson = responseJson.getJSONObject("data");
            if (success && dataJson != null) {
                JSONArray appListJson = dataJson.getJSONArray("app_list");
                for (int i = 0; i < appListJson.length(); i++) {
                    resultList.add(appListJson.getString(i));
                }
                return resultList;
            } else {
                return null;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }
}
