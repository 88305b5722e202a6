/*
 * Holds the server's catalogue of supported device models. It is indexed by upper-cased
 * frThirdModelId value and by model id. init loads the last saved response from preferences.
 * updateSupportedDevices fetches a new one, and only when it yields at least one model does it
 * replace both maps and save the whole response. modelIdMap is always rebuilt from deviceModelMap,
 * so both hold the same objects.
 */
package com.mivaro.bluetooth.cloud;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.mivaro.aiheadset.task.CommonCallBack;
import com.mivaro.aiheadset.task.CommonTaskManager;
import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.aiheadset.utils.PreferenceUtils;
import com.mivaro.aiheadset.utils.UrlConstants;
import com.mivaro.bluetooth.device.MobileAccessoryDevice;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SupportedDeviceManager {
    private Context context;
    /**
     * This class never mutates a map after assigning it. It only swaps in a new one, and volatile
     * makes the swap visible to other threads.
     */
    private volatile Map<String, SupportedDeviceInfo> deviceModelMap = new HashMap<>();
    /**
     * Built from deviceModelMap's values; if two models share a model id, whichever the iteration
     * reaches last is kept.
     */
    private volatile Map<String, SupportedDeviceInfo> modelIdMap = new HashMap<>();

    private CommonTaskManager updateSupportedDeviceTask = null;

    private SupportedDeviceManager() {
    }

    public interface SupportedDevicesCallback {
        void onSuccess();

        void onFailed();
    }

    private static class InstanceHolder {
        static SupportedDeviceManager mInstance = new SupportedDeviceManager();
    }

    public static SupportedDeviceManager getInstance() {
        return InstanceHolder.mInstance;
    }

    /**
     * Guards init so the saved response is parsed once; release resets it.
     */
    private boolean initSuccess = false;

    public void init(Context context) {
        if (!initSuccess) {
            this.context = context.getApplicationContext();
            String supportedDevices = PreferenceUtils.getSupportedDevices(this.context);
            if (!TextUtils.isEmpty(supportedDevices)) {
                try {
                    // Only an unparseable saved string throws here; errors inside the data are
                    // handled by parseSupportedDevices.
                    deviceModelMap = parseSupportedDevices(new JSONObject(supportedDevices));
                    modelIdMap = parseModleIdMap(deviceModelMap);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            initSuccess = true;
        }
    }

    /**
     * Cancels any fetch and drops the context. The parsed maps stay in memory, and a later init
     * parses the saved response again.
     */
    public void release() {
        if (updateSupportedDeviceTask != null) {
            updateSupportedDeviceTask.cancel();
            updateSupportedDeviceTask = null;
        }
        if (initSuccess) {
            context = null;
            initSuccess = false;
        }
    }

    public Collection<SupportedDeviceInfo> getSupportedDevices() {
        return deviceModelMap.values();
    }

    /**
     * deviceModel must be non-null; it is upper-cased to match the keys.
     */
    public SupportedDeviceInfo getSupportedDeviceInfoByDeviceModel(@NonNull final String deviceModel) {
        return this.deviceModelMap.get(deviceModel.toUpperCase());
    }

    /**
     * The match is exact and case-sensitive on the model id.
     */
    public SupportedDeviceInfo getSupportedDeviceInfoByModelId(String modelId) {
        if (modelIdMap.containsKey(modelId)) {
            return modelIdMap.get(modelId);
        }
        return null;
    }

    /**
     * A new call cancels any fetch in flight. Unlike the bound-device fetch, no timeout is set
     * here.
     */
    public void updateSupportedDevices(final SupportedDevicesCallback callback) {
        if (updateSupportedDeviceTask != null) {
            updateSupportedDeviceTask.cancel();
        }

        updateSupportedDeviceTask = new CommonTaskManager(context, UrlConstants.GET_SUPPORT_DEVICE_LIST);
        updateSupportedDeviceTask.setMethod("get");
        updateSupportedDeviceTask.setListener(new CommonCallBack() {
            @Override
            public void onNetResponse(final JSONObject jsonObject) {
                updateSupportedDeviceTask = null;
                if (jsonObject == null) {
                    LogUtils.error("update supported devices failed. response is null.");
                    if (callback != null) {
                        callback.onFailed();
                    }
                    return;
                }

                final String jsonObjectStr = jsonObject.toString();
                final Map<String, SupportedDeviceInfo> supportedDevices = parseSupportedDevices(jsonObject);
                // An empty result counts as failure and keeps the old maps. This covers "success"
                // false, missing "data", or an error at the first entry. Models parsed before a
                // malformed entry are kept, so a partly bad response still replaces the maps with
                // what was read.
                if (supportedDevices.size() > 0) {
                    deviceModelMap = supportedDevices;
                    modelIdMap = parseModleIdMap(deviceModelMap);
                    // The whole response is saved, not just the array, because init feeds it back
                    // through parseSupportedDevices.
                    PreferenceUtils.setSupportedDevices(context, jsonObjectStr);
                    if (callback != null) {
                        callback.onSuccess();
                    }
                } else if (callback != null) {
                    callback.onFailed();
                }
            }

            @Override
            public void onNetErrorResponse(final SuningNetError e) {
                updateSupportedDeviceTask = null;
                LogUtils.error("update supported devices failed. " + e);
                if (callback != null) {
                    callback.onFailed();
                }
            }
        });
        updateSupportedDeviceTask.execute();
    }

    private Map<String, SupportedDeviceInfo> parseSupportedDevices(JSONObject jsonObject) {
        Map<String, SupportedDeviceInfo> devices = new HashMap<>();

        if (jsonObject.optBoolean("success") && jsonObject.has("data")) {
            try {
                final JSONArray array = jsonObject.getJSONArray("data");
                for (int i = 0; i < array.length(); i++) {
                    final JSONObject obj = array.getJSONObject(i);
                    SupportedDeviceInfo deviceInfo = new SupportedDeviceInfo();

                    // Each entry must have a productList array and an int linkType. If either is
                    // missing, an exception ends the loop, keeping only earlier entries.
                    final JSONArray productList = obj.getJSONArray("productList");
                    for (int j = 0; j < productList.length(); j++) {
                        final JSONObject product = productList.getJSONObject(j);
                        SupportedDeviceInfo.SupportedProductInfo productInfo = new SupportedDeviceInfo.SupportedProductInfo();
                        productInfo.setProductId(product.optString("productId"));
                        productInfo.setProductName(product.optString("productName"));
                        productInfo.setProductImageUrl(product.optString("iconResourceId"));
                        deviceInfo.getProductInfos().add(productInfo);
                    }

                    deviceInfo.setModelId(obj.optString("modelId"));
                    deviceInfo.setModelName(obj.optString("modelName"));
                    deviceInfo.setModelImageUrl(obj.optString("resourceId"));
                    deviceInfo.setCategoryId(obj.optString("typeId"));
                    deviceInfo.setCategoryName(obj.optString("typeName"));
                    deviceInfo.setCategoryImageUrl(obj.optString("typeImg"));
                    deviceInfo.setDeviceModel(obj.optString("frThirdModelId"));
                    // config is a JSON object encoded as a string. Its voiceFlag defaults to
                    // false, and malformed config text also ends the loop.
                    String config = obj.optString("config");
                    if (!TextUtils.isEmpty(config)) {
                        JSONObject configJson = new JSONObject(config);
                        deviceInfo.setSupportFarfeildWakeup(configJson.optBoolean("voiceFlag", false));
                    } else {
                        deviceInfo.setSupportFarfeildWakeup(false);
                    }
                    // linkType 1 maps to SNMA and 2 to DMA; any other value leaves the protocol
                    // unset.
                    switch (obj.getInt("linkType")) {
                        case 1:
                            deviceInfo.setDeviceControlProtocol(MobileAccessoryDevice.DeviceControlProtocol.SNMA);
                            break;
                        case 2:
                            deviceInfo.setDeviceControlProtocol(MobileAccessoryDevice.DeviceControlProtocol.DMA);
                            break;
                    }
                    // Keyed by upper-cased frThirdModelId. Entries with the same key overwrite
                    // earlier ones.
                    devices.put(deviceInfo.getDeviceModel().toUpperCase(), deviceInfo);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return devices;
    }

    /**
     * Indexes the same objects by getModelId(); a later entry replaces an earlier one with the
     * same id.
     */
    private Map<String, SupportedDeviceInfo> parseModleIdMap(Map<String, SupportedDeviceInfo> deviceModelMap) {
        Map<String, SupportedDeviceInfo> devices = new HashMap<>();
        for (SupportedDeviceInfo info : deviceModelMap.values()) {
            devices.put(info.getModelId(), info);
        }
        return devices;
    }
}
