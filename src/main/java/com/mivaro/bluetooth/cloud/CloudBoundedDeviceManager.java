/*
 * Keeps an in-memory list of the devices the server reports as bound to the user. The list is
 * indexed two ways: by upper-cased MAC and by the record's id. init loads the last list saved in
 * preferences. updateCloudBoundedDevices fetches a fresh list, refills both maps through
 * parseDevices and saves the raw array back to preferences. Bind, unbind, wake-up and nickname
 * requests each send one request and, on success, patch the matching map entries without rewriting
 * preferences. Records are enriched from SupportedDeviceManager by model id, so its model list
 * should be loaded before parsing; a record whose model id it does not know is dropped.
 */
package com.mivaro.bluetooth.cloud;

import android.content.Context;
import android.text.TextUtils;

import com.mivaro.aiheadset.task.CommonCallBack;
import com.mivaro.aiheadset.task.CommonTaskManager;
import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.aiheadset.utils.PreferenceUtils;
import com.mivaro.aiheadset.utils.UrlConstants;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One shared instance. init must run before any request method, because every request is built
 * from the context that init stores.
 */
public class CloudBoundedDeviceManager {
    private Context context;
    /**
     * Keyed by upper-cased MAC, and the lookup methods upper-case their argument, so "aa:bb" and
     * "AA:BB" find the same entry. A concurrent map lets readers use it while a response handler
     * clears and refills it.
     */
    private volatile Map<String, CloudBoundedDeviceInfo> boundedDevices = new ConcurrentHashMap<>();
    /**
     * Keyed by the record's id, which is the userDeviceId that the delete, wake-up and nickname
     * calls send. It holds the same objects as boundedDevices, so a change made through one map is
     * visible through the other.
     */
    private volatile Map<Integer, CloudBoundedDeviceInfo> boundedDevicesById = new ConcurrentHashMap<>();
    /**
     * Turns the server's createTime, updateTime and lastConnTime strings, read in the device's
     * local time zone, into epoch milliseconds.
     */
    private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * The list fetch in flight, if any. A new fetch cancels it, and both response paths reset it
     * to null.
     */
    private CommonTaskManager updateBoundedDeviceTask = null;

    private CloudBoundedDeviceManager() {
    }

    public interface CloudBoundedDevicesCallback {
        void onSuccess();

        void onFailed();
    }

    /**
     * The holder class is initialised, and the instance created, only on the first getInstance
     * call.
     */
    private static class InstanceHolder {
        static CloudBoundedDeviceManager mInstance = new CloudBoundedDeviceManager();
    }

    public static CloudBoundedDeviceManager getInstance() {
        return InstanceHolder.mInstance;
    }

    /**
     * Set after the first init. Later calls keep the first context and do not reload the saved
     * list over data fetched since.
     */
    private boolean initSuccess = false;

