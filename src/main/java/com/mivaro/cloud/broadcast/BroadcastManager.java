/*
 * Fetches broadcast data from two server endpoints and turns the JSON replies into lists for
 * callers. A single shared instance is reached through getInstance, and setContext should be
 * called first because each request is built with the stored context. fetchModuleList and
 * fetchResourceList each send a GET request through PostApiTask with a 3-second timeout. They
 * check the reply's success flag, pass the reply to parseModuleList or parseResourceList, and
 * report through the caller's callback. Network failures and unsuccessful replies both reach
 * onError with a code and message.
 */
package com.mivaro.cloud.broadcast;

import android.content.Context;

import com.mivaro.aiheadset.net.PostApiTask;
import com.mivaro.aiheadset.net.ResponseListener;
import com.mivaro.aiheadset.utils.ApiUrls;
import com.mivaro.aiheadset.utils.ConfigManager;
import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BroadcastManager {
    /**
     * Shared by both fetch methods. It stays null until setContext runs, and the shared instance
     * keeps whatever Context it was last given.
     */
    private Context context;

    /**
     * Returns the instance created once by InstanceHolder, so every caller shares one manager and
     * one stored context.
     */
    public static BroadcastManager getInstance() {
        return InstanceHolder.instance;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * 获取模块播报列表
     *
     * @param moduleId id of broadcast module list
     * @param callback callback for fetched module list
     */
    public void fetchModuleList(int moduleId, final ModuleCallback callback) {
        Map<String, String> params = new HashMap<>(1);
        params.put("moduleId", Integer.toString(moduleId));
        new PostApiTask(context, ApiUrls.moduleDataAltUrl).setTimeoutMs(3000)
                .setMethod("get").setParams(params).setListener(new ResponseListener() {
            @Override
            public void onSuccess(JSONObject response) {
                // Logs the full reply only when the debug_mode flag is set in ConfigManager.
                if (ConfigManager.getInstance().getBoolean("debug_mode")) {
                    LogUtils.debug("broadcast data is " + response);
                }
                // optBoolean yields false when success is absent. Such a reply goes to onError
                // with optInt code, which is 0 if missing, and optString msg, which is empty if
                // missing.
                if (response.optBoolean("success")) {
                    // parseModuleList returns null for a malformed reply, so callback.onSuccess
                    // can receive null as well as a possibly empty list.
                    List<BroadcastInfoList> broadcastInfoList = parseModuleList(response);
                    if (callback != null) {
                        callback.onSuccess(broadcastInfoList);
                    }
                } else if (callback != null) {
                    callback.onError(response.optInt("code"), response.optString("msg"));
                }
            }

            @Override
            public void onError(SuningNetError error) {
                LogUtils.warn("Failed loading broadcast data, " + error.getMessage());
                if (callback != null) {
                    // The network error's errorType is passed as the code, so transport failures
                    // and server-reported failures arrive through the same onError signature.
                    callback.onError(error.errorType, error.getMessage());
                }
            }
        }).send();
    }

    /**
     * 解析模块播报列表
     *
     * @param response json data
     * @return 模块表内容信息
     */
    private List<BroadcastInfoList> parseModuleList(JSONObject response) {
        try {
            List<BroadcastInfoList> broadcastInfoListList = new ArrayList<>();
            // Expects data.content.res to be an array of groups, each with a groupTitle and its
            // own res array of entries. A missing key or wrong type throws JSONException, which is
            // caught below, so the whole parse returns null rather than a partial list.
            JSONArray res = response.getJSONObject("data").getJSONObject("content").getJSONArray("res");
            if (res == null) {
                return null;
            }
            for (int i = 0; i < res.length(); i++) {
                JSONObject broadcastObj = res.getJSONObject(i);
                BroadcastInfoList broadcastInfoList = new BroadcastInfoList();
                broadcastInfoList.setGroupTitle(broadcastObj.getString("groupTitle"));
                JSONArray resArray = broadcastObj.getJSONArray("res");
                // Every entry must carry actCmd, actId, icon, resId, resTitle and styleId; one bad
                // entry in any group makes the whole result null.
                for (int j = 0; j < resArray.length(); j++) {
                    JSONObject resObj = resArray.getJSONObject(j);
                    BroadcastInfo broadcastInfo = new BroadcastInfo();
                    broadcastInfo.setActCmd(resObj.getString("actCmd"));
                    broadcastInfo.setActId(resObj.getInt("actId"));
                    broadcastInfo.setIcon(resObj.getString("icon"));
                    broadcastInfo.setResId(resObj.getInt("resId"));
                    broadcastInfo.setResTitle(resObj.getString("resTitle"));
                    broadcastInfo.setStyleId(resObj.getInt("styleId"));
                    broadcastInfoList.add(broadcastInfo);
                }
                broadcastInfoListList.add(broadcastInfoList);
            }
            return broadcastInfoListList;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取播报资源列表
     *
     * @param resId    id of broadcast resource
     * @param callback callback for fetched resource list
     */
    public void fetchResourceList(int resId, final ResourceCallback callback) {
        Map<String, String> params = new HashMap<>(1);
        params.put("resId", Integer.toString(resId));
        // Every resource request carries groupRes 0 alongside the requested resId.
        params.put("groupRes", Integer.toString(0));
        new PostApiTask(context, ApiUrls.resDataAltUrl).setTimeoutMs(3000)
                .setMethod("get").setParams(params).setListener(new ResponseListener() {
            @Override
            public void onSuccess(JSONObject response) {
                if (ConfigManager.getInstance().getBoolean("debug_mode")) {
                    LogUtils.debug("broadcast data is " + response);
                }
                if (response.optBoolean("success")) {
                    // As on the module path, a malformed reply yields null in onSuccess rather
                    // than a call to onError.
                    List<BroadcastOperateInfo> broadcastOperateInfos = parseResourceList(response);
                    if (callback != null) {
                        callback.onSuccess(broadcastOperateInfos);
                    }
                } else if (callback != null) {
                    callback.onError(response.optInt("code"), response.optString("msg"));
                }
            }

            @Override
            public void onError(SuningNetError error) {
                LogUtils.warn("Failed loading broadcast data, " + error.getMessage()+", errorCode:"+error.errorType);
                if (callback != null) {
                    callback.onError(error.errorType, error.getMessage());
                }
            }
        }).send();
    }

    /**
     * 解析播报资源列表
     *
     * @param response json data
     * @return 播报表内容信息
     */
    private List<BroadcastOperateInfo> parseResourceList(JSONObject response) {
        try {
            // Reads data.content.resourceList, where each item needs actCmd, icon and resTitle.
            // Any missing key throws JSONException and the method returns null.
            JSONArray resourceList = response.getJSONObject("data")
                    .getJSONObject("content").getJSONArray("resourceList");
            JSONObject j;
            if (resourceList == null) {
                return null;
            }
            List<BroadcastOperateInfo> broadcastOperateInfos = new ArrayList<>();
            for (int i = 0; i < resourceList.length(); i++) {
                j = resourceList.getJSONObject(i);
                BroadcastOperateInfo broadcastOperateInfo = new BroadcastOperateInfo();
                broadcastOperateInfo.setActCmd(j.getString("actCmd"));
                broadcastOperateInfo.setIcon(j.getString("icon"));
                broadcastOperateInfo.setResTitle(j.getString("resTitle"));
                broadcastOperateInfos.add(broadcastOperateInfo);

            }
            return broadcastOperateInfos;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 回调接口 ModuleCallback
     */
    public interface ModuleCallback {
        /**
         * 成功时的回调方法
         *
         * @param result callback result
         */
        void onSuccess(List<BroadcastInfoList> result);

        /**
         * 失败时的回调方法
         *
         * @param code error code
         * @param msg  error message
         */
        void onError(int code, String msg);
    }

    /**
     * 回调接口 ResourceCallback
     */
    public interface ResourceCallback {
        /**
         * 成功时的回调方法
         *
         * @param result callback result
         */
        void onSuccess(List<BroadcastOperateInfo> result);

        /**
         * 失败时的回调方法
         *
         * @param code error code
         * @param msg  error message
         */
        void onError(int code, String msg);
    }

    /**
     * Holder idiom: the JVM initializes this nested class, and so the instance, once, on the first
     * getInstance call.
     */
    private static class InstanceHolder {
        static BroadcastManager instance = new BroadcastManager();
    }
}
