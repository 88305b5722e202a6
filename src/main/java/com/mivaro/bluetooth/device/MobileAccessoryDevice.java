/*
 * Holds the state of one Bluetooth accessory: connection type, control protocol, A2DP and HFP
 * profile states, status flags, battery, key map and a command session. The constructor creates
 * and starts an SPP or BLE session that matches the connection type. For NONE the session stays
 * null, connect and disconnect do nothing, and the session queries return false. Subclasses
 * provide release, which reset calls before stopping the session, and may override the empty event
 * hooks and OTA methods. toString builds its text through ToStringUtils.describe.
 */
package com.mivaro.bluetooth.device;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.support.annotation.NonNull;

import com.mivaro.aiheadset.tostring.AutoToString;
import com.mivaro.aiheadset.tostring.ToStringIgnore;
import com.mivaro.aiheadset.tostring.ToStringSuffix;
import com.mivaro.aiheadset.tostring.ToStringUtils;
import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.bluetooth.BluetoothUtils;
import com.mivaro.bluetooth.ConnectionCallback2;
import com.mivaro.bluetooth.bean.DeviceConfig;
import com.mivaro.bluetooth.command.HeadsetCommandSender;
import com.mivaro.bluetooth.command.snma.bean.CustomKeyAction;
import com.mivaro.bluetooth.command.snma.bean.CustomKeyFunction;
import com.mivaro.bluetooth.command.snma.bean.TWSStatus;
import com.mivaro.bluetooth.session.BluetoothSession;
import com.mivaro.bluetooth.session.spp.SppSession;
import com.mivaro.bluetooth.session.ble.BleBluetoothSession;

import java.util.HashMap;
import java.util.Map;

@AutoToString(superMode = AutoToString.WithSuperOperation.WITH_SUPER_ALL)
public abstract class MobileAccessoryDevice {

    public enum DeviceType {
        HEADSET, TWS, GLASSES
    }

    public enum ConnectionType {
        BLE, SPP, NONE
    }

    public enum DeviceControlProtocol {
        SNMA, DMA, LORVEVEL, NONE
    }

    public enum RequestConnectionState {
        REQUEST_CONNECT, REQUEST_DISCONNECT, NONE
    }

    protected Context context;

    private ConnectionType connectionType;

    private DeviceType deviceType;

    @ToStringIgnore
    private int a2dpState = BluetoothProfile.STATE_DISCONNECTED;

    @ToStringIgnore
    private int hfpState = BluetoothProfile.STATE_DISCONNECTED;

    private boolean ready = false;

    private boolean charging = false;

    /**
     * Only counts together with a usable connection type; see isActive.
     */
    private boolean active = false;

    private boolean otaSupported = false;

    private DeviceControlProtocol protocol;

    private boolean paired = false;

    protected BluetoothDevice device;

    protected DeviceConfig config = new DeviceConfig();

    protected boolean connected = false;

    private RequestConnectionState requestState = RequestConnectionState.NONE;

    @ToStringSuffix(suffix = "%")
    protected int battery = -1;

    protected TWSStatus twsStatus;

    /**
     * Starts empty, so getCustomKeyFunction returns null for any key until entries are added.
     */
    protected Map<CustomKeyAction, CustomKeyFunction> customKeyMap = new HashMap<>();

    @ToStringIgnore
    protected HeadsetCommandSender commandChannel;

    @ToStringIgnore
    protected BluetoothSession session;

