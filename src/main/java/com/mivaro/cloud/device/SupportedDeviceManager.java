/*
 * Keeps a process-wide catalogue of supported devices, filled at init from the JSON saved after
 * the last successful fetch and replaced by updateSupportedDevices. Two maps hold the same
 * entries, one keyed by upper-cased device model and one by model id, and each is replaced as a
 * whole new map rather than edited. init must run before updateSupportedDevices, which needs the
 * stored context. Overlapping update calls join the one request in flight. getAddons is a separate
 * fetch that leaves the catalogue untouched.
 */
package com.mivaro.cloud.device;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.mivaro.aiheadset.net.PostApiTask;
import com.mivaro.aiheadset.net.ResponseListener;
import com.mivaro.aiheadset.utils.ApiUrls;
import com.mivaro.aiheadset.utils.ConfigManager;
import com.mivaro.aiheadset.utils.FileUtils2;
import com.mivaro.aiheadset.utils.HeadsetPrefs;
import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SupportedDeviceManager {
    private Context appContext;
    /**
     * Keyed by the upper-cased device model of each entry; volatile so that a map swapped in from
     * a response listener is seen by threads that read it.
     */
    private volatile Map<String, SupportedDeviceInfo> supportedDevices = new HashMap<>();
    /**
     * Derived from supportedDevices by indexByModelId and rebuilt each time that map is replaced;
     * devices sharing a model id collapse to one entry.
     */
    private volatile Map<String, SupportedDeviceInfo> supportedDevicesByModelId = new HashMap<>();
    /**
     * The device-list request in flight, kept so later updates can join it and release can cancel
     * it; both listener outcomes clear it.
     */
    private PostApiTask pendingRequest = null;
    /**
     * Stops init from reloading the cache twice; release resets it so init can run again.
     */
    private boolean initialized = false;

    public interface UpdateCallback {
        void onSuccess();

        void onFailure();
    }

    public interface AddonCallback {
        void onSuccess(List<DeviceGroup> addons);

        void onError(int code, String message);
    }

    /**
     * The instance is created when getInstance first touches this holder class, and the JVM's
     * class initialization makes that creation thread-safe.
     */
    private static class InstanceHolder {
        static SupportedDeviceManager instance = new SupportedDeviceManager();
    }

    private SupportedDeviceManager() {}

    public static SupportedDeviceManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Reloads the response JSON that updateSupportedDevices last saved; if that text is malformed
     * the error is printed, the maps keep what they held, and the manager still counts as
     * initialized.
     */
    public void init(Context context) {
        if (initialized) {
            return;
        }
        // The application context is kept, so the singleton does not hold on to an Activity.
        appContext = context.getApplicationContext();
        // load local cache
        String supportedDevices = HeadsetPrefs.getSupportedDevices(appContext);
        if (!TextUtils.isEmpty(supportedDevices)) {
            try {
                this.supportedDevices = parseDevices(new JSONObject(supportedDevices));
                this.supportedDevicesByModelId = indexByModelId(this.supportedDevices);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        initialized = true;
    }

    /**
     * Cancels the pending list request and drops the context; the loaded maps stay, so lookups
     * still answer, but updates report failure until init runs again.
     */
    public void release() {
        if (pendingRequest != null) {
            pendingRequest.cancel();
            pendingRequest = null;
        }
        if (initialized) {
            appContext = null;
            initialized = false;
        }
    }

    /**
     * Returns a view of the current map; after an update swaps the map, a view taken earlier keeps
     * showing the old set.
     */
    public Collection<SupportedDeviceInfo> getAllDevices() {
        return supportedDevices.values();
    }

    /**
     * Upper-cases the argument to match the keys built in parseDevices, so "ab12" finds an entry
     * stored under "AB12".
     */
    public SupportedDeviceInfo getDeviceByModel(@NonNull String deviceModel) {
        return supportedDevices.get(deviceModel.toUpperCase());
    }

    /**
     * Exact match with no case folding; an unknown id gives null.
     */
    public SupportedDeviceInfo getDeviceByModelId(String modelId) {
        if (supportedDevicesByModelId.containsKey(modelId)) {
            return supportedDevicesByModelId.get(modelId);
        }
        return null;
    }

    /**
     * On a response that parses to at least one device, both maps and the saved JSON are replaced
     * and onSuccess runs; a null response, an empty parse or a network error keeps the old data
     * and calls onFailure. The callback may be null.
     */
    public void updateSupportedDevices(final UpdateCallback callback) {
        if (appContext == null) {
            LogUtils.warn("SupportedDeviceManager not init yet.");
            if (callback != null) {
                callback.onFailure();
            }
            return;
        }
        ResponseListener listener = new ResponseListener() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                // Cleared first, so the next update sends a new request instead of joining this
                // finished one.
                pendingRequest = null;
                if (jsonObject == null) {
                    LogUtils.error("update supported devices failed. response is null.");
                    if (callback != null) {
                        callback.onFailure();
                    }
                    return;
                }
                final String json = jsonObject.toString();
                // When the debug_mode flag is set, the raw response is also written to a file on a
                // separate thread, keeping disk work out of this callback.
                if (ConfigManager.getInstance().getBoolean("debug_mode")) {
                    // 将支持的设备列表缓存为文件
                    new Thread() {
                        @Override
                        public void run() {
                            FileUtils2.writeJsonFile(appContext, json, "supportedDevicesCache.json");
                        }
                    }.start();
                }
                // 解析数据
                Map<String, SupportedDeviceInfo> devices = parseDevices(jsonObject);
                // An empty map means the response was unsuccessful or had no usable entries, and
                // keeping the old data avoids wiping a working catalogue.
                if (devices.size() > 0) {
                    supportedDevices = devices;
                    supportedDevicesByModelId = indexByModelId(supportedDevices);
                    // Saved only after a non-empty parse, so init later reloads the same JSON that
                    // produced these maps.
                    HeadsetPrefs.setSupportedDevices(appContext, json);
                    if (callback != null) {
                        callback.onSuccess();
                    }
                } else if (callback != null) {
                    callback.onFailure();
                }
            }

            @Override
            public void onError(SuningNetError suningNetError) {
                pendingRequest = null;
                LogUtils.error("update supported devices failed. " + suningNetError);
                if (callback != null) {
                    callback.onFailure();
                }
            }
        };
        // A call made while a request runs adds its listener to that request instead of sending
        // another, so every caller still gets a callback; a finished task fails isRunning and is
        // replaced.
        if (pendingRequest != null && pendingRequest.isRunning()) {
            pendingRequest.addListener(listener);
            return;
        }
        pendingRequest = new PostApiTask(appContext, ApiUrls.deviceModelListUrl);
        pendingRequest.setMethod("get");
        pendingRequest.setListener(listener);
        pendingRequest.send();
    }

    /**
     * Reads a response of the form {success, data: [...]} into a map keyed by upper-cased
     * frThirdModelId; entries with the same key replace earlier ones. A JSONException, for example
     * from a missing productList or linkType, ends parsing and returns the entries read before it.
     */
    private Map<String, SupportedDeviceInfo> parseDevices(JSONObject jsonObject) {
        Map<String, SupportedDeviceInfo> devices = new HashMap<>();
        if (!jsonObject.optBoolean("success") || !jsonObject.has("data")) {
            return devices;
        }
        try {
            JSONArray deviceArr = jsonObject.getJSONArray("data");
            for (int i = 0; i < deviceArr.length(); i++) {
                JSONObject objTmp = deviceArr.getJSONObject(i);
                // Created before its products so each product can point back to this device.
                SupportedDeviceInfo deviceInfo = new SupportedDeviceInfo();
                JSONArray productList = objTmp.getJSONArray("productList");
                for (int j = 0; j < productList.length(); j++) {
                    JSONObject productTmp = productList.getJSONObject(j);
                    SupportedDeviceInfo.SupportedProductInfo productInfo = new SupportedDeviceInfo.SupportedProductInfo();
                    productInfo.setProductId(productTmp.optString("productId"));
                    productInfo.setProductName(productTmp.optString("productName"));
                    productInfo.setProductImageUrl(productTmp.optString("iconResourceId"));
                    productInfo.setProductListImageUrl(productTmp.optString("indexIcon"));
                    productInfo.setSupportedDeviceInfo(deviceInfo);
                    JSONArray resources = productTmp.optJSONArray("resource");
                    if (resources != null && resources.length() > 0) {
                        for (int k = 0; k < resources.length(); k++) {
                            JSONObject object = resources.getJSONObject(k);
                            String resourceKey = object.optString("key");
                            String resourceUrl = object.optString("url");
                            if (!TextUtils.isEmpty(resourceKey)) {
                                productInfo.putResourceUrl(resourceKey, resourceUrl);
                            }
                        }
                    }
                    deviceInfo.addProductInfo(productInfo);
                }
                deviceInfo.setModelId(objTmp.optString("modelId"));
                deviceInfo.setModelName(objTmp.optString("modelName"));
                deviceInfo.setModelImageUrl(objTmp.optString("resourceId"));
                deviceInfo.setCategoryId(objTmp.optString("typeId"));
                deviceInfo.setCategoryName(objTmp.optString("typeName"));
                deviceInfo.setModelSort(objTmp.optInt("modelSort"));
                deviceInfo.setCategoryImageUrl(objTmp.optString("typeImg"));
                deviceInfo.setDeviceModel(objTmp.optString("frThirdModelId"));
                // config is JSON held in a string, and only its voiceFlag is read, defaulting to
                // false; a malformed config throws and ends the whole parse.
                String config = objTmp.optString("config");
                if (!TextUtils.isEmpty(config)) {
                    deviceInfo.setSupportFarfeildWakeup(new JSONObject(config).optBoolean("voiceFlag", false));
                } else {
                    deviceInfo.setSupportFarfeildWakeup(false);
                }
                // linkType is required; 1 gives SNMA, 2 gives DMA, and any other value gives NONE.
                int linkType = objTmp.getInt("linkType");
                switch (linkType) {
                    case 1:
                        deviceInfo.setDeviceControlProtocol(DeviceControlProtocol.SNMA);
                        break;
                    case 2:
                        deviceInfo.setDeviceControlProtocol(DeviceControlProtocol.DMA);
                        break;
                    default:
                        deviceInfo.setDeviceControlProtocol(DeviceControlProtocol.NONE);
                }
                // optString yields "" for a missing frThirdModelId, so all such entries share one
                // key and only the last one kept stays.
                devices.put(deviceInfo.getDeviceModel().toUpperCase(), deviceInfo);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return devices;
    }

    /**
     * When two devices share a model id, the one met later in iteration replaces the other.
     */
    private Map<String, SupportedDeviceInfo> indexByModelId(Map<String, SupportedDeviceInfo> devices) {
        Map<String, SupportedDeviceInfo> result = new HashMap<>();
        for (SupportedDeviceInfo deviceInfo : devices.values()) {
            result.put(deviceInfo.getModelId(), deviceInfo);
        }
        return result;
    }

    /**
     * Not tracked in pendingRequest, so these calls are never merged or cancelled by release. The
     * callback must be non-null. A response without success and data, or one that fails to parse,
     * reports -1 with "Data Error", and network errors pass on their error type.
     */
    public void getAddons(String modelId, String productId, final AddonCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("modelId", modelId);
        params.put("productId", productId);
        new PostApiTask(appContext, ApiUrls.deviceAddTipUrl).setMethod("get").setParams(params)
                .setListener(new ResponseListener() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        try {
                            // If data is present but not an array, optJSONArray gives null,
                            // parseAddons returns null, and onSuccess receives null.
                            if (jsonObject.optBoolean("success") && jsonObject.has("data")) {
                                JSONArray groupArr = jsonObject.optJSONArray("data");
                                List<DeviceGroup> groupList = parseAddons(groupArr);
                                callback.onSuccess(groupList);
                                return;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        callback.onError(-1, "Data Error");
                    }

                    @Override
                    public void onError(SuningNetError suningNetError) {
                        callback.onError(suningNetError.errorType, suningNetError.toString());
                    }
                }).send();
    }

    /**
     * Builds one group per entry and sorts them by DeviceGroup's own ordering. addName, addSort
     * and tipPicInterval are required. tipPic and tip hold JSON arrays written as strings and are
     * parsed a second time; a missing one becomes "", fails to parse and aborts all groups.
     */
    private List<DeviceGroup> parseAddons(JSONArray groupArr) throws JSONException {
        if (groupArr == null) {
            return null;
        }
        List<DeviceGroup> groups = new ArrayList<>();
        for (int i = 0; i < groupArr.length(); i++) {
            JSONObject tmp = groupArr.getJSONObject(i);
            DeviceGroup group = new DeviceGroup();
            group.setTitle(tmp.getString("addName"));
            group.setRank(tmp.getInt("addSort"));
            group.setDisplayOrder(tmp.getInt("tipPicInterval"));
            group.setProductIds(parseStringList(new JSONArray(tmp.optString("tipPic"))));
            group.setModelIds(parseStringList(new JSONArray(tmp.optString("tip"))));
            groups.add(group);
        }
        Collections.sort(groups);
        return groups;
    }

    /**
     * Copies the items in array order.
     */
    private List<String> parseStringList(JSONArray jsonArray) throws JSONException {
        List<String> list = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            String tmp = jsonArray.getString(i);
            list.add(tmp);
        }
        return list;
    }
}
