/*
 * Tracks firmware updates for the connected headset and decides when to tell listeners about one.
 * init loads the per-device "already notified" versions from preferences and subscribes to
 * Bluetooth events. A connection or config change triggers checkFirmwareUpdate, which either
 * reuses a cached UpdateRomInfo or asks the server through UpdateManager, caching the answer by
 * MAC address. Whenever shouldNotifyNewFirmware approves, the rom info is posted through a
 * WeakHandler so onMessage fans it out to every FirmwareListener. saveNotifiedVersion records what
 * the user has seen so the same version is not announced again.
 */
package com.mivaro.aiheadset.tips;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.mivaro.aiheadset.update.UpdateRomInfo;
import com.mivaro.aiheadset.utils.ConfigManager;
import com.mivaro.aiheadset.utils.HeadsetPrefs;
import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.aiheadset.utils.UpdateManager;
import com.mivaro.aiheadset.utils.WeakHandler;
import com.mivaro.bluetooth.BluetoothCallback;
import com.mivaro.bluetooth.BluetoothDeviceManager;
import com.mivaro.bluetooth.BluetoothStatus;
import com.mivaro.bluetooth.BluetoothUtils;
import com.mivaro.bluetooth.bean.DeviceConfig;
import com.mivaro.bluetooth.device.MobileAccessoryDevice;
import com.mivaro.cloud.device.CloudBoundedDeviceInfo;
import com.mivaro.cloud.device.CloudBoundedDeviceManager;
import com.mivaro.mobile.util.AppVersionUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class FirmwareUpdateManager implements WeakHandler.MessageCallback {

    /**
     * Message target for rom-info notifications. It is created in init and cleared in release.
     */
    private WeakHandler<FirmwareUpdateManager> handler;
    private Context context;

    // mac -> version
    private Map<String, String> notifiedVersions = new ConcurrentHashMap<>();

    // mac -> romInfo
    private Map<String, UpdateRomInfo> romInfos = new ConcurrentHashMap<>();

    /**
     * Makes repeated init or release calls do nothing. release sets it back to false so init can
     * run again.
     */
    private boolean initialized = false;

    /**
     * Set while a check runs so overlapping calls return true at once. It is cleared on every
     * early exit and in both server callbacks.
     */
    private boolean checking = false;

    /**
     * Kept unique by equals and notified in registration order.
     */
    private List<FirmwareListener> listeners = new ArrayList<>();

    private FirmwareUpdateManager() {
    }

    private static class Holder {
        private static FirmwareUpdateManager INSTANCE = new FirmwareUpdateManager();
    }

    public static FirmwareUpdateManager getInstance() {
        return Holder.INSTANCE;
    }

    public void init(Context context) {
        if (!initialized) {
            this.context = context.getApplicationContext();
            handler = new WeakHandler<>(this);

            loadNotifiedVersions();

            BluetoothDeviceManager.getInstance().addListener(connectionListener);

            initialized = true;
        }
    }

    /**
     * Rebuilds the map from a JSON object string stored in preferences; for example,
     * {"AA:BB":"1.2.0"} gives one entry. If parsing fails partway, the entries read before the
     * failure are kept.
     */
    private void loadNotifiedVersions() {
        notifiedVersions.clear();
        String notifiedMap = HeadsetPrefs.getFirmwareAlreadyNotifyMap(context);
        if (TextUtils.isEmpty(notifiedMap)) {
            return;
        }

        try {
            JSONObject jsonObject = new JSONObject(notifiedMap);
            Iterator<String> keys = jsonObject.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                String version = jsonObject.getString(key);
                notifiedVersions.put(key, version);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Writes the whole map back as one JSON object string, replacing the stored value. Errors are
     * only printed.
     */
    private void saveNotifiedVersions() {
        try {
            JSONObject jsonObject = new JSONObject();
            for (String key : notifiedVersions.keySet()) {
                jsonObject.put(key, notifiedVersions.get(key));
            }
            String notifiedMap = jsonObject.toString();
            HeadsetPrefs.setFirmwareAlreadyNotifyMap(context, notifiedMap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 保存该设备固件已经提醒过的版本
     */
    public void saveNotifiedVersion(String address, String version) {
        // Replaces any earlier notified version for this address and persists the map at once.
        // Listeners are then told this device's state changed, so they can re-run
        // shouldNotifyNewFirmware.
        notifiedVersions.put(address, version);
        saveNotifiedVersions();
        for (FirmwareListener listener : listeners) {
            listener.onDeviceChanged(address);
        }
    }

    /**
     * Returns the cached server answer for this MAC. The result is null when no check has stored
     * non-null data for it.
     */
    public UpdateRomInfo getRomInfo(String address) {
        if (romInfos.containsKey(address)) {
            return romInfos.get(address);
        }
        return null;
    }

    /**
     * Pending handler messages are removed before the handler is dropped, so no stale notification
     * is delivered after release.
     */
    public void release() {
        if (initialized) {
            BluetoothDeviceManager.getInstance().removeListener(connectionListener);
            context = null;
            initialized = false;
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    public void addListener(FirmwareListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(FirmwareListener listener) {
        listeners.remove(listener);
    }

    /**
     * Registered in init. A new connection runs a check that may use the cache, and a config
     * change forces a server query because the query uses the config's firmware version. A
     * disconnect or Bluetooth being turned off tells listeners with a null address.
     */
    private BluetoothCallback connectionListener = new BluetoothCallback() {
        @Override
        public void onConnectionStateChanged(@NonNull BluetoothStatus oldStatus,
                                             @NonNull BluetoothStatus newStatus, @Nullable BluetoothDevice device) {
            if (newStatus == BluetoothStatus.CONNECTED) {
                checkFirmwareUpdate(false);
            } else if (newStatus == BluetoothStatus.DISCONNECTED
                    || newStatus == BluetoothStatus.DISABLED) {
                for (FirmwareListener listener : listeners) {
                    listener.onDeviceChanged((String) null);
                }
            }
        }

        @Override
        public void onConfigChanged(DeviceConfig config) {
            checkFirmwareUpdate(true);
        }
    };

    /**
     * Returns false only when the check cannot start: no device, a device not bound in the cloud,
     * or a missing config or firmware version. True means one of three things: a cached result was
     * handled, a server query was started, or a check is already running. With forcedNetwork false
     * and a cached entry for the device, the server is not contacted.
     */
    public boolean checkFirmwareUpdate(boolean forcedNetwork) {
        if (checking) {
            return true;
        }

        checking = true;

        LogUtils.debug("checkFirmwareUpdate forcedNetwork = " + forcedNetwork);

        // 没有耳机连接
        MobileAccessoryDevice device = BluetoothDeviceManager.getInstance().getCurrentDevice();
        if (device == null) {
            LogUtils.warn("Check firmware update failed. No device connected.");
            checking = false;
            return false;
        }

        // 已经获取到之前的版本信息，且不强制网络刷新，则不查。
        if (!forcedNetwork) {
            String address = device.getAddress();
            if (romInfos.containsKey(address)) {
                if (shouldNotifyNewFirmware(address)) {
                    // what 0 is the only message type onMessage handles; obj carries the rom info.
                    Message.obtain(handler, 0, romInfos.get(address)).sendToTarget();
                }
                checking = false;
                return true;
            }
        }

        // 设备需已在云端绑定
        CloudBoundedDeviceInfo boundedDeviceInfo = CloudBoundedDeviceManager.getInstance().getDeviceByMac(device.getAddress());
        if (boundedDeviceInfo == null) {
            LogUtils.warn("Check firmware update failed. Current device is not cloud bounded.");
            checking = false;
            return false;
        }

        // 配置信息错误
        DeviceConfig config = device.getConfig();
        if (config == null) {
            LogUtils.warn("Check firmware update failed. Current device config is null.");
            checking = false;
            return false;
        }

        if (TextUtils.isEmpty(config.getFirmwareEdition())) {
            LogUtils.warn("Check firmware update failed. Current device firmware version is empty.");
            checking = false;
            return false;
        }

        LogUtils.info("Check firmware update of " + BluetoothUtils.getDisplayName(device.getDevice())
                + " from server.");
        // The callback runs later, but device was captured from this call, so the answer is filed
        // under that device's MAC. A null romInfo removes the cached entry, so the next unforced
        // check queries the server again.
        new UpdateManager(context).checkRomUpdate(device.getAddress(),
                boundedDeviceInfo.getDeviceModel(),
                config.getFirmwareEdition(),
                new UpdateManager.RomUpdateListener() {

                    @Override
                    public void onSuccess(UpdateRomInfo romInfo) {
                        LogUtils.debug("Check firmware update of "
                                + BluetoothUtils.getDisplayName(device.getDevice()) + " success. " + romInfo);
                        checking = false;
                        if (romInfo != null) {
                            romInfos.put(device.getAddress(), romInfo);

                            // The handler is checked here because release may have run before the
                            // server answered.
                            if (handler != null && shouldNotifyNewFirmware(device.getAddress())) {
                                Message.obtain(handler, 0, romInfo).sendToTarget();
                            }
                        } else {
                            romInfos.remove(device.getAddress());
                        }
                    }

                    @Override
                    public void onFailure3(int errorCode) {
                        // A failure leaves any cached entry untouched.
                        LogUtils.warn("Check firmware update failed. updateError code:" + errorCode);
                        checking = false;
                    }
                });
        return true;
    }

    /**
     * Runs its checks in this order: a connected current device, an address matching it, cloud
     * binding, a known config and firmware version, and cached rom info with isupdate set and at
     * least one file. It then requires version_name to be higher than the current firmware. The
     * result is true only if this device was never notified, has an empty notified version, or the
     * new version is higher than the last notified one.
     */
    public boolean shouldNotifyNewFirmware(String address) {
        boolean should;

        // 没有耳机连接
        if (BluetoothDeviceManager.getInstance().getCurrentDevice() == null
                || !BluetoothDeviceManager.getInstance().isCurrentDeviceConnected()) {
            should = false;
            logIfDebug("Do not need notify new firmware of " + address + ". No device connected.");
            return should;
        }

        MobileAccessoryDevice device = BluetoothDeviceManager.getInstance().getCurrentDevice();

        // 当前设备没连接
        if (!device.getAddress().equals(address)) {
            logIfDebug("Do not need notify new firmware of " + address + ". This device is not connect.");
            return false;
        }

        // 设备未在云端绑定
        CloudBoundedDeviceInfo boundedDeviceInfo = CloudBoundedDeviceManager.getInstance().getDeviceByMac(address);
        if (boundedDeviceInfo == null) {
            logIfDebug("Do not need notify new firmware of " + address + ". This device is not cloud bounded.");
            return false;
        }

        // 配置信息不完全
        DeviceConfig config = device.getConfig();
        if (config == null) {
            logIfDebug("Do not need notify new firmware of " + address + ". This device is not get current config yet.");
            return false;
        }

        String currentFirmwareVersion = config.getFirmwareEdition();
        if (TextUtils.isEmpty(currentFirmwareVersion)) {
            logIfDebug("Do not need notify new firmware of " + address + ". This device is not get current firmware version yet.");
            return false;
        }

        // 查询出来的romInfo没有数据
        if (!romInfos.containsKey(address)) {
            // 尚未获取romInfo数据
            logIfDebug("Do not need notify new firmware of " + address + ". Not obtain new version of this device yet.");
            return false;
        }

        UpdateRomInfo romInfo = romInfos.get(address);
        if (romInfo == null || !romInfo.data.isupdate || romInfo.data.files.size() == 0) {
            // 查询出来无新版本
            logIfDebug("Do not need notify new firmware of " + address + ". updateRomInfo is " + romInfo);
            return false;
        }

        String newVersion = romInfo.data.version_name;
        // 版本信息有问题
        if (TextUtils.isEmpty(newVersion) || AppVersionUtils.compareVersion(newVersion, currentFirmwareVersion) <= 0) {
            logIfDebug("Do not need notify new firmware of " + address + ". New version(" + newVersion + ") is not higher than current(" + currentFirmwareVersion + ").");
            return false;
        }

        // 该设备从未通知过固件更新
        if (!notifiedVersions.containsKey(device.getAddress())) {
            logIfDebug("Need notify new firmware of " + address + ". Never notified before.");
            return true;
        }

        // 该设备已经通知过固件更新
        String notifiedVersion = notifiedVersions.get(device.getAddress());
        if (TextUtils.isEmpty(notifiedVersion) || AppVersionUtils.compareVersion(newVersion, notifiedVersion) > 0) {
            logIfDebug("Need notify new firmware of " + address + ". Last notified version is " + notifiedVersion);
            return true;
        }

        // 该版本已经通知过固件更新
        should = false;
        logIfDebug("Do not need notify new firmware of " + address + ". Already notified the version " + notifiedVersion);
        return should;
    }

    private void logIfDebug(String msg) {
        // Messages appear only when the "debug_mode" config flag is true, which keeps these
        // frequent gate checks out of the log otherwise.
        if (ConfigManager.getInstance().getBoolean("debug_mode")) {
            LogUtils.debug(msg);
        }
    }

    @Override
    public void onMessage(Message msg) {
        if (msg.what == 0) {
            for (FirmwareListener listener : listeners) {
                listener.onRomInfoUpdated((UpdateRomInfo) msg.obj);
            }
        }
    }

    /**
     * onRomInfoUpdated receives rom info that passed the notification gate. onDeviceChanged
     * receives the MAC whose notified version changed, or null after a disconnect.
     */
    public interface FirmwareListener {
        void onRomInfoUpdated(UpdateRomInfo romInfo);

        void onDeviceChanged(String address);
    }

}