    MobileAccessoryDevice(@NonNull Context context, @NonNull BluetoothDevice device,
                          @NonNull ConnectionType connectionType,
                          @NonNull DeviceControlProtocol protocol,
                          @NonNull HeadsetCommandSender commandChannel) {
        // Keeps the application context, not the caller's, so a long-lived device does not hold on
        // to an Activity.
        this.context = context.getApplicationContext();
        this.device = device;
        this.commandChannel = commandChannel;
        this.connectionType = connectionType;
        this.protocol = protocol;
        // Any other type, including NONE, leaves session null, and every session-based method
        // below checks for that.
        if (connectionType == ConnectionType.SPP) {
            session = new SppSession(this.context);
            // The session is started at construction, so connect only has to call session.connect.
            session.start();
        } else if (connectionType == ConnectionType.BLE) {
            session = new BleBluetoothSession(this.context);
            session.start();
        }
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    public void connect() {
        if (session == null) {
            return;
        }
        // Skips the call when communication is already built, so repeated connect calls do not
        // reconnect.
        if (session.isCommunicationBuilt()) {
            return;
        }
        session.connect(device);
    }

    public void disconnect() {
        if (session != null) {
            // Only closes the session; reset also stops it.
            session.close();
        }
    }

    public String getAddress() {
        return device.getAddress();
    }

    public void onConnected() {
    }

    public void onDisconnected() {
    }

    public void onDeviceReady() {
    }

    protected abstract void release();

    public void onStatusChanged(int command, String data) {
    }

    public DeviceConfig getConfig() {
        return config;
    }

    public boolean isConnected() {
        return connected;
    }

    public int getBattery() {
        return battery;
    }

    public CustomKeyFunction getCustomKeyFunction(CustomKeyAction key) {
        // The field is protected and could be replaced by a subclass, so null is checked and gives
        // null rather than an exception.
        if (customKeyMap == null) {
            return null;
        }
        return customKeyMap.get(key);
    }

    /**
     * Has no effect in this class; the map is not changed here.
     */
    public void setCustomKeyFunction(CustomKeyAction key, CustomKeyFunction function) {
    }

    public TWSStatus getTwsStatus() {
        return twsStatus;
    }

    public boolean isReady() {
        return ready;
    }

    void setReady(boolean ready) {
        this.ready = ready;
    }

    public boolean isCharging() {
        return charging;
    }

    void setCharging(boolean charging) {
        this.charging = charging;
    }

    public boolean hasConnectionType() {
        // False for both null and NONE, so a device built without a usable transport is never
        // active and never supports session recording.
        return this.connectionType != null && this.connectionType != ConnectionType.NONE;
    }

    public boolean isActive() {
        // Example: active set to true with type NONE gives false.
        return hasConnectionType() && active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setOtaSupported(boolean otaSupported) {
        this.otaSupported = otaSupported;
    }

    public void setPaired(boolean paired) {
        this.paired = paired;
    }

    public boolean isPaired() {
        return paired;
    }

    public void setMuted(boolean muted) {

    }

    public void setA2dpState(int state) {
        // Logs and stores only on a real change, so repeated reports of the same state stay
        // silent.
        if (a2dpState != state) {
            LogUtils.debug(BluetoothUtils.getDisplayName(device)
                    + " A2DP state change from " + BluetoothUtils.stateToString(a2dpState) + " to " + BluetoothUtils.stateToString(state));
            a2dpState = state;
        }
    }

    public void setHfpState(int state) {
        if (hfpState != state) {
            LogUtils.debug(BluetoothUtils.getDisplayName(device)
                    + " HFP state change from " + BluetoothUtils.stateToString(hfpState) + " to " + BluetoothUtils.stateToString(state));
            hfpState = state;
        }
    }

    public boolean isA2dpConnected() {
        return a2dpState == BluetoothProfile.STATE_CONNECTED;
    }

    public boolean isA2dpActive() {
        // Unlike isA2dpConnected, this also counts STATE_CONNECTING, so it is true while a
        // connection is still being set up.
        return a2dpState == BluetoothProfile.STATE_CONNECTED
                || a2dpState == BluetoothProfile.STATE_CONNECTING;
    }

    public boolean isHfpConnected() {
        return hfpState == BluetoothProfile.STATE_CONNECTED;
    }

    public boolean isHfpActive() {
        return hfpState == BluetoothProfile.STATE_CONNECTED
                || hfpState == BluetoothProfile.STATE_CONNECTING;
    }

    // Every supported model is a headset that plays over A2DP and talks over HFP.
    public boolean isA2dpSupported() {
        return true;
    }

    public boolean isHfpSupported() {
        return true;
    }

    // Only the SNMA protocol carries the headset mic's voice frames (0xFF) over its session.
    public boolean isSessionRecordingSupported() {
        return protocol == DeviceControlProtocol.SNMA && hasConnectionType();
    }

    public ConnectionType getConnectionType() {
        return connectionType;
    }

    /**
     * Base devices report no OTA in progress; a subclass with an upgrade engine overrides this.
     */
    public boolean isOtaInProgress() {
        return false;
    }

    protected void setProtocol(DeviceControlProtocol protocol) {
        this.protocol = protocol;
    }

    public RequestConnectionState getRequestState() {
        return requestState;
    }

    public void setRequestState(RequestConnectionState requestState) {
        this.requestState = requestState;
    }

    public void onResume() {
    }

    public boolean isSessionConnected() {
        if (session != null) {
            return session.isCommunicationBuilt();
        }
        return false;
    }

    /**
     * The default ties the link to the command session; LorvevelDevice uses the audio profiles
     * instead.
     */
    public boolean isLinkConnected() {
        return isSessionConnected();
    }

    /**
     * Compared with isSessionConnected, this asks whether communication is active instead of
     * built, as the session defines those states.
     */
    public boolean isSessionPending() {
        if (session != null) {
            return session.isCommunicationActive();
        }
        return false;
    }

    public DeviceType getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(DeviceType deviceType) {
        this.deviceType = deviceType;
    }

    public void reset() {
        // release runs first, while the session is still running; the session is stopped after it.
        release();
        if (session != null) {
            session.stop();
        }
    }

    public void startOtaUpgrade(String pathA, String pathB, ConnectionCallback2 callback) {
        // Throws when OTA is unsupported and otherwise does nothing here, so the real work is left
        // to a subclass override.
        if (!otaSupported) {
            throw new IllegalStateException("Current device not support OTA upgrade!");
        }
    }

    public void cancelOta() {
        if (!otaSupported) {
            throw new IllegalStateException("Current device not support OTA upgrade!");
        }
    }

    @Override
    public String toString() {
        return ToStringUtils.describe(this);
    }
}
