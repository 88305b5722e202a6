/*
 * Tracks one accessory at a time as the current device and brings up its A2DP and HFP links and
 * its SPP/BLE session until every part it needs is connected. Profile, adapter and bond
 * broadcasts, discovery events and the accessory's own callbacks all feed one StateMachine of
 * BluetoothStatus. Its listener passes each change to the registered BluetoothCallback listeners.
 * init must run before the connection methods, because it creates the Handler and the state
 * machine, registers the receivers and requests the A2DP and HEADSET proxies; release undoes this.
 * When a link that is still wanted drops, a delayed repair task restarts the missing links, up to
 * three runs. Audio from the accessory comes from either the session recorder or a recorder over
 * the HEADSET proxy, and is copied to a cache writer.
 */
package com.mivaro.bluetooth;

import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.mivaro.aiheadset.utils.AppUtils;
import com.mivaro.aiheadset.utils.HeadsetPrefs;
import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.aiheadset.utils.ReflectUtils;
import com.mivaro.aiheadset.utils.StateMachine;
import com.mivaro.bluetooth.bean.DeviceConfig;
import com.mivaro.bluetooth.bean.WakeupType;
import com.mivaro.bluetooth.command.BaseCommand;
import com.mivaro.bluetooth.command.HeadsetCommandSender;
import com.mivaro.bluetooth.command.snma.bean.CustomKeyAction;
import com.mivaro.bluetooth.command.snma.bean.CustomKeyFunction;
import com.mivaro.bluetooth.command.snma.bean.TWSStatus;
import com.mivaro.bluetooth.device.MobileAccessoryDevice;
import com.mivaro.bluetooth.recorder.HeadsetPcmRecorder;
import com.mivaro.bluetooth.recorder.SppPcmRecorder;
import com.mivaro.cloud.device.CloudBoundedDeviceInfo;
import com.mivaro.cloud.device.CloudBoundedDeviceManager;
import com.mivaro.voicecontroller.event.VoiceEventListener;
import com.mivaro.voicecontroller.event.VoiceEventSource;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Reached only through getInstance, because the constructor is private. The fields below are read
 * and written by broadcast receivers, profile-proxy callbacks, Handler tasks and public callers.
 * Only getAdapter and reportDeviceConfig are synchronized.
 */