    public void init(Context context) {
        if (!initSuccess) {
            // The application context is stored so the singleton does not hold on to the caller's
            // Activity.
            this.context = context.getApplicationContext();
            String boundedDevices = PreferenceUtils.getCloudBoundedDevices(this.context);
            if (!TextUtils.isEmpty(boundedDevices)) {
                try {
                    JSONArray array = new JSONArray(boundedDevices);
                    // On a JSONException the maps stay empty, but init is still marked done, so
                    // the saved list is not read again.
                    parseDevices(array);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            initSuccess = true;
        }
    }

    /**
     * Returns the live map, not a copy. Callers see later refreshes, and any change they make
     * alters the cache.
     */
    public Map<String, CloudBoundedDeviceInfo> getCloudBoundedDevices() {
        return boundedDevices;
    }

    /**
     * Writing an empty string means the next init finds nothing to load.
     */
    public void clearCache() {
        LogUtils.debug("Clear cloud-bound devices disk cache and memory cache");
        PreferenceUtils.setCloudBoundedDevices(context, "");
        boundedDevices.clear();
        boundedDevicesById.clear();
    }

    /**
     * deviceMac must be non-null, since it is upper-cased before the lookup.
     */
    public boolean isCloundBounded(final String deviceMac) {
        return boundedDevices.containsKey(deviceMac.toUpperCase());
    }

    public CloudBoundedDeviceInfo getCloudBoundedDevice(final String deviceMac) {
        return boundedDevices.get(deviceMac.toUpperCase());
    }

    /**
     * Only one list fetch runs at a time: starting another cancels the previous task. The request
     * is a GET with a 3000 ms timeout.
     */
    public void updateCloudBoundedDevices(final CloudBoundedDevicesCallback callback) {
        if (updateBoundedDeviceTask != null) {
            updateBoundedDeviceTask.cancel();
        }

        updateBoundedDeviceTask = new CommonTaskManager
                (context, UrlConstants.GET_BOUNDED_DEVICE_LIST);
        updateBoundedDeviceTask.setMethod("get");
        updateBoundedDeviceTask.setTimeOut(3 * 1000);
        updateBoundedDeviceTask.setListener(new CommonCallBack() {
            @Override
            public void onNetResponse(final JSONObject jsonObject) {
                // The field is cleared first, so a callback that starts another fetch does not
                // cancel a task that has already finished.
                updateBoundedDeviceTask = null;
                if (jsonObject == null) {
                    LogUtils.error("update bounded devices failed. response is null.");
                    if (callback != null) {
                        callback.onFailed();
                    }
                    return;
                }

                final String jsonObjectStr = jsonObject.toString();
                // Success needs both "success" true and a "data" key. Otherwise, or if "data" is
                // not an array, control falls through to the failure log and onFailed.
                if (jsonObject.optBoolean("success") && jsonObject.has("data")) {
                    try {
                        final JSONArray array = jsonObject.getJSONArray("data");
                        parseDevices(array);
                        // The array is saved only after it parsed, so the stored copy and the maps
                        // describe the same list.
                        PreferenceUtils.setCloudBoundedDevices(context, array.toString());
                        if (callback != null) {
                            callback.onSuccess();
                        }
                        return;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                LogUtils.error("update bounded devices failed. response is " + jsonObject);
                if (callback != null) {
                    callback.onFailed();
                }
            }

            @Override
            public void onNetErrorResponse(final SuningNetError e) {
                updateBoundedDeviceTask = null;
                LogUtils.error("update bounded devices failed. " + e);
                if (callback != null) {
                    callback.onFailed();
                }
            }
        });
        updateBoundedDeviceTask.execute();
    }

    /**
     * Both maps are built locally first. A JSONException from a non-object element therefore
     * leaves the shared maps as they were. Records rejected by getCloudBoundedDeviceInfo are
     * skipped, not fatal.
     */
    private void parseDevices(JSONArray array) throws JSONException {
        Map<String, CloudBoundedDeviceInfo> devices = new HashMap<>();
        Map<Integer, CloudBoundedDeviceInfo> deviceMap = new HashMap<>();
        for (int i = 0; i < array.length(); i++) {
            final CloudBoundedDeviceInfo info =
                    getCloudBoundedDeviceInfo(array.getJSONObject(i));
            if (info != null) {
                // If two records share a MAC or an id, the later one in the array wins.
                devices.put(info.getDeviceMac().toUpperCase(), info);
                deviceMap.put(info.getId(), info);
            }
        }

        // The existing map objects are cleared and refilled rather than replaced, so a map already
        // returned by getCloudBoundedDevices keeps showing current contents.
        boundedDevices.clear();
        for (Map.Entry<String, CloudBoundedDeviceInfo> entry : devices.entrySet()) {
            boundedDevices.put(entry.getKey(), entry.getValue());
        }

        boundedDevicesById.clear();
        for (Map.Entry<Integer, CloudBoundedDeviceInfo> entry : deviceMap.entrySet()) {
            boundedDevicesById.put(entry.getKey(), entry.getValue());
        }
    }

    /**
     * Returns null when bindFlag is not 1, when modelId is present but unknown to
     * SupportedDeviceManager, or when any of bindFlag, id, deviceId or farFieldVoiceFalg is
     * missing or not an int. In the last case getInt throws and the catch below returns null.
     */
    private CloudBoundedDeviceInfo getCloudBoundedDeviceInfo(JSONObject jsonObj) {
        try {
            final CloudBoundedDeviceInfo device = new CloudBoundedDeviceInfo();
            device.setBounded(jsonObj.getInt("bindFlag") == 1);
            if (!device.isBounded()) {
                return null;
            }

            // Without a modelId key the record is kept, but gets no wake-up support or default
            // images from the model catalogue.
            if (jsonObj.has("modelId")) {
                device.setModelId(jsonObj.optString("modelId"));

                final SupportedDeviceInfo supportedDeviceInfo = SupportedDeviceManager.getInstance().
                        getSupportedDeviceInfoByModelId(device.getModelId());
                if (supportedDeviceInfo == null) {
                    return null;
                }
                device.setSupportFarfieldWakeup(supportedDeviceInfo.isSupportFarfeildWakeup());
                device.setCategoryImageUrl(supportedDeviceInfo.getCategoryImageUrl());
                device.setModelImageUrl(supportedDeviceInfo.getModelImageUrl());
                // The first product's image is the default product image; the record's own
                // iconResourceId below replaces it when present.
                if (supportedDeviceInfo.getProductInfos() != null && supportedDeviceInfo.getProductInfos().size() > 0) {
                    device.setProductImageUrl(supportedDeviceInfo.getProductInfos().get(0).getProductImageUrl());
                }
            }
            device.setProductId(jsonObj.optString("productId"));
            device.setProductName(jsonObj.optString("productName"));
            // Each server image key overrides the catalogue default only when the key exists in
            // the record.
            if (jsonObj.has("iconResourceId")) {
                device.setProductImageUrl(jsonObj.optString("iconResourceId"));
            }
            device.setModelName(jsonObj.optString("modelName"));
            if (jsonObj.has("resourceId")) {
                device.setModelImageUrl(jsonObj.optString("resourceId"));
            }
            device.setCategoryId(jsonObj.optString("typeId"));
            device.setCategoryName(jsonObj.optString("typeName"));
            if (jsonObj.has("typeImg")) {
                device.setCategoryImageUrl(jsonObj.optString("typeImg"));
            }
            device.setDeviceModel(jsonObj.optString("frThirdModelId"));
            device.setId(jsonObj.getInt("id"));
            device.setCustNum(jsonObj.optString("custNum"));
            device.setDeviceId(jsonObj.getInt("deviceId"));
            device.setDeviceAlias(jsonObj.optString("deviceAlias"));
            // A farFieldVoiceFalg of 1 means wake-up is enabled; any other int means disabled.
            device.setFarfieldWakeupEnabled(jsonObj.getInt("farFieldVoiceFalg") == 1);
            device.setExtConfig(jsonObj.optString("extConfig"));

            // A time that fails to parse is logged, and that field is left unset; the record is
            // still returned.
            String timeStr = jsonObj.optString("createTime");
            if (!TextUtils.isEmpty(timeStr)) {
                try {
                    device.setCreateTime(format.parse(timeStr).getTime());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            timeStr = jsonObj.optString("updateTime");
            // The literal text "null" is skipped rather than passed to the parser.
            if (!TextUtils.isEmpty(timeStr) && !"null".equalsIgnoreCase(timeStr)) {
                try {
                    device.setUpdateTime(format.parse(timeStr).getTime());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            timeStr = jsonObj.optString("lastConnTime");
            if (!TextUtils.isEmpty(timeStr) && !"null".equalsIgnoreCase(timeStr)) {
                try {
                    device.setLastConnTime(format.parse(timeStr).getTime());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            device.setDeviceName(jsonObj.optString("deviceName"));
            // The stored MAC is upper-cased to match the boundedDevices key.
            device.setDeviceMac(jsonObj.optString("deviceMac").toUpperCase());

            return device;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Binds a device on the server. deviceName is also sent as modelName and productName. On
     * success only the in-memory maps gain the record; preferences change on the next full list
     * fetch. A response record with bindFlag other than 1, or an unknown model id, ends in
     * onFailed.
     */
    public void createCloudBound(final String deviceName, final String modelId, final String deviceMac,
                                 final String productId, final CloudBoundedDevicesCallback callback) {
        final CommonTaskManager task = new CommonTaskManager(context, UrlConstants.CREATE_BOUND);
        final Map<String, Object> params = new HashMap<>();
        params.put("deviceName", deviceName);
        params.put("deviceMac", deviceMac);
        params.put("modelName", deviceName);
        params.put("productId", productId);
        params.put("modelId", modelId);
        params.put("productName", deviceName);
        task.setReqParams(params);
        task.setListener(new CommonCallBack() {
            @Override
            public void onNetResponse(final JSONObject jsonObject) {
                if (jsonObject == null) {
                    LogUtils.error("Bound device " + deviceName + '(' + deviceMac + ") failed. response is null.");
                    if (callback != null) {
                        callback.onFailed();
                    }
                    return;
                }

                if (jsonObject.optBoolean("success") && jsonObject.has("data")) {
                    try {
                        final CloudBoundedDeviceInfo info = getCloudBoundedDeviceInfo(jsonObject.getJSONObject("data"));
                        if (info != null) {
                            // The returned record's fields are replaced with the request values.
                            // The stored MAC keeps the caller's case; only the map key below is
                            // upper-cased.
                            info.setDeviceMac(deviceMac);
                            info.setModelId(modelId);
                            info.setModelName(deviceName);
                            info.setProductId(productId);
                            info.setProductName(deviceName);
                            info.setDeviceModel(deviceName);
                            info.setDeviceName(deviceName);

                            // The catalogue is looked up again with the caller's modelId, because
                            // the server record may have carried a different or missing one.
                            final SupportedDeviceInfo supportedDeviceInfo = SupportedDeviceManager.getInstance().
                                    getSupportedDeviceInfoByModelId(info.getModelId());
                            if (supportedDeviceInfo != null) {
                                info.setSupportFarfieldWakeup(supportedDeviceInfo.isSupportFarfeildWakeup());
                                info.setCategoryImageUrl(supportedDeviceInfo.getCategoryImageUrl());
                                info.setModelImageUrl(supportedDeviceInfo.getModelImageUrl());
                                if (supportedDeviceInfo.getProductInfos() != null && supportedDeviceInfo.getProductInfos().size() > 0) {
                                    info.setProductImageUrl(supportedDeviceInfo.getProductInfos().get(0).getProductImageUrl());
                                }
                            }

                            boundedDevices.put(info.getDeviceMac().toUpperCase(), info);
                            boundedDevicesById.put(info.getId(), info);
                            if (callback != null) {
                                callback.onSuccess();
                            }
                            return;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                LogUtils.error("Bound device " + deviceName + '(' + deviceMac + ") failed. response is " + jsonObject);
                if (callback != null) {
                    callback.onFailed();
                }
            }

            @Override
            public void onNetErrorResponse(final SuningNetError e) {
                LogUtils.error("Bound device " + deviceName + '(' + deviceMac + ") failed. " + e);
                if (callback != null) {
                    callback.onFailed();
                }
            }
        });
        task.execute();
    }

    /**
     * Unbinds by record id. On success the entry is removed from both maps; an id not present
     * locally still reports onSuccess.
     */
    public void deleteBound(final int userDeviceId,
                            final CloudBoundedDevicesCallback callback) {
        final CommonTaskManager task = new CommonTaskManager(context, UrlConstants.DELETE_BOUND);
        final Map<String, Object> params = new HashMap<>();
        params.put("userDeviceId", userDeviceId);
        task.setReqParams(params);
        task.setListener(new CommonCallBack() {
            @Override
            public void onNetResponse(final JSONObject jsonObject) {
                if (jsonObject == null) {
                    LogUtils.error("Delete bound failed. response is null.");
                    if (callback != null) {
                        callback.onFailed();
                    }
                    return;
                }
                if (jsonObject.optBoolean("success")) {
                    // The id map is used first, because its entry supplies the MAC needed to
                    // remove the same record from boundedDevices.
                    final CloudBoundedDeviceInfo info = boundedDevicesById.remove(userDeviceId);
                    if (info != null) {
                        // devices are keyed by upper-case MAC
                        boundedDevices.remove(info.getDeviceMac().toUpperCase());
                    }
                    if (callback != null) {
                        callback.onSuccess();
                    }
                    return;
                } else {
                    LogUtils.error("Delete bound failed. response is " + jsonObject);
                    if (callback != null) {
                        callback.onFailed();
                    }
                }
            }

            @Override
            public void onNetErrorResponse(final SuningNetError e) {
                LogUtils.error("Delete bound failed.  " + e);
                if (callback != null) {
                    callback.onFailed();
                }
            }
        });
        task.execute();
    }

    /**
     * deviceId is the record id: it is sent as userDeviceId and is also the boundedDevicesById
     * key. The flag is sent as 1 or 0. The cached record changes only after the server reports
     * success.
     */
    public void setFarfeildWakeupEnabled(final int deviceId,
                                         final boolean isFarfeildWakeupEnabled,
                                         final CloudBoundedDevicesCallback callback) {
        final CommonTaskManager task = new CommonTaskManager(context, UrlConstants.UPDATE_DEVICE_CONFIG);
        final Map<String, Object> params = new HashMap<>();
        params.put("userDeviceId", deviceId);
        params.put("flag", isFarfeildWakeupEnabled ? 1 : 0);
        task.setReqParams(params);
        task.setListener(new CommonCallBack() {
            @Override
            public void onNetResponse(final JSONObject jsonObject) {
                if (jsonObject == null) {
                    LogUtils.error("Config farfeildWakeup failed. response is null.");
                    if (callback != null) {
                        callback.onFailed();
                    }
                    return;
                }

                if (jsonObject.optBoolean("success")) {
                    final CloudBoundedDeviceInfo deviceInfo = boundedDevicesById.get(deviceId);
                    if (deviceInfo != null) {
                        deviceInfo.setFarfieldWakeupEnabled(isFarfeildWakeupEnabled);
                    }
                    if (callback != null) {
                        callback.onSuccess();
                    }
                    return;
                } else {
                    LogUtils.error("Config farfeildWakeup failed. response is " + jsonObject);
                    if (callback != null) {
                        callback.onFailed();
                    }
                }
            }

            @Override
            public void onNetErrorResponse(final SuningNetError e) {
                LogUtils.error("Config farfeildWakeup failed. " + e);
                if (callback != null) {
                    callback.onFailed();
                }
            }
        });
        task.execute();
    }

    /**
     * Reports a connection of the given phone to the record on the server. No cache entry changes
     * on either outcome.
     */
    public void uploadDeviceConnectionLog(final String phoneId,
                                          final int userDeviceId,
                                          final CloudBoundedDevicesCallback callback) {
        final CommonTaskManager task = new CommonTaskManager(context, UrlConstants.DEVICE_CONNECTION_LOG);
        final Map<String, Object> params = new HashMap<>();
        params.put("phoneId", phoneId);
        params.put("userDeviceId", userDeviceId);
        task.setReqParams(params);
        task.setListener(new CommonCallBack() {
            @Override
            public void onNetResponse(final JSONObject jsonObject) {
                if (jsonObject == null) {
                    LogUtils.error("Upload device connection log failed. response is null.");
                    if (callback != null) {
                        callback.onFailed();
                    }
                    return;
                }

                if (jsonObject.optBoolean("success")) {
                    if (callback != null) {
                        callback.onSuccess();
                    }
                    return;
                } else {
                    LogUtils.error("Upload device connection log failed. response is " + jsonObject);
                    if (callback != null) {
                        callback.onFailed();
                    }
                }
            }

            @Override
            public void onNetErrorResponse(final SuningNetError e) {
                LogUtils.error("Upload device connection log failed. " + e);
                if (callback != null) {
                    callback.onFailed();
                }
            }
        });
        task.execute();
    }

    /**
     * On success the cached record's deviceAlias is set to nickName; deviceName is left unchanged.
     */
    public void updateDeviceNickname(final String nickName,
                                     final int userDeviceId,
                                     final CloudBoundedDevicesCallback callback) {
        final CommonTaskManager task = new CommonTaskManager(context, UrlConstants.UPDATE_DEVICE_NICKNAME);
        final Map<String, Object> params = new HashMap<>();
        params.put("nickName", nickName);
        params.put("userDeviceId", userDeviceId);
        task.setReqParams(params);
        task.setListener(new CommonCallBack() {
            @Override
            public void onNetResponse(final JSONObject jsonObject) {
                if (jsonObject == null) {
                    LogUtils.error("Update device nickname failed. response is null.");
                    if (callback != null) {
                        callback.onFailed();
                    }
                    return;
                }

                if (jsonObject.optBoolean("success")) {
                    final CloudBoundedDeviceInfo deviceInfo = boundedDevicesById.get(userDeviceId);
                    if (deviceInfo != null) {
                        deviceInfo.setDeviceAlias(nickName);
                    }
                    if (callback != null) {
                        callback.onSuccess();
                    }
                    return;
                } else {
                    LogUtils.error("Update device nickname failed. response is " + jsonObject);
                    if (callback != null) {
                        callback.onFailed();
                    }
                }
            }

            @Override
            public void onNetErrorResponse(final SuningNetError e) {
                LogUtils.error("Update device nickname failed. " + e);
                if (callback != null) {
                    callback.onFailed();
                }
            }
        });
        task.execute();
    }
}
