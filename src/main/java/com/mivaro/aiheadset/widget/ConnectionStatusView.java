/*
 * Base layout that tracks whether one cloud-bound headset, identified by the MAC address in
 * deviceInfo, is connected, and drives connecting to it. While the view is attached and visible it
 * registers an adapter-state broadcast receiver and a BluetoothDeviceManager listener, and it
 * removes both when that stops being true. connect() checks location permission, then either turns
 * Bluetooth on and waits for the manager's transition out of DISABLED, or connects by address,
 * falling back to a 10-second discovery that connects once the target address is reported.
 * Outcomes are reduced to a 0/1/2 connect state passed to subclasses through
 * onConnectStateChanged. Failure and unavailability dialogs appear only while the hosting
 * BaseActivity is resumed.
 */
package com.mivaro.aiheadset.widget;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;

import com.mivaro.aiheadset.R;
import com.mivaro.aiheadset.activity.BaseActivity;
import com.mivaro.aiheadset.utils.ConfigManager;
import com.mivaro.aiheadset.utils.HeadsetPrefs;
import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.aiheadset.utils.PermissionManager;
import com.mivaro.aiheadset.utils.ReflectUtils;
import com.mivaro.aiheadset.utils.ToastUtils;
import com.mivaro.bluetooth.BluetoothCallback;
import com.mivaro.bluetooth.BluetoothDeviceManager;
import com.mivaro.bluetooth.BluetoothStatus;
import com.mivaro.bluetooth.BluetoothUtils;
import com.mivaro.bluetooth.command.snma.bean.TWSStatus;
import com.mivaro.bluetooth.device.MobileAccessoryDevice;
import com.mivaro.cloud.device.CloudBoundedDeviceInfo;

/**
 * Subclasses implement onConnectStateChanged and onDeviceInfoChanged, and may override
 * setDevicePower, setFarfeildWakeupEnabled and setTwsStatus, which do nothing here.
 */
public abstract class ConnectionStatusView extends ConstraintLayout {
    /**
     * Its getDeviceMac() is the target address for every match and connect; connect() and several
     * callbacks dereference it without a null check.
     */
    protected CloudBoundedDeviceInfo deviceInfo;

    /** 0=已连接，1=正在连接，2=未连接 */
    private int connectState = 2;
    /**
     * True only while attached and VISIBLE; every listener callback except onDeviceFlagsChanged
     * returns early when this is false.
     */
    private boolean windowActive = false;

    /**
     * Seeded once from the manager's enabled flag, then updated only by the receiver, which is
     * registered only while the view is active.
     */
    private int bluetoothState = BluetoothDeviceManager.getInstance().isBluetoothEnabled() ?
            BluetoothAdapter.STATE_ON : BluetoothAdapter.STATE_OFF;