public class BluetoothDeviceManager {
    /**
     * Set at the end of init and cleared in release. It turns a second init into a logged no-op,
     * and it lets the profile listener skip auto-connect until init has finished.
     */
    private boolean initialized = false;
    private Context context;
    private Handler handler;
    /**
     * Set by the state listener each time the state enters CONNECTED with a device, and cleared
     * once reportDeviceConfig uploads a log. This limits uploads to one per connection. It is
     * volatile so a write made on one thread is seen when reportDeviceConfig runs on another.
     */
    private volatile boolean pendingConnectionLog = false;
    /**
     * A CopyOnWriteArrayList lets a callback add or remove listeners while a notify loop is
     * iterating, without ConcurrentModificationException. addListener keeps the entries unique.
     */
    private List<BluetoothCallback> listeners = new CopyOnWriteArrayList<>();
    /**
     * Keyed by MAC address, so each device is reported as found at most once per discovery round.
     * It is cleared by the first start event of a round. connectByAddress also searches it first.
     */
    private Map<String, BluetoothDevice> discoveredDevices = new HashMap<>();
    /**
     * Set in onServiceConnected and nulled in onServiceDisconnected. It arrives some time after
     * init, so the methods that use it test for null first.
     */
    private BluetoothHeadset headset;
    /**
     * Recorder built over the HEADSET proxy. getVoiceInput returns it whenever the session
     * recorder does not apply.
     */
    private HeadsetPcmRecorder headsetProxy;
    private BluetoothA2dp a2dp;
    /**
     * Created in init and given its listener there. A device passed as the first extra argument of
     * setState is forwarded to the listeners as the affected device.
     */
    private StateMachine<BluetoothStatus> stateHolder;
    /**
     * The one accessory being connected or kept connected. connect replaces it when a different
     * address is asked for, and connectByAddress and release clear it. The receivers compare each
     * incoming device address with it.
     */
    private MobileAccessoryDevice currentDevice;
    /**
     * Cached enabled flag. getAdapter compares it with the adapter's live state and calls
     * resetAdapter when they differ. The adapter STATE_CHANGED broadcast keeps it current, and a
     * connecting profile proxy sets it to true.
     */
    private boolean adapterEnabled = BluetoothAdapter.getDefaultAdapter() != null
            && BluetoothAdapter.getDefaultAdapter().isEnabled();
    /**
     * Set by startDiscovery and cleared by stopDiscovery or by adapter STATE_OFF. While it is
     * true, FOUND results are collected and each finished system scan is started again.
     */
    private boolean discovering = getAdapter() != null && getAdapter().isDiscovering();
    /**
     * The three priority values are static and are overwritten from the proxy on every profile
     * connection. Until then priorityOn and priorityAutoConnect are 0, and priorityUndefined keeps
     * its initializer of 0.
     */
    private static int priorityOn;
    private static int priorityUndefined = 0;
    private static int priorityAutoConnect;
    /**
     * Handles the four actions registered in init: A2DP and HFP connection changes, adapter
     * on/off, and bond changes. The A2DP and HFP branches are the same, with the two profiles'
     * roles swapped.
     */
    private BroadcastReceiver stateReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtils.debug("receive action " + intent.getAction());
            if (BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED.equals(intent.getAction())) {
                // A missing extra defaults to -1. That value matches no case in the switch below
                // and no previous-state test, so such an event only updates the stored state of
                // the current device.
                final int prevState = intent.getIntExtra(BluetoothA2dp.EXTRA_PREVIOUS_STATE, -1);
                final int state = intent.getIntExtra(BluetoothA2dp.EXTRA_STATE, -1);
                final BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                if (null == device) {
                    LogUtils.warn("device extra is null");
                    return;
                }

                // Only the current device's stored A2DP state is updated here, before the switch.
                // Events for other devices leave currentDevice untouched.
                final boolean isCurrent = currentDevice != null &&
                        currentDevice.getAddress().equals(device.getAddress());
                if (isCurrent) {
                    currentDevice.setA2dpState(state);
                }

                switch (state) {
                case BluetoothA2dp.STATE_CONNECTED:
                    if (BluetoothUtils.isSupportedDevice(device)) {
                        LogUtils.info("Supported bluetooth device " + BluetoothUtils.getDisplayName(device)
                                + " is connected A2DP.");
                        // A supported device that connects A2DP during active discovery counts as
                        // found, even without an inquiry result, and is reported once per round.
                        if (discovering && !discoveredDevices.containsKey(device.getAddress())) {
                            discoveredDevices.put(device.getAddress(), device);
                            notifyDeviceFound(device);
                        }

                        // HFP 还没连上而优先级允许的的话, 则不向上层汇报
                        if (!CloudBoundedDeviceManager.getInstance().isDeviceBound(device.getAddress())
                                && (isHfpConnected(device) || !isHfpPriorityAllowed(device))
                                && !isCurrent) {
                            // Listeners hear of the connection here only for a device that is not
                            // cloud-bound and not current. A bound device goes through connect
                            // below instead.
                            for (BluetoothCallback t : listeners) {
                                t.onDeviceConnected(device);
                            }
                        }

                        // When the device is not yet complete, a bound non-current device is
                        // adopted through connect. For the current device, the SPP/BLE session is
                        // started once HFP is unsupported or connected. A device that is already
                        // complete just confirms CONNECTED.
                        if (!isFullyConnected(device)) {
                            if (!isCurrent) {
                                if (CloudBoundedDeviceManager.getInstance().isDeviceBound(device.getAddress())) {
                                    LogUtils.info("Found supported connected device "
                                            + BluetoothUtils.getDisplayName(device)
                                            + " is connected A2DP, try connect it.");
                                    connect(device);
                                }
                            } else if ((!currentDevice.isHfpSupported() || currentDevice.isHfpConnected())
                                    && currentDevice.hasConnectionType()) {
                                // Guard so a repeated A2DP CONNECTED event does not start a
                                // session that is already up.
                                if (!currentDevice.isSessionConnected()) {
                                    LogUtils.debug("Bluetooth device " + BluetoothUtils.getDisplayName(device)
                                            + " is already connected classic BT, then try connect SPP/BLE session.");
                                    // Marking REQUEST_CONNECT before connect means a later drop of
                                    // this session can schedule a repair.
                                    currentDevice.setRequestState(MobileAccessoryDevice.RequestConnectionState.REQUEST_CONNECT);
                                    stateHolder.setState(BluetoothStatus.CONNECTING,
                                            currentDevice.getDevice());
                                    currentDevice.connect();
                                }
                            }
                        } else {
                            LogUtils.debug(BluetoothUtils.getDisplayName(device) + " is already connected completely.");
                            // isFullyConnected is false for any device that is not current, so
                            // this branch is only reached for the current device.
                            stateHolder.setState(BluetoothStatus.CONNECTED, device);
                        }
                    }
                    break;
                case BluetoothA2dp.STATE_CONNECTING:
                    if (BluetoothUtils.isSupportedDevice(device)) {
                        LogUtils.info("Supported bluetooth device " + BluetoothUtils.getDisplayName(device)
                                + " is connecting A2DP.");
                    }
                    break;
                case BluetoothA2dp.STATE_DISCONNECTING:
                    if (isCurrent) {
                        LogUtils.info("Current bluetooth device " + BluetoothUtils.getDisplayName(device)
                                + " is disconnecting A2DP.");
                    } else {
                        LogUtils.info("Bluetooth device " + BluetoothUtils.getDisplayName(device)
                                + " is disconnecting A2DP.");
                    }
                    break;
                case BluetoothA2dp.STATE_DISCONNECTED:
                    if (isCurrent) {
                        LogUtils.info("Current bluetooth device " + BluetoothUtils.getDisplayName(device)
                                + " is disconnected A2DP.");
                    } else {
                        LogUtils.info("Bluetooth device " + BluetoothUtils.getDisplayName(device)
                                + " is disconnected A2DP.");
                    }
                    // With no current device, DISCONNECTED is set with no device argument, and
                    // listeners receive null. A non-current device's drop changes nothing while
                    // another device is current.
                    if (currentDevice == null) {
                        stateHolder.setState(BluetoothStatus.DISCONNECTED);
                    } else if (currentDevice.getAddress().equals(device.getAddress())) {
                        stateHolder.setState(BluetoothStatus.DISCONNECTED, device);
                        // A repair is scheduled only while a connection is still requested and the
                        // profile was connected or connecting before. Example: previous state
                        // CONNECTED, new state DISCONNECTED, REQUEST_CONNECT set: an idle BLE
                        // session is dropped and repairTask runs after 2000 ms. A drop coming from
                        // DISCONNECTING, or after disconnectCurrentDevice marks
                        // REQUEST_DISCONNECT, does not qualify.
                        if (currentDevice.getRequestState()
                                == MobileAccessoryDevice.RequestConnectionState.REQUEST_CONNECT
                                && (prevState == BluetoothA2dp.STATE_CONNECTED
                                || prevState == BluetoothA2dp.STATE_CONNECTING)) {
                            disconnectBleIfIdle();
                            scheduleRepair();
                        }
                    }
                    break;
                }
            } else if (BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED.equals(intent.getAction())) {
                // Same handling as the A2DP branch, with the roles swapped: the HFP state is
                // stored on the current device, and the report and session conditions test A2DP.
                final int state = intent.getIntExtra(BluetoothHeadset.EXTRA_STATE, -1);
                final int prevState = intent.getIntExtra(BluetoothHeadset.EXTRA_PREVIOUS_STATE, -1);
                final BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                if (device == null) {
                    return;
                }

                final boolean isCurrent = currentDevice != null &&
                        currentDevice.getAddress().equals(device.getAddress());
                if (isCurrent) {
                    currentDevice.setHfpState(state);
                }

                switch (state) {
                case BluetoothHeadset.STATE_CONNECTED:
                    if (BluetoothUtils.isSupportedDevice(device)) {
                        LogUtils.info("Supported bluetooth device " + BluetoothUtils.getDisplayName(device)
                                + " is connected HFP.");
                        if (discovering && !discoveredDevices.containsKey(device.getAddress())) {
                            discoveredDevices.put(device.getAddress(), device);
                            notifyDeviceFound(device);
                        }

                        // A2DP 还没连上而优先级允许的的话, 则不向上层汇报
                        final boolean a2dpConnectedOrPriorityNotAllowed = isA2dpConnected(device)
                                || !isA2dpPriorityAllowed(device);
                        // Report to listeners only for a device that is not bound and not current,
                        // once A2DP is connected or its priority forbids it.
                        if (!CloudBoundedDeviceManager.getInstance().isDeviceBound(device.getAddress())
                                && a2dpConnectedOrPriorityNotAllowed
                                && !isCurrent) {
                            for (BluetoothCallback t : listeners) {
                                t.onDeviceConnected(device);
                            }
                        }

                        // Same three outcomes as the A2DP branch. Here the session starts once
                        // A2DP is unsupported or connected.
                        if (!isFullyConnected(device)) {
                            if (!isCurrent) {
                                if (CloudBoundedDeviceManager.getInstance().isDeviceBound(device.getAddress())) {
                                    LogUtils.info("Found supported connected device "
                                            + BluetoothUtils.getDisplayName(device)
                                            + " is connected HFP, try connect it.");
                                    connect(device);
                                }
                            } else if ((!currentDevice.isA2dpSupported() || currentDevice.isA2dpConnected())
                                    && currentDevice.hasConnectionType()) {
                                // Guard against starting a second session when one is already up.
                                if (!currentDevice.isSessionConnected()) {
                                    LogUtils.debug("Bluetooth device " + BluetoothUtils.getDisplayName(device)
                                            + " is already connected classic BT, then try connect SPP/BLE session.");
                                    currentDevice.setRequestState(MobileAccessoryDevice.RequestConnectionState.REQUEST_CONNECT);
                                    stateHolder.setState(BluetoothStatus.CONNECTING,
                                            currentDevice.getDevice());
                                    currentDevice.connect();
                                }
                            }
                        } else {
                            LogUtils.debug(BluetoothUtils.getDisplayName(device)
                                    + " is already connected completely.");
                            stateHolder.setState(BluetoothStatus.CONNECTED, device);
                        }
                    }
                    break;
                case BluetoothHeadset.STATE_CONNECTING:
                    if (BluetoothUtils.isSupportedDevice(device)) {
                        LogUtils.info("Supported bluetooth device " + BluetoothUtils.getDisplayName(device)
                                + " is connecting HFP.");
                    }
                    break;
                case BluetoothHeadset.STATE_DISCONNECTING:
                    if (isCurrent) {
                        LogUtils.info("Current bluetooth device " + BluetoothUtils.getDisplayName(device)
                                + " is disconnecting HFP.");
                    } else {
                        LogUtils.info("Bluetooth device " + BluetoothUtils.getDisplayName(device)
                                + " is disconnecting HFP.");
                    }
                    break;
                case BluetoothHeadset.STATE_DISCONNECTED:
                    if (isCurrent) {
                        LogUtils.info("Current bluetooth device " + BluetoothUtils.getDisplayName(device)
                                + " is disconnected HFP.");
                    } else {
                        LogUtils.info("Bluetooth device " + BluetoothUtils.getDisplayName(device)
                                + " is disconnected HFP.");
                    }
                    if (currentDevice == null) {
                        stateHolder.setState(BluetoothStatus.DISCONNECTED);
                    } else if (currentDevice.getAddress().equals(device.getAddress())) {
                        stateHolder.setState(BluetoothStatus.DISCONNECTED, device);
                        // Same repair rule as for A2DP: the user still wants the link, and HFP was
                        // connected or connecting before this drop.
                        if (currentDevice.getRequestState()
                                == MobileAccessoryDevice.RequestConnectionState.REQUEST_CONNECT
                                && (prevState == BluetoothHeadset.STATE_CONNECTED
                                || prevState == BluetoothHeadset.STATE_CONNECTING)) {
                            disconnectBleIfIdle();
                            scheduleRepair();
                        }
                    }
                    break;
                }
            } else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(intent.getAction())) {
                final int prevState = intent.getIntExtra(BluetoothAdapter.EXTRA_PREVIOUS_STATE, -1);
                final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
                LogUtils.debug("Bluetooth status is changed from " + BluetoothUtils.adapterStateToString(prevState)
                        + " to " + BluetoothUtils.adapterStateToString(state));
                // STATE_OFF forces DISABLED and ends discovery. STATE_ON only leaves DISABLED and
                // keeps any other state. The TURNING states clear adapterEnabled without touching
                // the state machine.
                if (state == BluetoothAdapter.STATE_OFF) {
                    adapterEnabled = false;
                    // Guarded so no setState call is made when the state is already DISABLED.
                    if (stateHolder.getState() != BluetoothStatus.DISABLED) {
                        stateHolder.setState(BluetoothStatus.DISABLED);
                    }
                    discovering = false;
                } else if (state == BluetoothAdapter.STATE_ON) {
                    adapterEnabled = true;
                    // Only DISABLED is replaced, so turning the adapter on after it was already on
                    // does not reset a CONNECTING or CONNECTED state.
                    if (stateHolder.getState() == BluetoothStatus.DISABLED) {
                        stateHolder.setState(BluetoothStatus.DISCONNECTED);
                    }
                } else {
                    adapterEnabled = false;
                }
            } else if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(intent.getAction())) {
                int preBound = intent.getIntExtra(BluetoothDevice.EXTRA_PREVIOUS_BOND_STATE, -1);
                int curBound = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, -1);
                final BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                if (device == null) {
                    return;
                }

                LogUtils.debug(BluetoothUtils.getDisplayName(device) + " bond state change to "
                        + BluetoothUtils.bondStateToString(curBound));
                // When bonding completes for the device that connect is still asked to reach, each
                // supported profile that is not active is requested. A profile that refuses gets
                // one retry task after 5000 ms. connect and the session callback start this bond
                // through createBond.
                if (curBound == BluetoothDevice.BOND_BONDED) {
                    // Bond events for other devices, or for a device that is no longer requested,
                    // are ignored.
                    if (currentDevice == null || !device.getAddress().equals(currentDevice.getAddress())
                            || currentDevice.getRequestState()
                            != MobileAccessoryDevice.RequestConnectionState.REQUEST_CONNECT) {
                        return;
                    }

                    // Each profile is tried only when the accessory supports it and it is not
                    // active. A refused A2DP request does not stop the HFP attempt below.
                    if (currentDevice.isA2dpSupported() && !currentDevice.isA2dpActive()
                            && !connectA2dp(device)) {
                        LogUtils.warn("A2DP of " + BluetoothUtils.getDisplayName(device)
                                + " is not available, try connect it 5s later.");
                        handler.postDelayed(new A2dpRepairTask(device), 5000);
                    }

                    if (currentDevice.isHfpSupported() && !currentDevice.isHfpActive()
                            && !connectHfp(device)) {
                        LogUtils.warn("HFP of " + BluetoothUtils.getDisplayName(device)
                                + " is not available, try connect it 5s later.");
                        handler.postDelayed(new HfpRepairTask(device), 5000);
                    }
                } else if (preBound == BluetoothDevice.BOND_BONDING
                        && curBound == BluetoothDevice.BOND_NONE) {
                    // A fall from BONDING back to NONE means pairing failed, so the current device
                    // is reported DISCONNECTED.
                    if (currentDevice != null
                            && device.getAddress().equals(currentDevice.getAddress())) {
                        stateHolder.setState(BluetoothStatus.DISCONNECTED, device);
                    }
                }
            }
        }
    };

    /**
     * One-shot delayed retry of the A2DP link for one device. It stops without a state change if
     * the current device changed, A2DP is already connected or the bond is gone. It reports
     * DISCONNECTED only when the retry itself is refused. cancelRepair and disconnectCurrentDevice
     * do not remove it; release does, by clearing the Handler.
     */
    private class A2dpRepairTask implements Runnable {
        public A2dpRepairTask(BluetoothDevice bd) {
            device = bd;
        }

        @Override
        public void run() {
            // The address check skips a task queued for a device that connect has since replaced.
            if (currentDevice == null
                    || !currentDevice.getAddress().equals(device.getAddress())) {
                return;
            }

            if (isA2dpConnected(device)) {
                return;
            }

            // Without a bond, a profile request could not succeed, so the task ends here and
            // leaves the state alone.
            if (device.getBondState() != BluetoothDevice.BOND_BONDED) {
                return;
            }

            LogUtils.debug("Try connect A2DP of " + BluetoothUtils.getDisplayName(device));
            if (!connectA2dp(device)) {
                LogUtils.warn("Failed to connect A2DP of " + BluetoothUtils.getDisplayName(device));
                stateHolder.setState(BluetoothStatus.DISCONNECTED, device);
            }
        }

        private BluetoothDevice device;
    }

    /**
     * Same checks and outcome as A2dpRepairTask, applied to the HFP link.
     */
    private class HfpRepairTask implements Runnable {
        public HfpRepairTask(BluetoothDevice bd) {
            device = bd;
        }

        @Override
        public void run() {
            if (currentDevice == null
                    || !currentDevice.getAddress().equals(device.getAddress())) {
                return;
            }

            if (isHfpConnected(device)) {
                return;
            }

            if (device.getBondState() != BluetoothDevice.BOND_BONDED) {
                return;
            }

            LogUtils.debug("Try connect HFP of " + BluetoothUtils.getDisplayName(device));
            if (!connectHfp(device)) {
                LogUtils.warn("Failed to connect HFP of " + BluetoothUtils.getDisplayName(device));
                stateHolder.setState(BluetoothStatus.DISCONNECTED, device);
            }
        }

        private BluetoothDevice device;
    }

    /**
     * Collects supported devices during a discovery round. The system discovery actions and the
     * custom actions that startDiscovery and stopDiscovery broadcast are handled together, so
     * either source can open or close a round.
     */
    private BroadcastReceiver discoveryReceiver = new BroadcastReceiver() {
        // Per-round flag. The first start event of a round clears the found map and notifies
        // listeners. Later start events in the same round only rescan the connected proxies. The
        // closing finish event resets it.
        boolean discoveryStarted = false;

        @Override
        public void onReceive(Context context, Intent intent) {
            final BluetoothDevice device;

            switch (intent.getAction()) {
            // Same string as BluetoothDevice.ACTION_FOUND, which init registers.
            case "android.bluetooth.device.action.FOUND":
                // Results are dropped while discovering is false, for example after stopDiscovery.
                if (!discovering) {
                    return;
                }
                device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                if (device == null) {
                    return;
                }
                // Unsupported devices and repeats are only logged at debug level.
                if (BluetoothUtils.isSupportedDevice(device)
                        && !discoveredDevices.containsKey(device.getAddress())) {
                    discoveredDevices.put(device.getAddress(), device);
                    LogUtils.info("Found supported bluetooth device " + describeDevice(device));
                    notifyDeviceFound(device);
                } else {
                    LogUtils.debug("Found bluetooth device " + describeDevice(device));
                }
                break;
            case "android.bluetooth.adapter.action.DISCOVERY_STARTED":
            case "comm.suing.bluetooth.action.DISCOVERY_STARTED":
                if (!discovering) {
                    return;
                }
                if (!discoveryStarted) {
                    discoveryStarted = true;
                    discoveredDevices.clear();
                    LogUtils.info("Bluetooth device discovery started.");
                    // Listeners learn that a new round began through onConnected.
                    for (BluetoothCallback t : listeners) {
                        t.onConnected();
                    }
                }
                // Supported devices already connected over HFP, and below over A2DP, are reported
                // as found too. The current device is skipped when it is fully connected and
                // cloud-bound. The found map keeps a device on both proxies from being reported
                // twice.
                if (headset != null) {
                    for (BluetoothDevice bd : headset.getConnectedDevices()) {
                        if (!BluetoothUtils.isSupportedDevice(bd) || discoveredDevices.containsKey(bd.getAddress())) {
                            continue;
                        }

                        if (currentDevice != null && isFullyConnected(bd)
                                && currentDevice.getAddress().equals(bd.getAddress())
                                && CloudBoundedDeviceManager.getInstance().isDeviceBound(bd.getAddress())) {
                            LogUtils.info("Found supported bluetooth device " + BluetoothUtils.getDisplayName(bd)
                                    + " is connected. Ignore it.");
                            continue;
                        }

                        discoveredDevices.put(bd.getAddress(), bd);
                        LogUtils.info("Found supported bluetooth device " + BluetoothUtils.getDisplayName(bd)
                                + " is connect HFP.");
                        notifyDeviceFound(bd);
                    }
                }
                if (a2dp != null) {
                    for (BluetoothDevice bd : a2dp.getConnectedDevices()) {
                        if (!BluetoothUtils.isSupportedDevice(bd) || discoveredDevices.containsKey(bd.getAddress())) {
                            continue;
                        }

                        if (currentDevice != null && isFullyConnected(bd)
                                && currentDevice.getAddress().equals(bd.getAddress())
                                && CloudBoundedDeviceManager.getInstance().isDeviceBound(bd.getAddress())) {
                            LogUtils.info("Found supported bluetooth device " + BluetoothUtils.getDisplayName(bd)
                                    + " is connected. Ignore it.");
                            continue;
                        }

                        discoveredDevices.put(bd.getAddress(), bd);
                        LogUtils.info("Found supported bluetooth device " + BluetoothUtils.getDisplayName(bd)
                                + " is connect A2DP.");
                        notifyDeviceFound(bd);
                    }
                }
                break;
            case "android.bluetooth.adapter.action.DISCOVERY_FINISHED":
            case "comm.suing.bluetooth.action.DISCOVERY_FINISHED":
                // While discovering is still true, a finished system scan is restarted instead of
                // ending the round, so discovery runs until stopDiscovery. stopDiscovery clears
                // the flag first, so its finish broadcasts do close the round.
                if (discovering && isBluetoothEnabled()) {
                    LogUtils.debug("System BT discovery finished, restart it.");
                    getAdapter().startDiscovery();
                    return;
                }

                // A second finish event in the same round, from the system or the custom action,
                // returns here because the first one already reset the flag.
                if (!discoveryStarted) {
                    return;
                }

                discoveryStarted = false;
                if (discoveredDevices.size() == 0) {
                    LogUtils.info("Bluetooth device discovery finished. No devices found, try again.");
                } else {
                    LogUtils.info("Bluetooth device discovery finished. "
                            + discoveredDevices.size() + " devices found");
                }
                // Listeners learn that the round ended through onDisconnected, even when nothing
                // was found.
                for (BluetoothCallback t : listeners) {
                    t.onDisconnected();
                }
                break;
            }
        }
    };

    /**
     * Found devices reach each listener through its onDeviceDisconnected callback. Both receivers
     * use this helper for every found report.
     */
    private void notifyDeviceFound(BluetoothDevice device) {
        for (BluetoothCallback t : listeners) {
            t.onDeviceDisconnected(device);
        }
    }

    /**
     * Builds a log label of name, type and bond state, in the form "<name>, DUAL, bounded".
     * Unknown type codes fall back to UNKNOWN, and unknown bond codes to not bounded.
     */
    private String describeDevice(BluetoothDevice device) {
        String result = BluetoothUtils.getDisplayName(device);

        String type;
        switch (device.getType()) {
        case BluetoothDevice.DEVICE_TYPE_CLASSIC:
            type = "CLASSIC";
            break;
        case BluetoothDevice.DEVICE_TYPE_LE:
            type = "LE Only";
            break;
        case BluetoothDevice.DEVICE_TYPE_DUAL:
            type = "DUAL";
            break;
        case BluetoothDevice.DEVICE_TYPE_UNKNOWN:
        default:
            type = "UNKNOWN";
            break;
        }
        result += ", " + type;

        String boundState;
        switch (device.getBondState()) {
        case BluetoothDevice.BOND_NONE:
            boundState = "not bounded";
            break;
        case BluetoothDevice.BOND_BONDING:
            boundState = "bounding";
            break;
        case BluetoothDevice.BOND_BONDED:
            boundState = "bounded";
            break;
        default:
            boundState = "not bounded";
            break;
        }
        result += ", " + boundState;

        return result;
    }

    /**
     * Receives the A2DP and HEADSET proxies requested in init. getProfileProxy delivers them
     * asynchronously, so they can arrive in either order and after init returns.
     */
    private BluetoothProfile.ServiceListener profileListener = new BluetoothProfile.ServiceListener() {

        @Override
        public void onServiceConnected(int profile, BluetoothProfile proxy) {
            // Both profile connections overwrite these static priority values, read through
            // ReflectUtils from the proxy.
            priorityOn = ReflectUtils.getIntFieldValue(BluetoothProfile.class, proxy, "PRIORITY_ON");
            priorityUndefined = ReflectUtils.getIntFieldValue(BluetoothProfile.class, proxy, "PRIORITY_UNDEFINED");
            priorityAutoConnect = ReflectUtils.getIntFieldValue(BluetoothProfile.class, proxy, "PRIORITY_AUTO_CONNECT");
            // A connecting proxy makes the cached flag that getAdapter compares against read as
            // enabled.
            adapterEnabled = true;
            if (profile == BluetoothProfile.HEADSET) {
                LogUtils.debug("HEADSET service connected.");
                headset = (BluetoothHeadset) proxy;
                // A new HeadsetPcmRecorder is made on each HEADSET connection. It shares
                // recorderListener with the session recorder.
                headsetProxy = new HeadsetPcmRecorder(headset);
                headsetProxy.addListener(recorderListener);
            } else if (profile == BluetoothProfile.A2DP) {
                LogUtils.debug("A2DP service connected.");
                a2dp = (BluetoothA2dp) proxy;
            } else {
                LogUtils.debug("BluetoothProfile(" + profile + ") service connected.");
                return;
            }

            // Auto-connect waits for init, for no device being current and for both proxies. In a
            // fresh start this means the second proxy to arrive performs it, and only over its own
            // connected devices.
            if (context == null || !initialized) {
                LogUtils.warn("Not init yet.");
                return;
            }

            if (currentDevice != null || a2dp == null
                    || headset == null) {
                return;
            }

            // The saved last address, compared case-insensitively, is preferred among the devices
            // connected on the proxy that just arrived. Otherwise the first supported cloud-bound
            // device there is taken.
            String lastAddress = HeadsetPrefs.getLastConnectedDevice(context);
            if (TextUtils.isEmpty(lastAddress)) {
                LogUtils.debug("No supported device connection history.");
                return;
            }

            LogUtils.debug("Supported device connection history: " + lastAddress);
            for (BluetoothDevice device : proxy.getConnectedDevices()) {
                if (device.getAddress().equalsIgnoreCase(lastAddress)
                        && BluetoothUtils.isSupportedDevice(device)
                        && CloudBoundedDeviceManager.getInstance().isDeviceBound(device.getAddress())) {
                    LogUtils.debug("Found last connection " + BluetoothUtils.getDisplayName(device)
                            + " is connected " + proxy.getClass().getName() + ", try connect it.");
                    connect(device);
                    return;
                }
            }

            for (BluetoothDevice device : proxy.getConnectedDevices()) {
                if (BluetoothUtils.isSupportedDevice(device) && CloudBoundedDeviceManager.getInstance().isDeviceBound(device.getAddress())) {
                    LogUtils.debug("Found bounded device " + BluetoothUtils.getDisplayName(device)
                            + " is connected " + proxy.getClass().getName() + ", try connect it.");
                    connect(device);
                    return;
                }
            }

            LogUtils.debug("No supported device connected to " + proxy.getClass().getName());
        }

        @Override
        public void onServiceDisconnected(int profile) {
            // Only the HEADSET recorder is stopped and emptied of listeners. The session recorder
            // keeps running.
            if (profile == BluetoothProfile.HEADSET) {
                LogUtils.debug("HEADSET service disconnected.");
                headset = null;
                if (headsetProxy != null) {
                    headsetProxy.removeListener(recorderListener);
                    headsetProxy.stop();
                    headsetProxy.clearListeners();
                }
            } else if (profile == BluetoothProfile.A2DP) {
                LogUtils.debug("A2DP service disconnected.");
                a2dp = null;
            }
        }
    };

    /**
     * Keeps the application context. On the first call only, it creates the Handler on the calling
     * thread's Looper, registers both receivers, starts the session recorder pipeline, builds the
     * state machine and requests both proxies. initialized is set last, so an early proxy callback
     * skips auto-connect.
     */
    public void init(Context context) {
        // The context is replaced on every call, even when the rest of init is skipped.
        this.context = context.getApplicationContext();
        if (!initialized) {
            handler = new Handler();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);
            intentFilter.addAction(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED);
            intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
            intentFilter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
            this.context.registerReceiver(stateReceiver, intentFilter);

            // recorderListener is attached to the session recorder here, and to each HEADSET
            // recorder in onServiceConnected.
            recordManager.addListener(recorderListener);
            audioRecorder.start();

            // The initial state comes from the adapter at this moment. The listener is attached
            // afterwards, so this starting state produces no callback.
            stateHolder = new StateMachine<>(isBluetoothEnabled() ? BluetoothStatus.DISCONNECTED : BluetoothStatus.DISABLED);
            stateHolder.setOnStateChangedListener(stateListener);

            IntentFilter discoveryFilter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
            discoveryFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
            discoveryFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
            discoveryFilter.addAction("comm.suing.bluetooth.action.DISCOVERY_STARTED");
            discoveryFilter.addAction("comm.suing.bluetooth.action.DISCOVERY_FINISHED");
            this.context.registerReceiver(discoveryReceiver, discoveryFilter);

            BluetoothAdapter adapter = getAdapter();
            if (adapter != null) {
                // Both requests answer through profileListener.
                adapter.getProfileProxy(this.context, profileListener, BluetoothProfile.A2DP);
                adapter.getProfileProxy(this.context, profileListener, BluetoothProfile.HEADSET);
            } else {
                LogUtils.warn("BluetoothAdapter is null.");
            }
            initialized = true;
            LogUtils.debug("BluetoothDeviceManager init success.");
            // Only listeners registered before init receive onReset.
            for (BluetoothCallback t : listeners) {
                t.onReset();
            }
        } else {
            LogUtils.warn("BluetoothDeviceManager is already init success.");
        }
    }

    /**
     * Removes every Handler task, including repairTask and any profile retry, and detaches the
     * state listener before resetting the device, so no state change is reported after that. It
     * stops both recorders, drops the current device and unregisters the receivers. Listeners stay
     * registered and receive onReleased.
     */
    public void release() {
        if (initialized) {
            handler.removeCallbacksAndMessages(null);
            stateHolder.setOnStateChangedListener(null);
            if (headsetProxy != null) {
                headsetProxy.removeListener(recorderListener);
                headsetProxy.stop();
                headsetProxy.clearListeners();
            }
            recordManager.removeListener(recorderListener);
            recordManager.stop();
            recordManager.clearListeners();

            audioRecorder.release();

            if (currentDevice != null) {
                currentDevice.reset();
            }
            currentDevice = null;

            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered. A throw on the first call skips the second one.
            try {
                context.unregisterReceiver(stateReceiver);
                context.unregisterReceiver(discoveryReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Clearing context and initialized lets a later init register everything again.
            context = null;
            initialized = false;
            LogUtils.debug("BluetoothDeviceManager released.");
            for (BluetoothCallback t : listeners) {
                t.onReleased();
            }
        } else {
            LogUtils.warn("BluetoothDeviceManager is already released or not init success.");
        }
    }

    /**
     * discovering is set before the system scan starts, because the start handlers ignore events
     * while it is false. The custom start broadcast then opens the round even when startDiscovery
     * returns false. It uses context, so init must have run.
     */
    public void startDiscovery() {
        if (!discovering) {
            discovering = true;
            // The returned flag only changes the log text.
            boolean cancel = getAdapter().startDiscovery();
            LogUtils.debug("Start bluetooth discovery " + (cancel ? "success" : "failed"));
            context.sendBroadcast(new Intent("comm.suing.bluetooth.action.DISCOVERY_STARTED"));
        }
    }

    /**
     * discovering is cleared first, so the system's DISCOVERY_FINISHED is not turned into a
     * restart. The custom finish broadcast then closes the round.
     */
    public void stopDiscovery() {
        if (discovering) {
            discovering = false;
            boolean cancel = getAdapter().cancelDiscovery();
            LogUtils.debug("Cancel bluetooth discovery " + (cancel ? "success" : "failed"));
            context.sendBroadcast(new Intent("comm.suing.bluetooth.action.DISCOVERY_FINISHED"));
        }
    }

    /**
     * Returns null when the session path does not apply and no HEADSET proxy has connected yet.
     */
    public VoiceEventSource getVoiceInput() {
        // Record over the SPP/BLE session when the device supports it, otherwise over the headset profile
        if (currentDevice != null
                && currentDevice.hasConnectionType() && currentDevice.isSessionConnected()
                && currentDevice.isSessionRecordingSupported()) {
            return recordManager;
        }

        return headsetProxy;
    }

    /**
     * Every reported state change passes through here. The optional device in args[0] is forwarded
     * to each listener, and then two follow-up checks run.
     */
    private StateMachine.OnStateChangedListener<BluetoothStatus> stateListener = (prev, curr, args) -> {
        LogUtils.debug("State change from " + prev + " to " + curr);
        for (BluetoothCallback t : listeners) {
            t.onConnectionStateChanged(prev, curr, args != null && args.length > 0
                    ? (BluetoothDevice) args[0] : null);
        }

        // On a drop to DISCONNECTED that does not come from DISABLED, with Bluetooth still on,
        // listeners learn through onDeviceFlagsChanged which profile priorities are off. true
        // means allowed, and a missing proxy counts as allowed. Example: A2DP below priorityOn and
        // HFP allowed gives onDeviceFlagsChanged(device, false, true). Nothing is sent when both
        // are allowed.
        if (prev != BluetoothStatus.DISABLED
                && curr == BluetoothStatus.DISCONNECTED
                && currentDevice != null && isBluetoothEnabled()) {
            final BluetoothDevice bluetoothDevice = currentDevice.getDevice();

            boolean isA2dpPriorityOff = a2dp != null
                    && !isA2dpPriorityAllowed(bluetoothDevice);
            boolean isHfpPriorityOff = headset != null
                    && !isHfpPriorityAllowed(bluetoothDevice);
            if (isA2dpPriorityOff || isHfpPriorityOff) {
                for (BluetoothCallback t : listeners) {
                    t.onDeviceFlagsChanged(bluetoothDevice,
                            !isA2dpPriorityOff, !isHfpPriorityOff);
                }
            }
        }

        // Entering CONNECTED with a device sets the log flag, resets the repair budget and tries
        // an upload at once. If the config has no firmware edition yet, the flag stays set and
        // setDeviceConfig retries the upload later. Any other transition clears the flag.
        if (curr == BluetoothStatus.CONNECTED
                && prev != BluetoothStatus.CONNECTED
                && args.length > 0 && args[0] != null) {
            pendingConnectionLog = true;
            repairCount = 0;
            reportDeviceConfig(currentDevice.getConfig(), currentDevice.getAddress());
        } else {
            pendingConnectionLog = false;
        }
    };

    /**
     * Uploads one connection log when the flag is set, the config has a non-empty firmware edition
     * and the address maps to a cloud-bound device entry. Otherwise it changes nothing.
     * synchronized so that of two concurrent callers, only one sees the flag set and uploads.
     */
    public synchronized void reportDeviceConfig(DeviceConfig deviceConfig, String deviceAddress) {
        CloudBoundedDeviceInfo deviceInfo = CloudBoundedDeviceManager.getInstance().getDeviceByMac(deviceAddress);
        LogUtils.debug(" needUploadConnectionLog = " + pendingConnectionLog + ", config = " + deviceConfig + ", deviceInfo = " + deviceInfo);
        if (pendingConnectionLog && deviceConfig != null && !TextUtils.isEmpty(deviceConfig.getFirmwareEdition())
                && deviceInfo != null) {
            CloudBoundedDeviceManager.getInstance().uploadConnectionLog(HeadsetPrefs.getPhoneId(context), deviceInfo.getId(),
                    deviceConfig.getFirmwareEdition(), null);
            pendingConnectionLog = false;
        }
    }

    /**
     * Returns the default adapter. If it is null, or its enabled state differs from
     * adapterEnabled, resetAdapter is tried and the cache is refreshed from its result. Example:
     * the cache says on and the adapter reports off, so the adapter is reset and adapterEnabled
     * follows the new adapter. The result may be null.
     */
    @Nullable
    public synchronized BluetoothAdapter getAdapter() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || adapter.isEnabled() != adapterEnabled) {
            BluetoothAdapter newAdapter = resetAdapter();
            adapterEnabled = newAdapter != null && newAdapter.isEnabled();
            adapter = newAdapter;
        }
        return adapter;
    }

    public boolean isBluetoothEnabled() {
        BluetoothAdapter adapter = getAdapter();
        if (adapter != null) {
            return adapter.isEnabled();
        }
        return false;
    }

    /**
     * False while the adapter is off, even if discovering was left set.
     */
    public boolean isDiscovering() {
        return isBluetoothEnabled() && discovering;
    }

    /**
     * Returns the adapter's enable or disable result, or false with no adapter. The actual change
     * arrives later as ACTION_STATE_CHANGED.
     */
    public boolean setBluetoothEnabled(boolean enable) {
        LogUtils.debug("setBluetoothEnabled enabled = " + enable);

        BluetoothAdapter adapter = getAdapter();
        if (adapter != null) {
            return enable ? adapter.enable() : adapter.disable();
        }
        return false;
    }

    public boolean isCurrentDeviceConnected() {
        return currentDevice != null && isFullyConnected(currentDevice.getDevice());
    }

    /**
     * Before init there is no state machine, so DISCONNECTED is reported even when Bluetooth is
     * off.
     */
    public BluetoothStatus getStatus() {
        return stateHolder != null ? stateHolder.getState() : BluetoothStatus.DISCONNECTED;
    }

    public MobileAccessoryDevice getCurrentDevice() {
        return currentDevice;
    }

    /**
     * Queries the proxy directly rather than the state stored on currentDevice. Returns false
     * while the A2DP proxy is absent.
     */
    public boolean isA2dpConnected(BluetoothDevice device) {
        if (a2dp != null) {
            int state = a2dp.getConnectionState(device);
            LogUtils.debug("A2DP connection state of " + BluetoothUtils.getDisplayName(device) + " is "
                    + BluetoothUtils.stateToString(state));
            return state == BluetoothProfile.STATE_CONNECTED;
        }
        return false;
    }

    public boolean isHfpConnected(BluetoothDevice device) {
        if (headset != null) {
            int state = headset.getConnectionState(device);
            LogUtils.debug("HFP connection state of " + BluetoothUtils.getDisplayName(device) + " is "
                    + BluetoothUtils.stateToString(state));
            return state == BluetoothProfile.STATE_CONNECTED;
        }
        return false;
    }

    /**
     * Reads the hidden getPriority through reflection. It returns priorityUndefined when the SDK
     * check at P passes, the proxy is absent or the call throws.
     */
    private int getA2dpPriority(BluetoothDevice device) {
        int priority = priorityUndefined;
        // BluetoothA2dp.getPriority() is limited in Android 9.0
        if (AppUtils.isSdkVersionAbove(context, Build.VERSION_CODES.P)) {
            LogUtils.warn("Not support obtain priority of A2DP, "
                    + "BluetoothA2dp.getPriority() is limited by greylist-max-p");
            return priority;
        }
        if (a2dp != null) {
            try {
                Method getPriority = BluetoothA2dp.class.getDeclaredMethod(
                        "getPriority", BluetoothDevice.class);
                getPriority.setAccessible(true);
                priority = (int) getPriority.invoke(a2dp, device);
                LogUtils.debug("A2DP priority of " + BluetoothUtils.getDisplayName(device) + " is " + priority);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return priority;
    }

    /**
     * A priority at or above priorityOn counts as allowed. The method returns true outright when
     * the SDK check at P passes, since the value cannot be read then, and false when the proxy is
     * absent.
     */
    private boolean isA2dpPriorityAllowed(BluetoothDevice device) {
        // BluetoothA2dp.getPriority() is limited in Android 9.0
        if (AppUtils.isSdkVersionAbove(context, Build.VERSION_CODES.P)) {
            LogUtils.warn("Not support obtain priority of A2DP, "
                    + "BluetoothA2dp.getPriority() is limited by greylist-max-p");
            return true;
        }
        if (a2dp != null) {
            try {
                int priority = getA2dpPriority(device);
                return priority >= priorityOn;
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            LogUtils.warn("A2DP service is not connected");
        }
        return false;
    }

    /**
     * Sets the device's A2DP priority to priorityAutoConnect through reflection. It returns false
     * when the SDK check at O passes, the proxy is absent or the call throws, and connectA2dp then
     * gives up.
     */
    private boolean setA2dpPriority(BluetoothDevice device) {
        // BluetoothA2dp.setPriority() is limited in Android 8.0
        if (AppUtils.isSdkVersionAbove(context, Build.VERSION_CODES.O)) {
            LogUtils.warn("Not support change priority of A2DP, "
                    + "BluetoothA2dp.setPriority() is limited by greylist-max-o");
            return false;
        }
        if (a2dp != null) {
            try {
                Method setPriority = BluetoothA2dp.class.getDeclaredMethod(
                        "setPriority", BluetoothDevice.class, int.class);
                setPriority.setAccessible(true);
                setPriority.invoke(a2dp, device, priorityAutoConnect);
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            LogUtils.warn("A2DP service is not connected");
        }
        return false;
    }

    /**
     * Same as getA2dpPriority but with no SDK check. Any failure leaves priorityUndefined.
     */
    private int getHfpPriority(BluetoothDevice device) {
        int priority = priorityUndefined;
        if (headset != null) {
            try {
                Method getPriority = BluetoothHeadset.class.getDeclaredMethod(
                        "getPriority", BluetoothDevice.class);
                getPriority.setAccessible(true);
                priority = (int) getPriority.invoke(headset, device);
                LogUtils.debug("HFP priority of " + BluetoothUtils.getDisplayName(device) + " is " + priority);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return priority;
    }

    /**
     * Allowed when the read priority is at least priorityOn. Returns false when the HEADSET proxy
     * is absent.
     */
    private boolean isHfpPriorityAllowed(BluetoothDevice device) {
        if (headset != null) {
            try {
                int priority = getHfpPriority(device);
                return priority >= priorityOn;
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            LogUtils.warn("HEADSET service is not connected");
        }
        return false;
    }

    /**
     * Sets the HFP priority to priorityAutoConnect through reflection. Returns false when the
     * proxy is absent or the call throws.
     */
    private boolean setHfpPriority(BluetoothDevice device) {
        if (headset != null) {
            try {
                Method setPriority = BluetoothHeadset.class.getDeclaredMethod(
                        "setPriority", BluetoothDevice.class, int.class);
                setPriority.setAccessible(true);
                setPriority.invoke(headset, device, priorityAutoConnect);
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            LogUtils.warn("HEADSET service is not connected");
        }
        return false;
    }

    /**
     * When the priority is not allowed, it is raised first, and the connection is abandoned if
     * that fails. Then the hidden connect is called through reflection and its boolean is
     * returned. The link itself is reported later through the A2DP connection broadcast.
     */
    private boolean connectA2dp(BluetoothDevice device) {
        if (a2dp != null) {
            try {
                LogUtils.debug("connect A2DP to " + BluetoothUtils.getDisplayName(device));
                // The priority must allow the profile first, or the connection is abandoned as
                // disabled by the system.
                if (!isA2dpPriorityAllowed(device) && !setA2dpPriority(device)) {
                    LogUtils.warn("A2DP is disabled by system on " + BluetoothUtils.getDisplayName(device));
                    return false;
                }
                Method connect = BluetoothA2dp.class.getDeclaredMethod(
                        "connect", BluetoothDevice.class);
                connect.setAccessible(true);
                return (boolean) connect.invoke(a2dp, device);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Same order as connectA2dp: check the priority, raise it if needed, then call the hidden HFP
     * connect.
     */
    private boolean connectHfp(BluetoothDevice device) {
        if (headset != null) {
            try {
                LogUtils.debug("connect HFP to " + BluetoothUtils.getDisplayName(device));
                if (!isHfpPriorityAllowed(device) && !setHfpPriority(device)) {
                    LogUtils.warn("HFP is disabled by system on " + BluetoothUtils.getDisplayName(device));
                    return false;
                }
                Method connect = BluetoothHeadset.class.getDeclaredMethod(
                        "connect", BluetoothDevice.class);
                connect.setAccessible(true);
                return (boolean) connect.invoke(headset, device);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Calls the hidden disconnect through reflection. Any exception is printed and gives false.
     */
    private boolean disconnectA2dp(BluetoothDevice device) {
        if (a2dp != null) {
            try {
                LogUtils.debug("disconnect A2DP from " + BluetoothUtils.getDisplayName(device));
                Method disconnect = BluetoothA2dp.class.getDeclaredMethod(
                        "disconnect", BluetoothDevice.class);
                return (boolean) disconnect.invoke(a2dp, device);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Calls the hidden HFP disconnect through reflection. False when the proxy is absent or the
     * call throws.
     */
    private boolean disconnectHfp(BluetoothDevice device) {
        if (headset != null) {
            try {
                LogUtils.debug("disconnect HFP from " + BluetoothUtils.getDisplayName(device));
                Method disconnect = BluetoothHeadset.class.getDeclaredMethod(
                        "disconnect", BluetoothDevice.class);
                return (boolean) disconnect.invoke(headset, device);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Cancels a queued repair and marks REQUEST_DISCONNECT before tearing down the links, so the
     * disconnect broadcasts that follow do not schedule a new repair. It returns true whenever a
     * current device exists, whatever each teardown returns. The device stays current. It needs
     * init for the Handler.
     */
    public boolean disconnectCurrentDevice() {
        handler.removeCallbacks(repairTask);
        if (currentDevice != null) {
            currentDevice.setRequestState(MobileAccessoryDevice.RequestConnectionState.REQUEST_DISCONNECT);
            final BluetoothDevice device = currentDevice.getDevice();
            LogUtils.debug("disconnect current device " + BluetoothUtils.getDisplayName(device));
            if (currentDevice.isHfpActive()) {
                disconnectHfp(device);
            }
            if (currentDevice.isA2dpActive()) {
                disconnectA2dp(device);
            }
            // The session is closed when it is pending or connected, so an attempt still in
            // progress is stopped too.
            if ((currentDevice.isSessionPending() || currentDevice.isSessionConnected())) {
                currentDevice.disconnect();
            }
            return true;
        }
        return false;
    }

    /**
     * Clears the static adapter instance through reflection, so getDefaultAdapter builds a new
     * one. When the SDK check at O passes, it just returns the current default adapter. A
     * reflection failure returns null.
     */
    private BluetoothAdapter resetAdapter() {
        // Changing BluetoothAdapter.sAdapter is limited from Android 8.0
        if (AppUtils.isSdkVersionAbove(context, Build.VERSION_CODES.O)) {
            LogUtils.warn("Not support change BluetoothAdapter.sAdapter, "
                    + "it is limited by greylist-max-o");
            return BluetoothAdapter.getDefaultAdapter();
        }
        try {
            LogUtils.debug("reset BluetoothAdapter");
            Field field = BluetoothAdapter.class.getDeclaredField("sAdapter");
            field.setAccessible(true);
            field.set(BluetoothAdapter.class, null);
            BluetoothAdapter newAdapter = BluetoothAdapter.getDefaultAdapter();
            LogUtils.debug("reset BluetoothAdapter success. adapter = " + newAdapter);
            return newAdapter;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Makes the device current and drives it toward fully connected. Returns false only when
     * Bluetooth is off, the accessory cannot be created or a needed profile refuses. true means
     * the attempt started; completion arrives later through broadcasts and the session callbacks.
     */
    public boolean connect(BluetoothDevice device) {
        // A new attempt resets the repair budget and drops any queued repair.
        cancelRepair();
        LogUtils.debug("Try connect to " + BluetoothUtils.getDisplayName(device));
        if (!isBluetoothEnabled()) {
            return false;
        }

        // Checked before the address is saved, so confirming a device that is already complete
        // does not rewrite the last connected address.
        if (isFullyConnected(device)) {
            LogUtils.debug("Already connected to " + BluetoothUtils.getDisplayName(device));
            stateHolder.setState(BluetoothStatus.CONNECTED, device);
            return true;
        }

        HeadsetPrefs.setLastConnectedDevice(context, device.getAddress());
        boolean same = currentDevice != null
                && currentDevice.getAddress().equals(device.getAddress());
        // The old accessory is disconnected and reset before a new one takes its place.
        if (!same) {
            if (currentDevice != null) {
                currentDevice.disconnect();
                currentDevice.reset();
            }

            // commandListener is handed to the new accessory here, so session events for it come
            // back to this class.
            currentDevice = BluetoothUtils.createAccessory(context, device, commandListener);
            LogUtils.debug("Create a new device: " + currentDevice);
            if (currentDevice == null) {
                LogUtils.warn("Failed to connected to " + BluetoothUtils.getDisplayName(device)
                        + ", create MobileAccessoryDevice failed.");
                stateHolder.setState(BluetoothStatus.DISCONNECTED, device);
                return false;
            }
        }

        // CONNECTING and REQUEST_CONNECT are set before any link request, so a drop during the
        // attempt can trigger a repair.
        stateHolder.setState(BluetoothStatus.CONNECTING, device);
        currentDevice.setRequestState(MobileAccessoryDevice.RequestConnectionState.REQUEST_CONNECT);

        // Profile states are copied from the proxies, because broadcasts for this device may have
        // arrived before it became current.
        if (a2dp != null) {
            currentDevice.setA2dpState(a2dp.getConnectionState(currentDevice.getDevice()));
        }
        if (headset != null) {
            currentDevice.setHfpState(headset.getConnectionState(currentDevice.getDevice()));
        }

        // Checked again after the copy, because both profiles and the session may already be up
        // for a device that was current before.
        if (isFullyConnected(device)) {
            stateHolder.setState(BluetoothStatus.CONNECTED, device);
            return true;
        }

        // An unbonded device only starts bonding, and the bond broadcast continues with the
        // profiles. When the session is up, not needed or BLE, missing profiles are requested
        // first, and the session starts here only if none were needed. Otherwise it waits for the
        // profile CONNECTED broadcasts. A non-BLE session that is still down is started first, and
        // its connect callback requests the profiles.
        if (device.getBondState() == BluetoothDevice.BOND_NONE) {
            device.createBond();
        } else if (currentDevice.isSessionConnected()
                || !currentDevice.hasConnectionType()
                || currentDevice.getConnectionType() == MobileAccessoryDevice.ConnectionType.BLE) {
            boolean shouldStartSession = true;

            if (currentDevice.isHfpSupported()
                    && !currentDevice.isHfpActive()) {
                // A refused HFP request ends the attempt before A2DP is tried.
                if (!connectHfp(device)) {
                    LogUtils.warn("Failed to connect HFP of " + BluetoothUtils.getDisplayName(device));
                    stateHolder.setState(BluetoothStatus.DISCONNECTED, device);
                    return false;
                }
                shouldStartSession = false;
            }
            if (currentDevice.isA2dpSupported() && !currentDevice.isA2dpActive()) {
                if (!connectA2dp(device)) {
                    LogUtils.warn("Failed to connect A2DP of " + BluetoothUtils.getDisplayName(device));
                    stateHolder.setState(BluetoothStatus.DISCONNECTED, device);
                    return false;
                }
                shouldStartSession = false;
            }
            if (shouldStartSession) {
                currentDevice.connect();
            }
        } else {
            currentDevice.connect();
        }

        return true;
    }

    /**
     * For the current address it reconnects only when the device is incomplete, and returns true
     * either way. Otherwise the current device is disconnected and dropped, the address is saved,
     * and a device with that exact, case-sensitive address is looked up in discovered, bonded,
     * A2DP-connected and then HFP-connected devices. Returns false when none matches.
     */
    public boolean connectByAddress(String address) {
        if (currentDevice != null
                && currentDevice.getAddress().equals(address)) {
            if (!isFullyConnected(currentDevice.getDevice())) {
                connect(currentDevice.getDevice());
            }
            return true;
        }

        // disconnectCurrentDevice marks REQUEST_DISCONNECT, and nulling currentDevice afterwards
        // means the teardown broadcasts no longer match it, so they only set DISCONNECTED.
        disconnectCurrentDevice();
        if (currentDevice != null) {
            currentDevice.reset();
        }
        currentDevice = null;

        // Saved even when the lookup below finds nothing.
        HeadsetPrefs.setLastConnectedDevice(context, address);

        BluetoothDevice device = null;
        for (BluetoothDevice bd : discoveredDevices.values()) {
            if (!bd.getAddress().equals(address)) {
                continue;
            }

            device = bd;
            break;
        }
        if (device == null) {
            // Example: a device paired earlier but not seen in this discovery round is found here,
            // in the second search.
            for (BluetoothDevice bd : getAdapter().getBondedDevices()) {
                if (!bd.getAddress().equals(address)) {
                    continue;
                }

                device = bd;
                break;
            }
        }
        if (device == null && a2dp != null) {
            for (BluetoothDevice bd : a2dp.getConnectedDevices()) {
                if (!bd.getAddress().equals(address)) {
                    continue;
                }

                device = bd;
                break;
            }
        }
        if (device == null && headset != null) {
            for (BluetoothDevice bd : headset.getConnectedDevices()) {
                if (!bd.getAddress().equals(address)) {
                    continue;
                }

                device = bd;
                break;
            }
        }

        if (device == null) {
            return false;
        }

        return connect(device);
    }

    /**
     * Returns false, doing nothing, while a still-bound current device exists. An unbound current
     * device is disconnected but stays current, and the search goes on. Order: saved address on
     * A2DP, any supported bound device on A2DP, then the same two on HFP. Returns true once
     * connect is called, whatever it returns.
     */
    public boolean connectLastSupportedDevice() {
        if (currentDevice != null) {
            if (! CloudBoundedDeviceManager.getInstance().isDeviceBound(currentDevice.getAddress())) {
                LogUtils.debug(BluetoothUtils.getDisplayName(currentDevice.getDevice()) +
                        " is not cloud bounded anymore, disconnected it.");
                disconnectCurrentDevice();
            } else {
                return false;
            }
        }

        // A null saved address never matches below, since equalsIgnoreCase(null) is false.
        String lastAddress = HeadsetPrefs.getLastConnectedDevice(context);
        if (a2dp != null) {
            for (BluetoothDevice device : a2dp.getConnectedDevices()) {
                if (device.getAddress().equalsIgnoreCase(lastAddress)
                        && BluetoothUtils.isSupportedDevice(device)
                        && CloudBoundedDeviceManager.getInstance().isDeviceBound(device.getAddress())) {
                    LogUtils.debug("Found last connection " + BluetoothUtils.getDisplayName(device)
                            + " is connected A2DP, try connect it.");
                    connect(device);
                    return true;
                }
            }

            for (BluetoothDevice device : a2dp.getConnectedDevices()) {
                if (BluetoothUtils.isSupportedDevice(device) && CloudBoundedDeviceManager.getInstance().isDeviceBound(device.getAddress())) {
                    LogUtils.debug("Found supported device " + BluetoothUtils.getDisplayName(device)
                            + " is connected A2DP, try connect it.");
                    connect(device);
                    return true;
                }
            }
        }

        if (headset != null) {
            for (BluetoothDevice device : headset.getConnectedDevices()) {
                if (device.getAddress().equalsIgnoreCase(lastAddress)
                        && BluetoothUtils.isSupportedDevice(device)
                        && CloudBoundedDeviceManager.getInstance().isDeviceBound(device.getAddress())) {
                    LogUtils.debug("Found last connection " + BluetoothUtils.getDisplayName(device)
                            + " is connected HFP, try connect it.");
                    connect(device);
                    return true;
                }
            }

            for (BluetoothDevice device : headset.getConnectedDevices()) {
                if (BluetoothUtils.isSupportedDevice(device) && CloudBoundedDeviceManager.getInstance().isDeviceBound(device.getAddress())) {
                    LogUtils.debug("Found supported device " + BluetoothUtils.getDisplayName(device)
                            + " is connected HFP, try connect it.");
                    connect(device);
                    return true;
                }
            }
        }

        LogUtils.warn("No supported device connected.");
        return false;
    }

    /**
     * Calls the hidden removeBond through reflection. The bond change itself is reported later as
     * ACTION_BOND_STATE_CHANGED.
     */
    public boolean removeBond(BluetoothDevice device) {
        LogUtils.debug("Remove bound of " + BluetoothUtils.getDisplayName(device));
        try {
            Method removeBond = BluetoothDevice.class.getDeclaredMethod("removeBond");
            removeBond.setAccessible(true);
            return (boolean) removeBond.invoke(device);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Exact address match among bonded devices. Any exception in the search, including one from a
     * null adapter, is printed and gives false.
     */
    public boolean removeBondByAddress(String address) {
        LogUtils.debug("Remove bound of " + address);
        try {
            for (final BluetoothDevice bd : getAdapter().getBondedDevices()) {
                if (bd.getAddress().equals(address)) {
                    return removeBond(bd);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Drops a connected BLE session when neither classic profile is connected. The
     * profile-disconnect branches call it just before scheduleRepair.
     */
    private void disconnectBleIfIdle() {
        if (currentDevice == null) {
            return;
        }

        if (currentDevice.isSessionConnected()
                && currentDevice.getConnectionType() == MobileAccessoryDevice.ConnectionType.BLE
                && !currentDevice.isHfpConnected()
                && !currentDevice.isA2dpConnected()) {
            LogUtils.debug("Current bluetooth device " + BluetoothUtils.getDisplayName(currentDevice.getDevice())
                    + " is disconnected both A2DP and HFP, "
                    + "so disconnect BLE right now.");
            currentDevice.disconnect();
        }
    }

    /**
     * Removing first keeps at most one repairTask queued. Back-to-back disconnect events therefore
     * restart the 2000 ms delay instead of stacking runs.
     */
    private void scheduleRepair() {
        handler.removeCallbacks(repairTask);
        handler.postDelayed(repairTask, 2000);
    }

    private void cancelRepair() {
        repairCount = 0;
        handler.removeCallbacks(repairTask);
    }

    /**
     * Counts repair runs since the last connect or CONNECTED transition, which both reset it to 0.
     */
    private int repairCount = 0;

    /**
     * Each run checks, in order: the adapter is on, a current device is still requested to
     * connect, the budget remains, the device is bonded, no OTA is running, and something is still
     * connected. Only then are missing HFP, A2DP and session links restarted, in that order, with
     * CONNECTING set before each. A run never reschedules itself; more runs come only from later
     * disconnect events.
     */
    private Runnable repairTask = new Runnable() {
        @Override
        public void run() {
            if (!isBluetoothEnabled()) {
                LogUtils.debug("Bluetooth is disabled, do not repair connection.");
                return;
            }
            if (currentDevice == null
                    || currentDevice.getRequestState()
                    == MobileAccessoryDevice.RequestConnectionState.REQUEST_DISCONNECT) {
                LogUtils.debug("Current device is null or request disconnected, do not repair connection.");
                return;
            }

            final BluetoothDevice device = currentDevice.getDevice();
            // The count rises before the bond and OTA checks, so those runs use up budget too.
            // Example: runs one to three set the count to 1, 2 and 3, and the fourth run finds 3,
            // reports DISCONNECTED and stops.
            if (repairCount < 3) {
                repairCount++;
            } else {
                LogUtils.warn("Try repair over 3 times, quit it.");
                stateHolder.setState(BluetoothStatus.DISCONNECTED, device);
                return;
            }

            if (device.getBondState() == BluetoothDevice.BOND_NONE) {
                LogUtils.debug(BluetoothUtils.getDisplayName(device) + " is unbound, do not repair it.");
                return;
            }

            if (currentDevice.isOtaInProgress()) {
                LogUtils.debug(BluetoothUtils.getDisplayName(device) + " is disconnect with OTA upgrade, do not repair it.");
                return;
            }

            // When nothing at all is left connected, the device is treated as gone and fully
            // disconnected rather than repaired.
            if (!currentDevice.isSessionConnected()
                    && !currentDevice.isHfpConnected()
                    && !currentDevice.isA2dpConnected()) {
                LogUtils.debug(BluetoothUtils.getDisplayName(device) + " is completely disconnect, do not repair it.");
                currentDevice.disconnect();
                stateHolder.setState(BluetoothStatus.DISCONNECTED, device);
                return;
            }

            LogUtils.debug("Try repair connection of " + BluetoothUtils.getDisplayName(device));

            // A refused HFP request ends this run with DISCONNECTED, and A2DP and the session are
            // not tried.
            if (currentDevice.isHfpSupported()
                    && !currentDevice.isHfpActive()) {
                LogUtils.verbose("Try repair HFP of " + BluetoothUtils.getDisplayName(device));
                stateHolder.setState(BluetoothStatus.CONNECTING, device);
                if (!connectHfp(device)) {
                    LogUtils.warn("Failed to repair HFP of " + BluetoothUtils.getDisplayName(device));
                    stateHolder.setState(BluetoothStatus.DISCONNECTED, device);
                    return;
                }
            }
            if (currentDevice.isA2dpSupported() && !currentDevice.isA2dpActive()) {
                LogUtils.verbose("Try repair A2DP of " + BluetoothUtils.getDisplayName(device));
                stateHolder.setState(BluetoothStatus.CONNECTING, device);
                if (!connectA2dp(device)) {
                    LogUtils.warn("Failed to repair A2DP of " + BluetoothUtils.getDisplayName(device));
                    stateHolder.setState(BluetoothStatus.DISCONNECTED, device);
                    return;
                }
            }
            // The session is restarted only for accessories that have a connection type.
            if (currentDevice.hasConnectionType()
                    && !currentDevice.isSessionConnected()) {
                LogUtils.verbose("Try repair SPP/BLE session of " + BluetoothUtils.getDisplayName(device));
                stateHolder.setState(BluetoothStatus.CONNECTING, device);
                currentDevice.connect();
            }
        }
    };

    /**
     * Callbacks from the accessory created in connect. Session connect and session loss update the
     * state machine, config, status and data events go to the listeners, and audio goes to the
     * session recorder.
     */
    private HeadsetCommandSender commandListener = new HeadsetCommandSender() {
        @Override
        public void connectDevice(BluetoothDevice device) {
            if (currentDevice != null && currentDevice.getAddress().equals(device.getAddress())) {
                LogUtils.info("Current bluetooth device " + BluetoothUtils.getDisplayName(device)
                        + " is connected SPP/BLE session");
            } else {
                LogUtils.info("Bluetooth device " + BluetoothUtils.getDisplayName(device)
                        + " is connected SPP/BLE session");
            }

            if (isFullyConnected(device)) {
                // The current device's object is reported. Its address equals the argument's,
                // because isFullyConnected has just matched them.
                stateHolder.setState(BluetoothStatus.CONNECTED, currentDevice.getDevice());
                return;
            }

            // createBond only starts pairing. The requests below can be refused until it
            // completes, and then the 5000 ms retry or the bond broadcast requests the profiles
            // again.
            if (device.getBondState() != BluetoothDevice.BOND_BONDED) {
                device.createBond();
            }

            if (currentDevice.isA2dpSupported()
                    && !currentDevice.isA2dpActive()
                    && !connectA2dp(device)) {
                LogUtils.warn("A2DP of " + BluetoothUtils.getDisplayName(device)
                        + " is not available, try connect it 5s later.");
                handler.postDelayed(new A2dpRepairTask(device), 5000);
            }

            if (currentDevice.isHfpSupported()
                    && !currentDevice.isHfpActive()
                    && !connectHfp(device)) {
                LogUtils.warn("HFP of " + BluetoothUtils.getDisplayName(device)
                        + " is not available, try connect it 5s later.");
                handler.postDelayed(new HfpRepairTask(device), 5000);
            }
        }

        @Override
        public void disconnectDevice(BluetoothDevice device) {
            LogUtils.debug("Failed connect SPP/BLE session to " + BluetoothUtils.getDisplayName(device));
            if (stateHolder.getState() != BluetoothStatus.DISABLED
                    && (currentDevice == null
                    || currentDevice.getAddress().equals(device.getAddress()))) {
                stateHolder.setState(BluetoothStatus.DISCONNECTED, device);
            }
        }

        @Override
        public void selectDevice(BluetoothDevice device) {
            if (currentDevice != null && currentDevice.getAddress().equals(device.getAddress())) {
                LogUtils.info("Current bluetooth device " + BluetoothUtils.getDisplayName(device)
                        + " is disconnected SPP/BLE session");
            } else {
                LogUtils.info("Bluetooth device " + BluetoothUtils.getDisplayName(device)
                        + " is disconnected SPP/BLE session");
            }

            if (stateHolder.getState() == BluetoothStatus.DISABLED
                    || (currentDevice != null
                    && !currentDevice.getAddress().equals(device.getAddress()))) {
                return;
            }

            stateHolder.setState(BluetoothStatus.DISCONNECTED, device);
            if (currentDevice != null
                    && currentDevice.getRequestState()
                    == MobileAccessoryDevice.RequestConnectionState.REQUEST_CONNECT) {
                scheduleRepair();
            }
        }

        @Override
        public boolean isWakeupTypeEnabled(WakeupType wakeupType) {
            if(!isFullyConnected(currentDevice.getDevice())) {
                return false;
            }

            boolean intercept = false;
            for (BluetoothCallback t : listeners) {
                boolean intercepted = t.isWakeupSupported(wakeupType);
                if (intercepted) {
                    LogUtils.debug("Wakeup event is intercepted by " + t.getClass().getName());
                }
                intercept |= intercepted;
            }
            if (intercept) {
                return false;
            }

            boolean enable = false;
            for (BluetoothCallback t : listeners) {
                enable |= t.isWakeupEnabled(wakeupType);
            }
            return enable;
        }

        @Override
        public boolean isConnected() {
            boolean connected = false;
            for (BluetoothCallback t : listeners) {
                connected |= t.onReady();
            }
            return connected;
        }

        @Override
        public void setFarfieldWakeup(boolean enable) {
            for (BluetoothCallback t : listeners) {
                t.onSwitchChanged(enable);
            }
        }

        @Override
        public void setWakeupMode(int mode) {
            for (BluetoothCallback t : listeners) {
                t.onStateChanged(mode);
            }
        }

        @Override
        public void setDeviceConfig(DeviceConfig config) {
            if (currentDevice != null) {
                reportDeviceConfig(config, currentDevice.getAddress());
            }
            for (BluetoothCallback t : listeners) {
                t.onConfigChanged(config);
            }
        }

        @Override
        public void updateTwsStatus(TWSStatus twsStatus) {
            for (BluetoothCallback t : listeners) {
                t.onTwsStatusChanged(twsStatus);
            }
        }

        @Override
        public void setCustomKeyMap(Map<CustomKeyAction, CustomKeyFunction> customKeyMap) {
            for (BluetoothCallback t : listeners) {
                t.onCustomKeyMapChanged(customKeyMap);
            }
        }

        @Override
        public void disconnect() {
            recordManager.onError(0, "Device recording error.");
        }

        @Override
        public boolean stopRecording() {
            return recordManager.stop();
        }

        @Override
        public void sendData(byte[] buffer, int length) {
            if (recordManager.isAvailable()) {
                recordManager.feedData(buffer, length);
                audioRecorder.writeOpus(buffer, length);
            }
        }

        @Override
        public void writeBytes(byte[] buffer, int length) {
            for (BluetoothCallback t : listeners) {
                t.onDataReceived(buffer, length);
            }
        }

        @Override
        public void sendCommand(BaseCommand command) {
            for (BluetoothCallback t : listeners) {
                t.onCommandResult(command);
            }
        }

        @Override
        public void sendOtaData(byte[] buffer, int length) {
            for (BluetoothCallback t : listeners) {
                t.onDataSent(buffer, length);
            }
        }
    };

    /**
     * Duplicates are detected with equals and ignored. A listener added after init does not
     * receive the onReset sent there.
     */
    public void addListener(BluetoothCallback callback) {
        if (!listeners.contains(callback)) {
            listeners.add(callback);
        }
    }

    public void removeListener(BluetoothCallback callback) {
        listeners.remove(callback);
    }

    /**
     * True only for the current device when its session (if it has a connection type), A2DP (if
     * supported) and HFP (if supported) all report connected through currentDevice's own flags.
     * Example: no connection type, A2DP supported and connected, HFP unsupported gives true.
     */
    private boolean isFullyConnected(BluetoothDevice device) {
        if (currentDevice == null) {
            LogUtils.verbose(BluetoothUtils.getDisplayName(device) + " not completely connected. currentDevice is null.");
            return false;
        }
        if (device == null) {
            LogUtils.verbose(BluetoothUtils.getDisplayName(device) + " not completely connected. device is null.");
            return false;
        }
        if (!currentDevice.getDevice().getAddress().equals(device.getAddress())) {
            LogUtils.verbose(BluetoothUtils.getDisplayName(device) + " not completely connected. currentDevice is not this device.");
            return false;
        }
        if (currentDevice.hasConnectionType() && !currentDevice.isSessionConnected()) {
            LogUtils.verbose(BluetoothUtils.getDisplayName(device) + " not completely connected. Session is not connected.");
            return false;
        }
        if (currentDevice.isA2dpSupported() && !currentDevice.isA2dpConnected()) {
            LogUtils.verbose(BluetoothUtils.getDisplayName(device) + " not completely connected. A2DP is not connected.");
            return false;
        }
        if (currentDevice.isHfpSupported() && !currentDevice.isHfpConnected()) {
            LogUtils.verbose(BluetoothUtils.getDisplayName(device) + " not completely connected. HFP is not connected.");
            return false;
        }
        return true;
    }

    /**
     * Both recorders are created with the manager and reused across init and release cycles.
     */
    private SppPcmRecorder recordManager = new SppPcmRecorder();
    private PcmCacheWriter audioRecorder = new PcmCacheWriter();

    /**
     * Union of the A2DP- and HFP-connected devices, each re-queried for STATE_CONNECTED, with A2DP
     * first. A device on both is listed once, because BluetoothDevice.equals compares addresses.
     */
    List<BluetoothDevice> getConnectedDevices() {
        List<BluetoothDevice> devices = new ArrayList<>();
        if (a2dp != null) {
            for (BluetoothDevice device : a2dp.getConnectedDevices()) {
                if (a2dp.getConnectionState(device) != BluetoothA2dp.STATE_CONNECTED) {
                    continue;
                }
                devices.add(device);
            }
        }
        if (headset != null) {
            for (BluetoothDevice device : headset.getConnectedDevices()) {
                if (devices.contains(device)) {
                    continue;
                }
                if (headset.getConnectionState(device) != BluetoothHeadset.STATE_CONNECTED) {
                    continue;
                }
                devices.add(device);
            }
        }

        return devices;
    }

    /**
     * Listens to both recorders. Start and stop switch the cache writer's recording and notify the
     * current device through onResume and onDeviceReady. PCM is written to the cache, and errors
     * go to the device through onStatusChanged.
     */
    private VoiceEventListener recorderListener = new VoiceEventListener() {
        @Override
        public void onStart() {
            LogUtils.debug("onPcmRecorderStarted");
            audioRecorder.startRecording();
            if (currentDevice != null) {
                currentDevice.onResume();
            }
        }

        @Override
        public void onStop() {
            LogUtils.debug("onPcmRecorderStopped");
            audioRecorder.stopRecording();
            if (currentDevice != null) {
                currentDevice.onDeviceReady();
            }
        }

        @Override
        public void onAudioData(@NonNull byte[] data, int size) {
            audioRecorder.writePcm(data, size);
        }

        @Override
        public void onError(int error, String message) {
            LogUtils.warn("onPcmRecorderError " + error + ", " + message);
            if (currentDevice != null) {
                currentDevice.onStatusChanged(error, message);
            }
        }
    };

    private BluetoothDeviceManager() {
    }

    /**
     * Class initialization runs once, so the single instance is created on the first getInstance
     * call.
     */
    private static class SingletonHolder {
        static BluetoothDeviceManager instance = new BluetoothDeviceManager();
    }

    public static BluetoothDeviceManager getInstance() {
        return SingletonHolder.instance;
    }
}
