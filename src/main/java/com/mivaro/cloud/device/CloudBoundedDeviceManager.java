/*
 * Keeps an in-memory view of the devices the user has bound in the cloud, indexed both by
 * upper-cased MAC and by binding-record id, backed by a raw JSON array stored through
 * HeadsetPrefs. init loads that stored array once, and refreshBoundDevices fetches the list from
 * the server. The fetched list goes through replaceCache and parseDeviceInfo to rebuild both maps,
 * and then the stored array is rewritten. bindDevice, unbindDevice, setFarfieldWakeup and
 * updateNickname each send one request and, on a success response, patch the maps and in most
 * cases the stored array. Each network method reports through OperationCallback and fails at once
 * while appContext is null, that is before init or after release.
 */
package com.mivaro.cloud.device;

import android.content.Context;
import android.text.TextUtils;

import com.mivaro.aiheadset.net.PostApiTask;
import com.mivaro.aiheadset.net.ResponseListener;
import com.mivaro.aiheadset.utils.ApiUrls;
import com.mivaro.aiheadset.utils.ConfigManager;
import com.mivaro.aiheadset.utils.FileUtils2;
import com.mivaro.aiheadset.utils.HeadsetPrefs;
import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CloudBoundedDeviceManager {

    /**
     * Keys are MACs upper-cased on insert, so every lookup must upper-case too; values are the
     * same info objects held in devicesById.
     */
    private volatile Map<String, CloudBoundedDeviceInfo> devicesByMac = new ConcurrentHashMap<>();

    /**
     * Keyed by the binding-record "id" from the server; unbindDevice, setFarfieldWakeup and
     * updateNickname find their device here by userDeviceId.
     */
    private volatile Map<Integer, CloudBoundedDeviceInfo> devicesById = new ConcurrentHashMap<>();

    /**
     * Set by init and cleared by release; every network method checks it for null before building
     * a request.
     */
    private Context appContext;

    /**
     * Layout of the server's createTime, updateTime and lastConnTime strings; parse turns them
     * into epoch milliseconds using the default time zone.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * The refresh request currently in flight, if any; a second refresh while it runs attaches its
     * listener to it instead of sending another request, and both outcomes of the listener reset
     * it to null.
     */
    private PostApiTask pendingRequest = null;

    /**
     * Makes repeated init calls no-ops until release resets it, so the stored list is parsed once
     * per init.
     */
    private boolean initialized = false;

    /**
     * Private so the only instance is the one SingletonHolder creates.
     */
    private CloudBoundedDeviceManager() {
    }

    /**
     * The holder class is initialised by the JVM on first access, which creates the instance
     * lazily and exactly once.
     */
    public static CloudBoundedDeviceManager getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Keeps the application context rather than the one passed in, so an Activity is not held by
     * the singleton.
     */
    public void init(Context context) {
        if (initialized) {
            return;
        }
        appContext = context.getApplicationContext();
        // clearCache stores an empty string, which this check treats the same as nothing stored.
        String cachedJson = HeadsetPrefs.getCloudBoundedDevices(appContext);
        if (!TextUtils.isEmpty(cachedJson)) {
            try {
                JSONArray array = new JSONArray(cachedJson);
                // A malformed stored array is only printed: the maps keep their previous contents
                // and initialized is still set.
                replaceCache(array);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        initialized = true;
    }

    /**
     * Only drops the context and flag; both maps keep their contents, so lookups still answer
     * after release while network methods fail until init runs again.
     */
    public void release() {
        if (!initialized) {
            return;
        }
        appContext = null;
        initialized = false;
    }

    /**
     * Returns the live concurrent map itself, so callers see later refreshes and binds as they
     * happen.
     */
    public Map<String, CloudBoundedDeviceInfo> getDevicesByMac() {
        return devicesByMac;
    }

    /**
     * Empties the stored array and both maps at once, so a later init finds nothing to load.
     */
    public void clearCache() {
        LogUtils.debug("Clear cloud-bound devices disk cache and memory cache");
        HeadsetPrefs.setCloudBoundedDevices(appContext, "");
        devicesByMac.clear();
        devicesById.clear();
    }

    public boolean isDeviceBound(String macAddr) {
        // Case-insensitive because keys are upper-cased, e.g. "aa:bb:cc" matches key "AA:BB:CC"; a
        // null macAddr throws NullPointerException.
        return devicesByMac.containsKey(macAddr.toUpperCase());
    }

    public CloudBoundedDeviceInfo getDeviceByMac(String macAddr) {
        return devicesByMac.get(macAddr.toUpperCase());
    }

    /**
     * 从云端获取已绑定的设备列表
     *
     * @param callback 回调接口
     */
    public void refreshBoundDevices(final OperationCallback callback) {
        // No context means init has not run or release was called; the caller gets onFailure
        // synchronously and nothing is sent.
        if (appContext == null) {
            LogUtils.warn("CloudBoundedDeviceManager not init yet.");
            if (callback != null) {
                callback.onFailure();
            }
            return;
        }

        // Built before deciding whether to send, so the same listener can either join a running
        // request or become the listener of a new one.
        ResponseListener listener = new ResponseListener() {

            @Override
            public void onSuccess(final JSONObject response) {
                // Cleared first so that a refresh started from inside the callback sends a fresh
                // request instead of joining this finished one.
                pendingRequest = null;
                if (response == null) {
                    // 获取已绑定的设备时出现异常
                    LogUtils.error("update bounded devices failed. response is null.");
                    if (callback != null) {
                        callback.onFailure();
                    }
                    return;
                }

                final String responseStr = response.toString();
                // In debug mode the raw response is written to a file on a new thread, so file I/O
                // does not run on the listener's thread.
                if (ConfigManager.getInstance().getBoolean("debug_mode")) {
                    // 在debug模式下将获取到的绑定设备列表信息存到文件中
                    new Thread() {

                        @Override
                        public void run() {
                            FileUtils2.writeJsonFile(appContext, responseStr, "boundedDevicesCache.json");
                        }
                    }.start();
                }

                // Only "success" true together with a "data" array counts; a JSONException while
                // parsing falls through to the failure log and onFailure below.
                if (response.optBoolean("success") && response.has("data")) {
                    try {
                        JSONArray deviceItems = response.getJSONArray("data");
                        // Replacing the maps before persisting means a parse error inside
                        // replaceCache leaves both the maps and the stored array as they were.
                        replaceCache(deviceItems);
                        // 将原始的数据写入磁盘缓存
                        HeadsetPrefs.setCloudBoundedDevices(appContext, deviceItems.toString());

                        if (callback != null) {
                            callback.onSuccess();
                        }
                        return;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // 获取已绑定的设备时出现异常
                LogUtils.error("update bounded devices failed. response is " + response);
                if (callback != null) {
                    callback.onFailure();
                }
            }

            @Override
            public void onError(SuningNetError error) {
                pendingRequest = null;
                // 获取已绑定的设备时出现异常
                LogUtils.error("update bounded devices failed. " + error);
                if (callback != null) {
                    callback.onFailure();
                }
            }
        };

        // Both checks are needed: the field is nulled only when a response arrives, and isRunning
        // guards a task that has ended without it being cleared.
        if (pendingRequest != null && pendingRequest.isRunning()) {
            pendingRequest.addListener(listener);
        } else {
            pendingRequest = new PostApiTask(appContext, ApiUrls.myBindDeviceListUrl);
            pendingRequest.setMethod("get");
            // A 3000 ms timeout on the list fetch; a timeout reaches the listener's onError path.
            pendingRequest.setTimeoutMs(3000);
            pendingRequest.setListener(listener);
            pendingRequest.send();
        }
    }

    /**
     * 用新的已绑定设备来覆盖内存缓存，这个方法并未将数据写入磁盘缓存
     *
     * @param deviceItems 已绑定的设备列表数据（原始的JSONObject数据）
     * @throws JSONException
     */
    private void replaceCache(JSONArray deviceItems) throws JSONException {
        // Builds both maps aside first so a JSONException from any item aborts before the live
        // maps are touched; items that parseDeviceInfo rejects are skipped, and for a repeated MAC
        // or id the later item wins.
        Map<String, CloudBoundedDeviceInfo> newDevicesByMac = new HashMap<>();
        Map<Integer, CloudBoundedDeviceInfo> newDevicesById = new HashMap<>();
        for (int i = 0; i < deviceItems.length(); i++) {
            JSONObject deviceObject = deviceItems.getJSONObject(i);
            CloudBoundedDeviceInfo deviceInfo = parseDeviceInfo(deviceObject);
            if (deviceInfo != null) {
                newDevicesByMac.put(deviceInfo.getDeviceMac().toUpperCase(), deviceInfo);
                newDevicesById.put(deviceInfo.getId(), deviceInfo);
            }
        }

        // 将新的设备数据缓存，原有的已绑定的设备全数删除
        devicesByMac.clear();
        for (Map.Entry<String, CloudBoundedDeviceInfo> entry : newDevicesByMac.entrySet()) {
            devicesByMac.put(entry.getKey(), entry.getValue());
        }
        devicesById.clear();
        for (Map.Entry<Integer, CloudBoundedDeviceInfo> entry : newDevicesById.entrySet()) {
            devicesById.put(entry.getKey(), entry.getValue());
        }
    }

    /**
     * Returns null when bindFlag is not 1, when modelId is present but unknown to
     * SupportedDeviceManager, or when bindFlag, id, deviceId or farFieldVoiceFalg is missing or
     * not an int. Those four are read with getInt and throw; optional strings fall back to empty
     * through optString.
     */
    private CloudBoundedDeviceInfo parseDeviceInfo(JSONObject deviceObject) {
        try {

            // step 1. 解析原始的云端数据
            CloudBoundedDeviceInfo deviceInfo = new CloudBoundedDeviceInfo();
            deviceInfo.setBounded(deviceObject.getInt("bindFlag") == 1);
            // Records that are no longer bound are dropped here, so replaceCache never caches
            // them.
            if (!deviceInfo.isBounded()) {
                return null;
            }
            deviceInfo.setProductId(deviceObject.optString("productId"));
            // 并非每个云端数据都有modelId和iconResourceId
            if (deviceObject.has("modelId")) {
                deviceInfo.setModelId(deviceObject.optString("modelId"));
                // 若包含modelId，将支持设备列表中产品的相关信息保存到当前绑定设备中
                SupportedDeviceInfo supportedDeviceInfo = SupportedDeviceManager.getInstance().getDeviceByModelId(deviceInfo.getModelId());
                if (supportedDeviceInfo == null) {
                    // An unknown modelId discards the whole device, not just the supported-device
                    // extras.
                    return null;
                }
                // 将支持设备列表中的productResources列表加入到当前绑定设备的resourceUrlMap中
                SupportedDeviceInfo.SupportedProductInfo productInfo = supportedDeviceInfo.getProductInfoById(deviceInfo.getProductId());
                if (productInfo != null) {
                    // Product resources are copied entry by entry into this device, so later
                    // putResourceUrl calls on the device do not go through the supported product's
                    // map.
                    for (Map.Entry<String, String> entry : productInfo.getResourceUrlMap().entrySet()) {
                        deviceInfo.putResourceUrl(entry.getKey(), entry.getValue());
                    }
                }
                // 将支持设备列表中的上级相关大类信息保存到当前绑定设备中
                deviceInfo.setSupportFarfieldWakeup(supportedDeviceInfo.isSupportFarfeildWakeup());
                deviceInfo.setCategoryImageUrl(supportedDeviceInfo.getCategoryImageUrl());
                deviceInfo.setModelImageUrl(supportedDeviceInfo.getModelImageUrl());
            }
            deviceInfo.setProductName(deviceObject.optString("productName"));
            if (deviceObject.has("iconResourceId")) {
                deviceInfo.setProductImageUrl(deviceObject.optString("iconResourceId"));
            }
            if (deviceObject.has("indexIcon")) {
                deviceInfo.setProductListImageUrl(deviceObject.optString("indexIcon"));
            }
            deviceInfo.setModelName(deviceObject.optString("modelName"));
            if (deviceObject.has("resourceId")) {
                // The server's own model image, when present, takes precedence over the one from
                // the supported list.
                deviceInfo.setModelImageUrl(deviceObject.optString("resourceId"));
            }
            deviceInfo.setCategoryId(deviceObject.optString("typeId"));
            deviceInfo.setCategoryName(deviceObject.optString("typeName"));
            if (deviceObject.has("typeImg")) {
                deviceInfo.setCategoryImageUrl(deviceObject.optString("typeImg"));
            }
            deviceInfo.setDeviceModel(deviceObject.optString("frThirdModelId"));

            // step 2. 解析绑定关系
            deviceInfo.setId(deviceObject.getInt("id"));
            deviceInfo.setCustNum(deviceObject.optString("custNum"));
            deviceInfo.setDeviceId(deviceObject.getInt("deviceId"));
            deviceInfo.setDeviceAlias(deviceObject.optString("deviceAlias"));
            deviceInfo.setFarfieldWakeupEnabled(deviceObject.getInt("farFieldVoiceFalg") == 1);
            deviceInfo.setExtConfig(deviceObject.optString("extConfig"));

            String createTime = deviceObject.optString("createTime");
            // createTime is checked only for empty, so a value that does not match dateFormat is
            // printed and leaves the create time unset.
            if (!TextUtils.isEmpty(createTime)) {
                try {
                    // parse returns a Date or throws; any exception is printed and the device is
                    // still returned without this time.
                    deviceInfo.setCreateTime(dateFormat.parse(createTime).getTime());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            String updateTime = deviceObject.optString("updateTime");
            // The literal text "null" in any case is skipped as well as empty, so it is never
            // handed to the parser.
            if (!TextUtils.isEmpty(updateTime) && !"null".equalsIgnoreCase(updateTime)) {
                try {
                    deviceInfo.setUpdateTime(dateFormat.parse(updateTime).getTime());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            String lastConnTime = deviceObject.optString("lastConnTime");
            if (!TextUtils.isEmpty(lastConnTime) && !"null".equalsIgnoreCase(lastConnTime)) {
                try {
                    deviceInfo.setLastConnTime(dateFormat.parse(lastConnTime).getTime());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // step 3. 解析设备ID信息
            deviceInfo.setDeviceName(deviceObject.optString("deviceName"));
            // Upper-cased here so the key replaceCache builds from it matches lookups by
            // isDeviceBound and getDeviceByMac.
            deviceInfo.setDeviceMac(deviceObject.optString("deviceMac").toUpperCase());

            return deviceInfo;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 将设备绑定到云端
     *
     * @param deviceName 设备名称，设备选择列表的名称
     * @param modelId    支持设备列表中的ModelId
     * @param deviceMac  所要绑定的设备的MAC地址
     * @param productIds 设备选择页面所选择的型号对应的ID（产品ID）
     * @param callback   回调接口
     */
    public void bindDevice(final String deviceName,
                           final String modelId,
                           final String deviceMac,
                           final String productIds,
                           final OperationCallback callback) {
        // Same early failure as the other network methods: no request is sent without a context.
        if (appContext == null) {
            LogUtils.warn("CloudBoundedDeviceManager not init yet.");
            if (callback != null) {
                callback.onFailure();
            }
            return;
        }

        PostApiTask bindDevice = new PostApiTask(appContext, ApiUrls.bindDeviceUrl);
        Map<String, Object> params = new HashMap<>();
        // deviceName is reused as modelName and productName in the request body; productIds is
        // sent as the single productId field.
        params.put("deviceName", deviceName);
        params.put("deviceMac", deviceMac);
        params.put("modelName", deviceName);
        params.put("productId", productIds);
        params.put("modelId", modelId);
        params.put("productName", deviceName);
        bindDevice.setBody(params);
        bindDevice.setListener(new ResponseListener() {

            @Override
            public void onSuccess(JSONObject response) {
                if (response == null) {
                    LogUtils.error("Bound device " + deviceName + "(" + deviceMac + ") failed. response is null.");
                    if (callback != null) {
                        callback.onFailure();
                    }
                    return;
                }

                // Here "data" must be a single object, the new binding record, not an array.
                if (response.optBoolean("success") && response.has("data")) {
                    try {
                        JSONObject deviceObject = response.getJSONObject("data");
                        CloudBoundedDeviceInfo deviceInfo = parseDeviceInfo(deviceObject);
                        // A null parse result, for example an unknown modelId, falls through to
                        // onFailure even though the server reported success.
                        if (deviceInfo != null) {
                            // 用绑定时提交的参数覆盖设备信息
                            deviceInfo.setDeviceMac(deviceMac);
                            deviceInfo.setModelId(modelId);
                            deviceInfo.setModelName(deviceName);
                            deviceInfo.setProductId(productIds);
                            deviceInfo.setDeviceModel(deviceName);
                            deviceInfo.setDeviceName(deviceName);

                            // 从支持列表中找出与modelId对应的设备，将支持设备列表中所拥有的额外信息补充到刚创建的deviceInfo中
                            SupportedDeviceInfo variInfo = SupportedDeviceManager.getInstance().getDeviceByModelId(deviceInfo.getModelId());
                            if (variInfo != null) {
                                deviceInfo.setSupportFarfieldWakeup(variInfo.isSupportFarfeildWakeup());
                                deviceInfo.setCategoryImageUrl(variInfo.getCategoryImageUrl());
                                deviceInfo.setModelImageUrl(variInfo.getModelImageUrl());

                                // 将productId所对应的product相关信息添加至当前绑定设备信息中
                                SupportedDeviceInfo.SupportedProductInfo product = variInfo.getProductInfoById(deviceInfo.getProductId());
                                if (product != null) {
                                    // Product image, list image and name come from the supported
                                    // product here, replacing the productName that was set from
                                    // the server object.
                                    deviceInfo.setProductImageUrl(product.getProductImageUrl());
                                    deviceInfo.setProductListImageUrl(product.getProductListImageUrl());
                                    deviceInfo.setProductName(product.getProductName());
                                    // 将当前productId所对应的设备信息中的productResources列表拷贝后补充到deviceInfo中的resourceUrlMap中
                                    for (Map.Entry<String, String> entry : product.getResourceUrlMap().entrySet()) {
                                        deviceInfo.putResourceUrl(entry.getKey(), entry.getValue());
                                    }
                                }
                            }

                            // 将deviceObject合入到原有的绑定设备列表中
                            try {
                                // Merges the new record into the stored array: entries whose
                                // deviceMac matches case-insensitively are removed, then the
                                // amended server object is appended.
                                JSONArray deviceArray = null;
                                String cacheJson = HeadsetPrefs.getCloudBoundedDevices(appContext);
                                if (!TextUtils.isEmpty(cacheJson)) {
                                    deviceArray = new JSONArray(cacheJson);
                                    // 先删除原有的相同的记录
                                    for (int index = 0; index < deviceArray.length(); index++) {
                                        JSONObject tempObject = deviceArray.getJSONObject(index);
                                        String tempDeviceMac = tempObject.optString("deviceMac");
                                        if (deviceInfo.getDeviceMac().equalsIgnoreCase(tempDeviceMac)) {
                                            deviceArray.remove(index);
                                        }
                                    }
                                } else {
                                    deviceArray = new JSONArray();
                                }
                                // 补充上绑定请求中的字段
                                deviceObject.put("bindFlag", 1);
                                deviceObject.put("deviceName", deviceName);
                                // The submitted fields are written into the stored object,
                                // matching the overrides applied to deviceInfo above.
                                deviceObject.put("deviceMac", deviceMac);
                                deviceObject.put("modelName", deviceName);
                                deviceObject.put("productId", productIds);
                                deviceObject.put("modelId", modelId);
                                deviceObject.put("productName", deviceName);
                                deviceArray.put(deviceObject);
                                HeadsetPrefs.setCloudBoundedDevices(appContext, deviceArray.toString());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Only the two entries for this device are added or replaced; other
                            // cached devices stay as they were.
                            devicesByMac.put(deviceInfo.getDeviceMac().toUpperCase(), deviceInfo);
                            devicesById.put(deviceInfo.getId(), deviceInfo);
                            if (callback != null) {
                                callback.onSuccess();
                            }
                            return;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                LogUtils.error("Bound device " + deviceName + "(" + deviceMac + ") failed. response is " + response);
                if (callback != null) {
                    callback.onFailure();
                }
            }

            @Override
            public void onError(SuningNetError error) {
                LogUtils.error("Bound device " + deviceName + "(" + deviceMac + ") failed. " + error);
                if (callback != null) {
                    callback.onFailure();
                }
            }
        });
        bindDevice.send();
    }

    /**
     * 解绑设备
     *
     * @param userDeviceId 绑定关系记录的ID
     * @param callback     回调接口
     */
    public void unbindDevice(final int userDeviceId, final OperationCallback callback) {
        // Fails synchronously with onFailure when there is no context.
        if (appContext == null) {
            LogUtils.warn("CloudBoundedDeviceManager not init yet.");
            if (callback != null) {
                callback.onFailure();
            }
            return;
        }

        PostApiTask unbindApi = new PostApiTask(appContext, ApiUrls.unbindDeviceUrl);
        Map<String, Object> params = new HashMap<>();
        // The server identifies the binding by its record id, not by MAC.
        params.put("userDeviceId", userDeviceId);
        unbindApi.setBody(params);
        unbindApi.setListener(new ResponseListener() {

            @Override
            public void onSuccess(JSONObject response) {
                if (response == null) {
                    LogUtils.error("Delete bound failed. response is null.");
                    if (callback != null) {
                        callback.onFailure();
                    }
                    return;
                }

                // Success is judged by "success" alone; no "data" is read.
                if (response.optBoolean("success")) {
                    // If the id is not cached, nothing local changes but onSuccess is still
                    // reported.
                    CloudBoundedDeviceInfo deviceInfo = devicesById.remove(userDeviceId);
                    if (deviceInfo != null) {
                        // The removed entry supplies the MAC used to drop the MAC-keyed entry and
                        // the matching stored records.
                        devicesByMac.remove(deviceInfo.getDeviceMac().toUpperCase());
                        String cacheJson = HeadsetPrefs.getCloudBoundedDevices(appContext);
                        if (!TextUtils.isEmpty(cacheJson)) {
                            try {
                                JSONArray deviceArray = new JSONArray(cacheJson);
                                for (int index = 0; index < deviceArray.length(); index++) {
                                    JSONObject tempObject = deviceArray.getJSONObject(index);
                                    String tempDeviceMac = tempObject.optString("deviceMac");
                                    if (deviceInfo.getDeviceMac().equalsIgnoreCase(tempDeviceMac)) {
                                        deviceArray.remove(index);
                                    }
                                }
                                // The stored array is rewritten even when no record matched, and
                                // parse errors are only printed.
                                HeadsetPrefs.setCloudBoundedDevices(appContext, deviceArray.toString());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    if (callback != null) {
                        callback.onSuccess();
                    }
                    return;
                }

                LogUtils.error("Delete bound failed. response is " + response);
                if (callback != null) {
                    callback.onFailure();
                }
            }

            @Override
            public void onError(SuningNetError error) {
                LogUtils.error("Delete bound failed.  " + error);
                if (callback != null) {
                    callback.onFailure();
                }
            }
        });
        unbindApi.send();
    }

    /**
     * 配置设备是否开启远场唤醒
     *
     * @param userDeviceId   绑定关系记录的ID
     * @param isFarfieldWake 是否开启远场唤醒
     * @param callback       回调接口
     */
    public void setFarfieldWakeup(final int userDeviceId, final boolean isFarfieldWake, final OperationCallback callback) {
        if (appContext == null) {
            LogUtils.warn("CloudBoundedDeviceManager not init yet.");
            if (callback != null) {
                callback.onFailure();
            }
            return;
        }

        PostApiTask setFarfeildApi = new PostApiTask(appContext, ApiUrls.setDeviceConfigUrl);
        Map<String, Object> params = new HashMap<>();
        params.put("userDeviceId", userDeviceId);
        // The wakeup switch is sent as the integer 1 or 0.
        params.put("flag", isFarfieldWake ? 1 : 0);
        setFarfeildApi.setBody(params);
        setFarfeildApi.setListener(new ResponseListener() {

            @Override
            public void onSuccess(JSONObject response) {
                if (response == null) {
                    LogUtils.error("Config farfeildWakeup failed. response is null.");
                    if (callback != null) {
                        callback.onFailure();
                    }
                    return;
                }

                if (response.optBoolean("success")) {
                    CloudBoundedDeviceInfo deviceInfo = devicesById.get(userDeviceId);
                    if (deviceInfo != null) {
                        // Only the in-memory object changes; the stored array keeps its
                        // farFieldVoiceFalg, so init reloads the old value until the next refresh
                        // rewrites the stored array.
                        deviceInfo.setFarfieldWakeupEnabled(isFarfieldWake);
                    }
                    if (callback != null) {
                        callback.onSuccess();
                    }
                    return;
                }

                LogUtils.error("Config farfeildWakeup failed. response is " + response);
                if (callback != null) {
                    callback.onFailure();
                }
            }

            @Override
            public void onError(SuningNetError error) {
                LogUtils.error("Config farfeildWakeup failed. " + error);
                if (callback != null) {
                    callback.onFailure();
                }
            }
        });
        setFarfeildApi.send();
    }

    /**
     * 上传设备连接记录到服务端
     *
     * @param deviceMac  作为phoneId上传的标识
     * @param deviceId   绑定关系记录的ID
     * @param deviceName 作为fireware上传的值
     * @param callback   回调
     */
    public void uploadConnectionLog(String deviceMac, int deviceId, String deviceName, final OperationCallback callback) {
        if (appContext == null) {
            LogUtils.warn("CloudBoundedDeviceManager not init yet.");
            if (callback != null) {
                callback.onFailure();
            }
            return;
        }

        PostApiTask uploadConn = new PostApiTask(appContext, ApiUrls.deviceConnLogUrl);
        Map<String, Object> params = new HashMap<>();
        // The MAC is sent as phoneId and the device name as fireware; no local state changes
        // either way.
        params.put("phoneId", deviceMac);
        params.put("userDeviceId", deviceId);
        params.put("fireware", deviceName);
        uploadConn.setBody(params);
        uploadConn.setListener(new ResponseListener() {

            @Override
            public void onSuccess(JSONObject response) {
                if (response == null) {
                    LogUtils.error("Upload device connection log failed. response is null.");
                    if (callback != null) {
                        callback.onFailure();
                    }
                    return;
                }

                // Only the "success" flag decides which callback runs.
                if (response.optBoolean("success")) {
                    if (callback != null) {
                        callback.onSuccess();
                    }
                } else {
                    LogUtils.error("Upload device connection log failed. response is " + response);
                    if (callback != null) {
                        callback.onFailure();
                    }
                }
            }

            @Override
            public void onError(SuningNetError error) {
                LogUtils.error("Upload device connection log failed. " + error);
                if (callback != null) {
                    callback.onFailure();
                }
            }
        });
        uploadConn.send();
    }

    /**
     * 更新设备的昵称
     *
     * @param newNickname 设备的新昵称
     * @param userDeviceId 绑定关系记录的id
     * @param callback 回调接口
     */
    public void updateNickname(final String newNickname, final int userDeviceId, final OperationCallback callback) {
        if (appContext == null) {
            LogUtils.warn("CloudBoundedDeviceManager not init yet.");
            if (callback != null) {
                callback.onFailure();
            }
            return;
        }

        PostApiTask modifyApi = new PostApiTask(appContext, ApiUrls.updateUserDeviceNickNameUrl);
        Map<String, Object> params = new HashMap<>();
        // The server receives the binding record id and the new nickname; the device's MAC is not
        // sent.
        params.put("nickName", newNickname);
        params.put("userDeviceId", userDeviceId);
        modifyApi.setBody(params);
        modifyApi.setListener(new ResponseListener() {

            @Override
            public void onSuccess(JSONObject response) {
                if (response == null) {
                    LogUtils.error("Update device nickname failed. response is null.");
                    if (callback != null) {
                        callback.onFailure();
                    }
                    return;
                }

                if (response.optBoolean("success")) {
                    // Applied only when the id is cached; the new alias goes into the object in
                    // memory and into every stored record with the same MAC.
                    CloudBoundedDeviceInfo deviceInfo = devicesById.get(userDeviceId);
                    if (deviceInfo != null) {
                        deviceInfo.setDeviceAlias(newNickname);
                        String cacheJson = HeadsetPrefs.getCloudBoundedDevices(appContext);
                        if (!TextUtils.isEmpty(cacheJson)) {
                            try {
                                JSONArray deviceArray = new JSONArray(cacheJson);
                                for (int index = 0; index < deviceArray.length(); index++) {
                                    JSONObject tempObject = deviceArray.getJSONObject(index);
                                    String tempDeviceMac = tempObject.optString("deviceMac");
                                    if (deviceInfo.getDeviceMac().equalsIgnoreCase(tempDeviceMac)) {
                                        // Changing tempObject changes the element held by
                                        // deviceArray, so the next line writes the updated alias.
                                        tempObject.put("deviceAlias", newNickname);
                                    }
                                }
                                HeadsetPrefs.setCloudBoundedDevices(appContext, deviceArray.toString());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // onSuccess follows the server's flag even when the id was not cached and
                    // nothing local changed.
                    if (callback != null) {
                        callback.onSuccess();
                    }
                } else {
                    LogUtils.error("Update device nickname failed. response is " + response);
                    if (callback != null) {
                        callback.onFailure();
                    }
                }
            }

            @Override
            public void onError(SuningNetError error) {
                LogUtils.error("Update device nickname failed. " + error);
                if (callback != null) {
                    callback.onFailure();
                }
            }
        });
        modifyApi.send();
    }

    /**
     * Every listener outcome and every early return in this class calls exactly one of these, and
     * only when the callback is not null.
     */
    public interface OperationCallback {

        void onSuccess();

        void onFailure();
    }

    /**
     * Holder idiom: instance is created when this class is first loaded, on the first getInstance
     * call.
     */
    private static class SingletonHolder {

        static CloudBoundedDeviceManager instance = new CloudBoundedDeviceManager();
    }
}