    private BroadcastReceiver bluetoothStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(intent.getAction())) {
                // Falls back to Integer.MIN_VALUE when the extra is absent, which
                // isBluetoothTurningOn treats as not on.
                bluetoothState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, Integer.MIN_VALUE);

                if (ConfigManager.getInstance().getBoolean("debug_mode")) {
                    // Debug only: maps the int back to the name of the matching STATE_ or ERROR
                    // constant for the log.
                    String fieldName = ReflectUtils.findFieldNameByValue(BluetoothAdapter.class, bluetoothState,
                            (field, name) -> name.startsWith("STATE_") || "ERROR".equals(name));
                    LogUtils.debug("bluetooth status change to " + fieldName);
                }
            }
        }
    };

    /**
     * Set when connectDevice asks for Bluetooth to be turned on, consumed by the transition out of
     * DISABLED, and cleared by the focus check, reset() or hiding the view.
     */
    private boolean waitingForBluetooth = false;

    /** 开启蓝牙获得焦点后延时检测必要性 */
    private Runnable focusCheckTask = ConnectionStatusView.this::checkUserCanceledBluetooth;

    /**
     * Kept so a later connect, a new dialog or hiding the view can cancel it.
     */
    private Dialog unavailableDialog;
    private Dialog connectFailedDialog;

    /**
     * Set when this view starts a scan; it stays true after the target is found or the timeout
     * fires, so refreshConnectState reports 1 until reset() or the view hides.
     */
    private boolean discovering = false;
    boolean targetFound = false;

    // 蓝牙设备状态监听
    private BluetoothCallback bluetoothListener = new BluetoothCallback() {
        @Override
        public void onConnected() {
            if (!windowActive) {
                return;
            }

            if (ConfigManager.getInstance().getBoolean("debug_mode")) {
                LogUtils.debug("Discovery is started.");
            }

            // Clears any earlier match so that a new scan starts out as not yet found.
            targetFound = false;
        }

        @Override
        public void onDisconnected() {
            if (!windowActive) {
                return;
            }

            if (ConfigManager.getInstance().getBoolean("debug_mode")) {
                LogUtils.debug("Discovery is finished.");
            }

            // 扫描结束
            if (!targetFound && discovering) {
                // Reached only when a scan this view started ends with no matching address; for
                // example, a scan stopped by the 10 s timeout with no match leaves state 2 and
                // shows the failure dialog.
                LogUtils.warn("Not found target device " + deviceInfo.getShowName());
                setConnectState(2);
                showConnectFailedDialog();
            }

            targetFound = false;
        }

        @Override
        public void onDeviceDisconnected(BluetoothDevice device) {
            if (!windowActive) {
                return;
            }

            // Only addresses reported during a scan this view started are acted on.
            if (!discovering) {
                return;
            }

            // 扫描到了指定的连接对象,准备连接
            if (deviceInfo != null && device.getAddress().equalsIgnoreCase(deviceInfo.getDeviceMac())) {
                // The address comparison ignores case, so a lower-case report still matches the
                // stored MAC.
                targetFound = true;

                LogUtils.debug("found target device " + BluetoothUtils.getDisplayName(device) + ", connect it.");

                // Removing the timeout keeps it from stopping discovery again after the connect
                // has begun.
                removeCallbacks(discoveryTimeoutTask);
                // 停止扫描
                BluetoothDeviceManager.getInstance().stopDiscovery();
                // 连接设备
                BluetoothDeviceManager.getInstance().connect(device);
            }
        }

        @Override
        public void onConnectionStateChanged(@NonNull BluetoothStatus status, @NonNull BluetoothStatus newStatus, @Nullable BluetoothDevice device) {
            if (!windowActive) {
                return;
            }

            if (deviceInfo == null) {
                return;
            }

            if (ConfigManager.getInstance().getBoolean("debug_mode")) {
                LogUtils.debug("onBluetoothStatusChanged " + status + " -----> " + newStatus);
            }

            // DISABLED as the old status means the adapter just left that state; if this view
            // requested it, it scans for the target instead of connecting by address.
            if (status == BluetoothStatus.DISABLED) {
                // A status change arrived, so the delayed check for a cancelled enable is no
                // longer needed.
                removeCallbacks(focusCheckTask);
                if (waitingForBluetooth) {
                    // 等待蓝牙打开状态,扫描设备
                    setConnectState(1);
                    BluetoothDeviceManager.getInstance().startDiscovery();
                    removeCallbacks(discoveryTimeoutTask);
                    // 10 * 1000 ms gives a 10-second scan before discoveryTimeoutTask stops
                    // discovery.
                    postDelayed(discoveryTimeoutTask, 10 * 1000);
                    waitingForBluetooth = false;
                    discovering = true;
                    return;
                }
            }

            // 连接过程出错
            if (device == null) {
                // A status change with no device is treated as a failed connection.
                setConnectState(2);
                return;
            }

            // 不是指定连接的设备
            if (!deviceInfo.getDeviceMac().equals(device.getAddress())) {
                // Unlike the discovery match, this comparison is case-sensitive.
                setConnectState(2);
                return;
            }

            // May be null; it is read only behind null checks below.
            MobileAccessoryDevice accessory = BluetoothDeviceManager.getInstance().getCurrentDevice();

            switch (newStatus) {
                case CONNECTED:
                    setConnectState(0);
                    BluetoothDeviceManager.getInstance().stopDiscovery();
                    // The same MAC connecting makes an earlier unavailability or failure dialog
                    // obsolete.
                    if (unavailableDialog != null) {
                        unavailableDialog.cancel();
                    }
                    if (connectFailedDialog != null) {
                        connectFailedDialog.cancel();
                        connectFailedDialog = null;
                    }
                    if (accessory != null) {
                        setDevicePower(accessory.getBattery());
                        setFarfeildWakeupEnabled(accessory.isConnected());
                        setTwsStatus(accessory.getTwsStatus());
                    }
                    break;

                case CONNECTING:
                    setConnectState(1);
                    break;

                default:
                    // 连接目标设备失败
                    if (status == BluetoothStatus.CONNECTING && connectState == 1
                            && accessory != null && accessory.getRequestState() != MobileAccessoryDevice.RequestConnectionState.REQUEST_DISCONNECT) {
                        // Shown only for a move out of CONNECTING while this view showed 1 and the
                        // current device is not in REQUEST_DISCONNECT, so a requested disconnect
                        // ends in state 2 with no dialog.
                        showConnectFailedDialog();
                    }
                    setConnectState(2);
                    break;
            }
        }

        @Override
        public void onDeviceFlagsChanged(BluetoothDevice device, boolean isA2dpAvailable, boolean isHfpAvailable) {
            if (ConfigManager.getInstance().getBoolean("debug_mode")) {
                LogUtils.debug("onConnectionUnavailable isA2dpAvailable = " + isA2dpAvailable + ", isHfpAvailable = " + isHfpAvailable);
            }

            // This callback has no windowActive check; showUnavailableDialog applies its own
            // visibility and resumed checks.
            showUnavailableDialog(device, isA2dpAvailable, isHfpAvailable);
        }

        @Override
        public void onSwitchChanged(boolean isFarfeildWakeupEnabled) {
            if (!windowActive) {
                return;
            }

            if (ConfigManager.getInstance().getBoolean("debug_mode")) {
                LogUtils.debug("onFarfeildWakeupStatusChanged isFarfeildWakeupEnabled = " + isFarfeildWakeupEnabled);
            }

            setFarfeildWakeupEnabled(isFarfeildWakeupEnabled);
        }


        @Override
        public void onTwsStatusChanged(TWSStatus twsStatus) {
            if (!windowActive) {
                return;
            }

            if (ConfigManager.getInstance().getBoolean("debug_mode")) {
                LogUtils.debug("onTWSStatusChanged twsStatus = " + twsStatus);
            }

            setTwsStatus(twsStatus);
        }

        @Override
        public void onStateChanged(int battery) {
            if (!windowActive) {
                return;
            }

            if (ConfigManager.getInstance().getBoolean("debug_mode")) {
                LogUtils.debug("onDevicePowerChanged power = " + battery);
            }

            setDevicePower(battery);
        }
    };

    public ConnectionStatusView(Context context) {
        super(context);
    }

    public ConnectionStatusView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ConnectionStatusView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Notifies only on an actual change, so repeating a state does not call onConnectStateChanged
     * again.
     */
    protected void setConnectState(int newState) {
        if (connectState != newState) {
            int oldState = connectState;
            connectState = newState;

            if (ConfigManager.getInstance().getBoolean("debug_mode")) {
                String fromName = ReflectUtils.findFieldNameByValue(ConnectionStatusView.class, oldState, (field, name) -> name.startsWith("CONNECT_STATE_"));
                String toName = ReflectUtils.findFieldNameByValue(ConnectionStatusView.class, connectState, (field, name) -> name.startsWith("CONNECT_STATE_") || "ERROR".equals(name));
                LogUtils.debug("View status change from " + fromName + " to " + toName);
            }

            onConnectStateChanged(oldState, connectState);
        }

    }

    protected abstract void onConnectStateChanged(int oldState, int newState);

    /**
     * 0 connected, 1 connecting, 2 not connected, per the field's comment.
     */
    public final int getCurrentState() {
        return connectState;
    }

    /**
     * 蓝牙是否处于开启中
     * @return true则说明正在开启或打开状态，false说明处于其他状态
     */
    private boolean isBluetoothTurningOn() {
        // TURNING_ON counts as on, so the focus check does not drop the wait while the adapter is
        // still starting.
        return bluetoothState == BluetoothAdapter.STATE_TURNING_ON ||
                bluetoothState == BluetoothAdapter.STATE_ON;
    }

    /**
     * 监听蓝牙开启过程中的状态变化
     * @param hasFocus 窗口焦点变化
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Any focus change cancels a pending check; losing focus leaves none pending, and
        // regaining it waits 3000 ms for the state broadcast first.
        removeCallbacks(focusCheckTask);
        if (hasFocus) {
            // 失去焦点后拿到焦点, 这时用户可能已经打开或者取消了打开蓝牙功能
            // 需要延时等待系统蓝牙开启的广播回调,如果还没收到广播则用户应该是取消了打开蓝牙的操作
            postDelayed(focusCheckTask, 3000);
        }
    }

    private void checkUserCanceledBluetooth() {
        // All three must hold: the window is focused again, the adapter is neither on nor turning
        // on, and an enable request is still pending.
        if (hasWindowFocus() && !isBluetoothTurningOn() && waitingForBluetooth) {
            // 如果系统蓝牙没开启，并且用户不在蓝牙开启的过程中
            LogUtils.debug("User canceled turning on bluetooth");
            waitingForBluetooth = false;
        }
    }

    public void setDeviceInfo(CloudBoundedDeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;

        // The state is refreshed before the subclass is told, so onDeviceInfoChanged already sees
        // a state that matches the new device.
        refreshConnectState();

        onDeviceInfoChanged(deviceInfo);
    }

    protected abstract void onDeviceInfoChanged(CloudBoundedDeviceInfo deviceInfo);

    public CloudBoundedDeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    /** 连接设备 */
    protected void connect() {
        if (ConfigManager.getInstance().getBoolean("debug_mode")) {
            LogUtils.debug("connect " + deviceInfo.getShowName());
        }

        // Both location permissions must be granted; checkAllGranted is false if either is
        // missing.
        String[] permissions ={ Manifest.permission.ACCESS_COARSE_LOCATION,  Manifest.permission.ACCESS_FINE_LOCATION};
        boolean hasPermission = PermissionManager.getInstance().checkAllGranted(getContext(), permissions);
        boolean isActivity = getContext() instanceof Activity;
        // A request needs an Activity, so a non-Activity context with missing permission goes
        // straight on to connectDevice.
        boolean needRequest = !hasPermission && isActivity;
        if (needRequest) {
            // After a stored refusal, only a toast is shown and nothing is requested.
            if (HeadsetPrefs.isRefuseLocation(getContext())){
                ToastUtils.showToast(getContext(), getContext().getString(R.string.request_permission_location));
                return;
            }
            // Request code 909 is also the one onActivityResult answers by calling connect()
            // again.
            PermissionManager.getInstance().requestPermissions((Activity) getContext(), permissions, 909,
                    new PermissionManager.PermissionResultCallback() {
                        @Override
                        public void onAllGranted() {
                            // The grant can arrive after the view has been hidden; then nothing
                            // connects.
                            if (windowActive) {
                                ConnectionStatusView.this.connectDevice();
                            }
                        }

                        @Override
                        public void onDenied() {
                        }
                    });
            return;
        }

        connectDevice();
    }

    private void connectDevice() {
        // A new attempt drops any pending focus check from an earlier enable request.
        removeCallbacks(focusCheckTask);
        if (!BluetoothDeviceManager.getInstance().isBluetoothEnabled()) {
            // 打开系统蓝牙, 设备连接将在BluetoothStatus.DISABLED状态回调中执行
            if (BluetoothDeviceManager.getInstance().setBluetoothEnabled(true)) {
                // The connect then continues in the listener when the status leaves DISABLED.
                waitingForBluetooth = true;
            } else if (getContext() instanceof Activity) {
                // 系统不支持直接开启系统蓝牙, 请用户自行打开蓝牙
                waitingForBluetooth = true;
                // Sets the wait flag before handing the user the system enable request, code 0.
                BluetoothUtils.enableBluetooth((Activity) getContext(), 0);
            } else {
                // With no way to turn Bluetooth on, the failure dialog is shown at once.
                showConnectFailedDialog();
            }
            return;
        }

        connectByAddress();
    }

    /**
     * 根据指定的地址连接蓝牙耳机
     */
    private void connectByAddress() {
        // Shows 1 first; if connectByAddress returns false, a scan with the same 10-second timeout
        // looks for the address.
        setConnectState(1);
        String address = deviceInfo.getDeviceMac();
        if (!BluetoothDeviceManager.getInstance().connectByAddress(address)) {
            // 开始扫描
            BluetoothDeviceManager.getInstance().startDiscovery();
            removeCallbacks(discoveryTimeoutTask);
            postDelayed(discoveryTimeoutTask, 10 * 1000);
            discovering = true;
        }
    }

    /**
     * The host Activity must forward its permission results here for PermissionManager to deliver
     * the callback.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (getContext() instanceof Activity) {
            PermissionManager.getInstance().onRequestPermissionsResult((Activity) getContext(), requestCode, permissions, grantResults);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Re-runs the whole flow, including the permission check, for the 909 code.
        if (requestCode == 909) {
            connect();
        }
    }

    private void updateWindowActive(boolean isAttached, boolean isVisible) {
        // Active means attached and visible together; the showing hook runs only on a change,
        // which keeps register and unregister paired.
        boolean v = isAttached && isVisible;
        if (windowActive != v) {
            windowActive = v;
            onWindowShowingChanged(windowActive);
        }
    }

    /**
     * Static because it only calls the manager singleton; discoveryTimeoutTask refers to it.
     */
    private static void cancelDiscovery() {
        BluetoothDeviceManager.getInstance().stopDiscovery();
    }

    private void onConnectFailedDialogClick(DialogInterface dialog, int which) {
        // Posting runs the retry on a later pass of the message queue rather than inside the
        // dialog click.
        post(this::retryConnect);
    }

    private void retryConnect() {
        boolean notBluetoothEnabled = !BluetoothDeviceManager.getInstance().isBluetoothEnabled();
        // 系统蓝牙没开启过，重试的方式就是直接连接
        if (notBluetoothEnabled) {
            connect();
            return;
        }

        // getCurrentDevice() is dereferenced only after isCurrentDeviceConnected() returns true.
        boolean alreadyConnected = BluetoothDeviceManager.getInstance().isCurrentDeviceConnected()
                && BluetoothDeviceManager.getInstance().getCurrentDevice().getDevice().getAddress().equals(deviceInfo.getDeviceMac());
        if (alreadyConnected) {
            // 已连接
            ToastUtils.showToast(getContext(), getContext().getString(R.string.main_already_connected, deviceInfo.getShowName()));
        } else {
            connect();
        }
    }

    private Runnable discoveryTimeoutTask = ConnectionStatusView::cancelDiscovery;

    /**
     * Clears all flags, cancels the timeout and scan, disconnects the current device and then
     * reports state 2.
     */
    protected void reset() {
        discovering = false;
        waitingForBluetooth = false;
        targetFound = false;

        removeCallbacks(discoveryTimeoutTask);
        BluetoothDeviceManager.getInstance().stopDiscovery();
        BluetoothDeviceManager.getInstance().disconnectCurrentDevice();

        setConnectState(2);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Becomes active on attach only if the view is already VISIBLE.
        updateWindowActive(true, getVisibility() == VISIBLE);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Runs before super so that listener removal and receiver unregistering happen while the
        // view is still attached.
        updateWindowActive(false, getVisibility() == VISIBLE);
        super.onDetachedFromWindow();
    }

    @Override
    public void setVisibility(int visibility) {
        // Visibility changes on an attached view toggle activity just as attach and detach do.
        super.setVisibility(visibility);

        // 可见性改变
        updateWindowActive(isAttachedToWindow(), visibility == VISIBLE);
    }

    /**
     * Returns unless the context is a resumed BaseActivity and the view is VISIBLE; it then
     * replaces both dialogs with a new unavailability dialog.
     */
    private void showUnavailableDialog(BluetoothDevice device, boolean isA2dpAvailable, boolean isHfpAvailable) {
        if (getContext() == null) {
            return;
        }

        if (!(getContext() instanceof BaseActivity)) {
            return;
        }

        // 界面不可见，则不处理
        if (getVisibility() != VISIBLE) {
            return;
        }

        if (!((BaseActivity) getContext()).isResumed()) {
            return;
        }

        if (unavailableDialog != null) {
            unavailableDialog.cancel();
        }

        if (connectFailedDialog != null) {
            connectFailedDialog.cancel();
        }

        if (ConfigManager.getInstance().getBoolean("debug_mode")) {
            LogUtils.debug("showUnavailableDialog");
        }

        // Uses the reported device's name and the two profile flags from onDeviceFlagsChanged.
        unavailableDialog = BluetoothUtils.showConnectionUnavailableDialog((Activity) getContext(), device.getName(), isA2dpAvailable, isHfpAvailable);
    }

    /**
     * Has the same context, visibility and resumed guards as showUnavailableDialog, and also stays
     * silent while the current device reports an OTA in progress.
     */
    private void showConnectFailedDialog() {
        if (getContext() == null) {
            return;
        }

        if (!(getContext() instanceof BaseActivity)) {
            return;
        }

        // 界面不可见，则不处理
        if (getVisibility() != VISIBLE) {
            return;
        }

        BaseActivity activity = (BaseActivity) getContext();
        if (!activity.isResumed()) {
            return;
        }

        // 正在OTA升级中 不提示
        if (BluetoothDeviceManager.getInstance().getCurrentDevice() != null
                && BluetoothDeviceManager.getInstance().getCurrentDevice().isOtaInProgress()) {
            return;
        }

        // Cancels any earlier failure dialog so only one is shown.
        if (connectFailedDialog != null) {
            connectFailedDialog.cancel();
        }

        if (ConfigManager.getInstance().getBoolean("debug_mode")) {
            LogUtils.debug("showConnectFailedDialog");
        }

        // The dialog's button calls onConnectFailedDialogClick, which posts retryConnect.
        connectFailedDialog = BluetoothUtils.showConnectFailedDialog(activity, deviceInfo.getDeviceModel(), this::onConnectFailedDialogClick);
    }

    /**
     * Empty hooks that the connected path and refreshConnectState feed.
     */
    public void setDevicePower(int power) {
    }

    public void setFarfeildWakeupEnabled(boolean isFarfeildWakeupEnabled) {
    }

    public void setTwsStatus(TWSStatus twsStatus) {
    }

    private void onWindowShowingChanged(boolean showing) {
        if (ConfigManager.getInstance().getBoolean("debug_mode")) {
            LogUtils.debug(getClass().getSimpleName() + " onShowingStateChanged showing = " + showing);
        }

        // 界面显示或隐藏时的业务逻辑处理
        if (showing) {
            // 监听蓝牙变化
            IntentFilter intentFilter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
            // The receiver and listener are added here and removed only in the hidden branch
            // below, matching updateWindowActive's change-only calls.
            getContext().registerReceiver(bluetoothStateReceiver, intentFilter);

            // 监听设备状态
            BluetoothDeviceManager.getInstance().addListener(bluetoothListener);

            // Syncs the state with the manager right after listening starts, since changes made
            // while hidden were not delivered.
            refreshConnectState();
        } else {
            // 取消监听
            BluetoothDeviceManager.getInstance().removeListener(bluetoothListener);
            // Stops the timeout so it cannot fire while the view is inactive; a running scan is
            // not stopped here.
            removeCallbacks(discoveryTimeoutTask);

            getContext().unregisterReceiver(bluetoothStateReceiver);

            // Clears scan and enable flags so a later show does not resume an abandoned attempt.
            discovering = false;
            waitingForBluetooth = false;
            targetFound = false;

            if (unavailableDialog != null) {
                unavailableDialog.cancel();
            }

            if (connectFailedDialog != null) {
                connectFailedDialog.cancel();
            }
        }
    }

    /**
     * Reports 1 while this view's scan is marked active; otherwise 2 unless the manager's current
     * device has deviceInfo's MAC, in which case the manager status decides.
     */
    private void refreshConnectState() {
        if (discovering) {
            setConnectState(1);
            return;
        }
        MobileAccessoryDevice device = BluetoothDeviceManager.getInstance().getCurrentDevice();
        if (device == null) {
            setConnectState(2);
            return;
        }
        if (deviceInfo == null) {
            setConnectState(2);
            return;
        }
        if (!deviceInfo.getDeviceMac().equals(device.getAddress())) {
            setConnectState(2);
            return;
        }

        switch (BluetoothDeviceManager.getInstance().getStatus()) {
            case CONNECTED:
                // Pushes battery, wake-up flag and TWS status to the subclass hooks, as the
                // CONNECTED callback does.
                setConnectState(0);
                // 蓝牙耳机电量
                setDevicePower(device.getBattery());
                // 远场唤醒开关
                setFarfeildWakeupEnabled(device.isConnected());
                // TWS状态
                setTwsStatus(device.getTwsStatus());
                break;

            case CONNECTING:
                setConnectState(1);
                break;

            default:
                setConnectState(2);
                break;
        }
    }
}
