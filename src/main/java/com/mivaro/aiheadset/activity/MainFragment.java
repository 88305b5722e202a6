/*
 * Home screen that shows the chosen cloud-bound headset, connects to it over Bluetooth, and
 * animates a beat view and a wave view while a bound player service reports playback. A user
 * choice goes through onDeviceSelected, which either asks for Bluetooth to be enabled or calls
 * doConnect. doConnect connects directly or starts a discovery capped at 10 s. The Bluetooth
 * listener callbacks then clear the pending device and call updateDeviceStatus, which redraws
 * everything from BluetoothDeviceManager and CloudBoundedDeviceManager. waitConnectDevice,
 * currentDeviceInfo and isInFront are shared by all these paths. Listeners are paired with
 * lifecycle calls: Bluetooth in onStart/onStop, internet in onResume/onPause, and the service
 * bound in onActivityCreated and unbound in onDestroy.
 */
package com.mivaro.aiheadset.activity;

import android.app.Dialog;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mivaro.aiheadset.R;
import com.mivaro.aiheadset.utils.InternetChecker;
import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.aiheadset.utils.PreferenceUtils;
import com.mivaro.aiheadset.utils.ToastUtil;
import com.mivaro.aiheadset.utils.WeakHandler;
import com.mivaro.aiheadset.utils.WindowUtils;
import com.mivaro.aiheadset.widget.DeviceListPopupWindow;
import com.mivaro.aiheadset.widget.MusicWaveView;
import com.mivaro.aiheadset.widget.NormalDeviceInfoView;
import com.mivaro.bluetooth.BluetoothDeviceManager;
import com.mivaro.bluetooth.BluetoothStatus;
import com.mivaro.bluetooth.BluetoothStatusListener;
import com.mivaro.bluetooth.BluetoothUtils;
import com.mivaro.bluetooth.cloud.CloudBoundedDeviceInfo;
import com.mivaro.bluetooth.cloud.CloudBoundedDeviceManager;
import com.mivaro.bluetooth.device.MobileAccessoryDevice;
import com.mivaro.bluetooth.ui.activity.BluetoothBaseFragment;
import com.mivaro.player.IMediaController;
import com.mivaro.player.IMediaStatusListener;
import com.mivaro.player.bean.AudioItem;
import com.mivaro.player.bean.AudioList;
import com.mivaro.player.view.BeatView;
import com.mivaro.statistic.Page;
import com.mivaro.statistic.StatisticsUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;

/**
 * 首页
 */

public class MainFragment extends BluetoothBaseFragment implements View.OnClickListener, PopupWindow.OnDismissListener, InternetChecker.InternetStatusListener, WeakHandler.Callback, DeviceListPopupWindow.OnDeviceSelectedListener {
    /**
     * What-code of the discovery timeout. doConnect sends it 10 s after starting discovery, and
     * handleMessage cancels discovery when it fires. It is removed early when the target is found,
     * discovery finishes or a connection is made.
     */
    private static final int MESSAGE_CANCEL_DISCOVERY = 110;

    private View rootView;
    /**
     * Device still awaiting a connection. It is set while Bluetooth is being enabled or while
     * discovery searches after a failed direct connect. It is cleared once a connect starts,
     * discovery finishes or status becomes CONNECTED. While it is non-null during discovery,
     * updateDeviceStatus shows the connecting state.
     */
    private CloudBoundedDeviceInfo waitConnectDevice = null;
    private BeatView beatView;
    private MusicWaveView waveView;
    private NormalDeviceInfoView deviceInfoView;
    private DeviceListPopupWindow deviceListPopupWindow;
    private Dialog connectFailedDialog = null;
    private Dialog connectionDialog = null;
    private Dialog newDeviceDialog = null;
    /**
     * True only between onResume and onPause; it gates the new-device dialogs and the play-start
     * animation.
     */
    private boolean isInFront = false;
    private TextView currentDeviceTv;
    private View settingsTv;
    /**
     * Device shown on screen, used by the connect button and the settings screen; onDeviceSelected
     * and updateDeviceStatus assign it.
     */
    private CloudBoundedDeviceInfo currentDeviceInfo;
    private IMediaController mediaController;
    private MainMediaStatusListener mediaStatusListener;
    /**
     * On connect the binder becomes an IMediaController and the listener is registered. The
     * animation is then synced once to the current playing state, because the listener only
     * reports later changes. mediaStatusListener already exists here because onCreate runs before
     * the bind in onActivityCreated.
     */
    private ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mediaController = IMediaController.Stub.asInterface(service);
            try {
                mediaController.registerPlayStatusListener(mediaStatusListener);
                if (mediaController.isPlaying()) {
                    beatView.setIsBeat(true);
                    waveView.start();
                } else {
                    beatView.setIsBeat(false);
                    waveView.stop();
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Nulling the controller makes onResume and onDestroy skip calls into a dead service.
            mediaController = null;
        }
    };
    private TextView connectTv;
    private WeakHandler<MainFragment> mHandler;
    /**
     * Registered only from onStart to onStop, so these callbacks never reach a stopped fragment.
     */
    private BluetoothStatusListener bluetoothStatusListener = new BluetoothStatusListener() {

        @Override
        public void onDiscoveryFinished() {
            // Discovery ended without onAvailableDeviceFound clearing the pending device, so the
            // attempt failed. The timeout is dropped, the view shows state 2 with the connect
            // button, and a retry dialog is offered.
            mHandler.removeMessages(MESSAGE_CANCEL_DISCOVERY);
            if (waitConnectDevice != null) {
                deviceInfoView.setConnectState(2);

                // Copied to a final local because the field is cleared below, before the user can
                // tap retry.
                final CloudBoundedDeviceInfo retryDevice = waitConnectDevice;
                connectFailedDialog = BluetoothUtils.showConnectFailedDialog(getActivity(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onDeviceSelected(0, retryDevice);
                    }
                });

                connectTv.setVisibility(View.VISIBLE);
                settingsTv.setVisibility(View.GONE);

                waitConnectDevice = null;
            }
        }

        @Override
        public void onAvailableDeviceFound(BluetoothDevice device) {
            // MACs are compared ignoring case. The field is cleared before cancelling discovery,
            // so a later onDiscoveryFinished does not treat the found device as a failure.
            if (waitConnectDevice != null && device.getAddress().equalsIgnoreCase(waitConnectDevice.getDeviceMac())) {
                waitConnectDevice = null;
                mHandler.removeMessages(MESSAGE_CANCEL_DISCOVERY);
                BluetoothDeviceManager.getInstance().cancelDiscovery();
                BluetoothDeviceManager.getInstance().connect(device);
            }
        }

        @Override
        public void onBluetoothStatusChanged(@NonNull BluetoothStatus oldStatus, @NonNull BluetoothStatus newStatus, @Nullable BluetoothDevice device) {
            // Changes coming out of DISABLED skip both branches but still reach updateDeviceStatus
            // below.
            if (oldStatus != BluetoothStatus.DISABLED) {
                // Once connected, any search or timeout left from doConnect is stopped and a stale
                // failure dialog is closed.
                if (newStatus == BluetoothStatus.CONNECTED) {
                    waitConnectDevice = null;
                    mHandler.removeMessages(MESSAGE_CANCEL_DISCOVERY);
                    BluetoothDeviceManager.getInstance().cancelDiscovery();
                    if (connectFailedDialog != null) {
                        connectFailedDialog.cancel();
                        connectFailedDialog = null;
                    }
                } else if (newStatus == BluetoothStatus.DISCONNECTED && oldStatus == BluetoothStatus.CONNECTING) {
                    if (currentDeviceInfo != null && currentDeviceInfo.getDeviceMac().equals(device.getAddress())) {
                        final CloudBoundedDeviceInfo retryDevice = currentDeviceInfo;
                        connectFailedDialog = BluetoothUtils.showConnectFailedDialog(getActivity(), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (!BluetoothDeviceManager.getInstance().isBluetoothEnabled()) {
                                    waitConnectDevice = retryDevice;
                                    enableBluetooth();
                                    return;
                                }

                                onDeviceSelected(0, retryDevice);
                            }
                        });

                        waitConnectDevice = null;
                    }
                }
            }
            // Every status change ends with a full redraw, whichever branch ran.
            updateDeviceStatus();
        }

        @Override
        public void onDevicePowerChanged(int power) {
            LogUtils.debug("Bluetooth Device power changed to " + power);
            deviceInfoView.setDevicePower(power);
        }

        @Override
        public void onFarfeildWakeupStatusChanged(boolean enabled) {
            deviceInfoView.setFarfeildWakeupEnabled(enabled);
        }

        @Override
        public void onConnectionUnavailable(BluetoothDevice device, boolean isNotSelfDevice, boolean needCancel) {
            // Open failure and unavailable dialogs are cancelled first so only the new unavailable
            // dialog stays on screen.
            if (connectFailedDialog != null) {
                connectFailedDialog.cancel();
            }
            if (connectionDialog != null) {
                connectionDialog.cancel();
            }
            connectionDialog = BluetoothUtils.showConnectionUnavailableDialog(getActivity(), device.getName(), isNotSelfDevice, needCancel);
        }

        @Override
        public void onNewDeviceConnected(final BluetoothDevice newDevice) {
            // Shown only in the foreground. An earlier new-device dialog is replaced, and tapping
            // it opens the ADD_NEW_DEVICE action with the device in the "device" extra.
            if (!isInFront) {
                return;
            }
            LogUtils.debug("New device " + BluetoothUtils.getNameWithAddress(newDevice) + " is connected.");
            if (BluetoothUtils.isIsNeedNotifyNewDevice()) {
                if (newDeviceDialog != null) {
                    newDeviceDialog.cancel();
                }

                newDeviceDialog = BluetoothUtils.showNewDeviceDialog(getActivity(), newDevice, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent("com.mivaro.aiheadset.action.ADD_NEW_DEVICE");
                        intent.putExtra("device", newDevice);
                        startActivity(intent);
                    }
                });
            }
        }
    };
    /**
     * Posted from onResume. It returns early when a new-device dialog is already showing or the
     * fragment is in the background; otherwise it offers a device that BluetoothUtils reports as
     * not cloud-bound.
     */
    private Runnable checkNewDeviceTask = new Runnable() {
        @Override
        public void run() {
            if (newDeviceDialog != null && newDeviceDialog.isShowing()) {
                return;
            }
            if (!isInFront) {
                return;
            }

            final BluetoothDevice newDevice = BluetoothUtils.getDeviceNotCloundBounded();
            if (newDevice != null && BluetoothUtils.isIsNeedNotifyNewDevice()) {
                newDeviceDialog = BluetoothUtils.showNewDeviceDialog(getActivity(), newDevice, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent("com.mivaro.aiheadset.action.ADD_NEW_DEVICE");
                        intent.putExtra("device", newDevice);
                        startActivity(intent);
                    }
                });
            }
        }
    };

    /**
     * Posts the redraw to the UI thread because updateDeviceStatus touches views. The getActivity
     * check skips it once the fragment is detached, and a failed refresh leaves the screen as it
     * was.
     */
    private CloudBoundedDeviceManager.CloudBoundedDevicesCallback updateDeviceListCallback = new CloudBoundedDeviceManager.CloudBoundedDevicesCallback() {
        @Override
        public void onSuccess() {
            if (getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        updateDeviceStatus();
                    }
                });
            }
        }

        @Override
        public void onFailed() {

        }
    };

    @Override
    public void onInternetAvailable() {
        // Each time the network comes back, the cloud-bound list is refreshed and the screen is
        // redrawn on success.
        CloudBoundedDeviceManager.getInstance().updateCloudBoundedDevices(updateDeviceListCallback);
    }

    @Override
    public void onInternetUnavailable() {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created in onCreate so listener callbacks, posted tasks and the timeout all have a
        // handler. Its messages come back to handleMessage.
        mHandler = new WeakHandler<>(this);
        mediaStatusListener = new MainMediaStatusListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false; the fragment manager adds the view to the container
        // itself.
        rootView = inflater.inflate(R.layout.fragment_main, container, false);

        beatView = (BeatView) rootView.findViewById(R.id.btn_main_music);
        waveView = (MusicWaveView) rootView.findViewById(R.id.iv_main_wave);

        deviceInfoView = (NormalDeviceInfoView) rootView.findViewById(R.id.layout_normal_device_info);
        deviceInfoView.setOnClickListener(this);

        currentDeviceTv = (TextView) rootView.findViewById(R.id.tv_main_device_name);
        currentDeviceTv.setOnClickListener(this);

        settingsTv = rootView.findViewById(R.id.layout_main_device_settings);
        settingsTv.setOnClickListener(this);

        connectTv = (TextView) rootView.findViewById(R.id.tv_main_device_connect);
        connectTv.setOnClickListener(this);

        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // From Android M upward, the root is padded by the status bar height so its top content
        // sits below the bar.
        if (getActivity() != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            rootView.setPadding(0, WindowUtils.getStatusBarHeight(getActivity()), 0, 0);
        }

        if (getActivity() != null) {
            // setPackage limits the action to this app's own service, and BIND_AUTO_CREATE starts
            // the service if it is not running.
            Intent intent = new Intent("com.mivaro.aiheadset.action.PLAYER_SERVICE");
            intent.setPackage(getActivity().getPackageName());
            getActivity().bindService(intent, connection, Context.BIND_AUTO_CREATE);
        }

        // Built after the views exist; selections come back through onDeviceSelected and
        // dismissals through onDismiss.
        deviceListPopupWindow = new DeviceListPopupWindow(getActivity());
        deviceListPopupWindow.setOnDeviceSelectedListener(this);
        deviceListPopupWindow.setOnDismissListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        BluetoothDeviceManager.getInstance().registerBluetoothStatusListener(bluetoothStatusListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        isInFront = true;
        // Resuming closes any popup left open. It restarts the animation only if audio is playing,
        // since onPause stopped it.
        deviceListPopupWindow.dismiss();
        try {
            if (mediaController != null && mediaController.isPlaying()) {
                beatView.setIsBeat(true);
                waveView.start();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        updateDeviceStatus();
        InternetChecker.getInstance().registerInternetStatusListener(this);

        // Removing before posting keeps at most one pending check task, even after repeated
        // resumes.
        mHandler.removeCallbacks(checkNewDeviceTask);
        mHandler.post(checkNewDeviceTask);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both the info card and the settings entry open the settings screen.
            // currentDeviceInfo may be null here, and failures from startActivity, such as no
            // activity for the action, are caught and logged.
            case R.id.layout_normal_device_info:
            case R.id.layout_main_device_settings:
                try {
                    StatisticsUtils.getInstance().sendClickLog(Page.ClickInfo.CLICK_EARPHONE_SET,Page.HOME);
                    Intent intent = new Intent("com.mivaro.aiheadset.action.DEVICE_SETTINGS");
                    intent.putExtra("device_info", currentDeviceInfo);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.tv_main_device_connect:
                // The connect button retries the currently shown device through the normal
                // selection path.
                onDeviceSelected(0, currentDeviceInfo);
                break;
            case R.id.tv_main_device_name:
                StatisticsUtils.getInstance().sendClickLog(Page.ClickInfo.CLICK_EARPHONE_SWITCH,Page.HOME);
                showDeviceList();
                break;
        }
    }

    @Override
    public void onDeviceSelected(int position, final CloudBoundedDeviceInfo thisDevice) {
        deviceListPopupWindow.dismiss();

        currentDeviceInfo = thisDevice;
        if (currentDeviceInfo != null) {
            // The chosen device's model is persisted before any connection attempt, even if that
            // attempt later fails.
            PreferenceUtils.setCurrentCloudBoundedDeviceInfoDeviceModel(getContext(), currentDeviceInfo.getDeviceModel());
        }

        if (!BluetoothDeviceManager.getInstance().isBluetoothEnabled()) {
            // Parked so onBluetoothEnabled can re-enter this method once the user has enabled
            // Bluetooth.
            waitConnectDevice = thisDevice;
            enableBluetooth();
            return;
        }

        if (BluetoothDeviceManager.getInstance().isDeviceConnected()) {
            if (BluetoothDeviceManager.getInstance().getCurrentDevice().getBluetoothDevice().getAddress().equals(thisDevice.getDeviceMac())) {
                connectTv.setVisibility(View.GONE);
                settingsTv.setVisibility(View.VISIBLE);
                ToastUtil.showToast(getActivity(), getString(R.string.main_already_connected, thisDevice.getShowName()));
            } else {
                BluetoothUtils.showChangedDeviceNotifyDialog(getActivity(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        doConnect(thisDevice);
                    }
                });
            }
        } else {
            doConnect(thisDevice);
        }
    }

    @Override
    protected void onBluetoothEnabled() {
        if (waitConnectDevice != null) {
            onDeviceSelected(0, waitConnectDevice);
        }
    }

    /**
     * Shows the target name, sets connecting state 1 and hides both buttons. If connect by MAC
     * returns false, discovery runs until onAvailableDeviceFound connects or the timeout cancels
     * it. If it returns true, the pending device is cleared and any running discovery is stopped.
     * The parameter shadows the field, hence the this prefix.
     */
    private void doConnect(CloudBoundedDeviceInfo waitConnectDevice) {
        currentDeviceTv.setText(waitConnectDevice.getShowName());
        deviceListPopupWindow.setCurrentDeviceInfo(waitConnectDevice);

        connectTv.setVisibility(View.GONE);
        settingsTv.setVisibility(View.GONE);

        this.waitConnectDevice = waitConnectDevice;

        deviceInfoView.setConnectState(1);

        if (!BluetoothDeviceManager.getInstance().connect(waitConnectDevice.getDeviceMac())) {
            // Any older timeout is dropped so the 10 000 ms window counts from this attempt only.
            mHandler.removeMessages(MESSAGE_CANCEL_DISCOVERY);
            BluetoothDeviceManager.getInstance().startDiscovery();
            mHandler.sendEmptyMessageDelayed(MESSAGE_CANCEL_DISCOVERY, 10 * 1000);
        } else {
            this.waitConnectDevice = null;
            if (BluetoothDeviceManager.getInstance().isDiscoveringStarted()) {
                BluetoothDeviceManager.getInstance().cancelDiscovery();
            }
        }
    }

    @Override
    public void onDismiss() {
        // Clears the selected state that showDeviceList set on the name label when it opened the
        // popup.
        currentDeviceTv.setSelected(false);
    }

    private void showDeviceList() {
        // The list only opens with at least two bound devices. Values are copied out of the map
        // and sorted by CloudBoundedDeviceInfo's own ordering. The popup's y offset is the name
        // label's height plus the main_device_list_offset_y dimension.
        if (CloudBoundedDeviceManager.getInstance().getCloudBoundedDevices().size() > 1) {
            ArrayList<CloudBoundedDeviceInfo> deviceInfos = new ArrayList<>();
            deviceInfos.addAll(CloudBoundedDeviceManager.getInstance().getCloudBoundedDevices().values());
            Collections.sort(deviceInfos);

            currentDeviceTv.setSelected(true);

            deviceListPopupWindow.setDeviceInfos(deviceInfos);
            deviceListPopupWindow.setFocusable(true);
            deviceListPopupWindow.showAtLocation(rootView, Gravity.CENTER_HORIZONTAL | Gravity.TOP, 0, currentDeviceTv.getHeight() + getResources().getDimensionPixelOffset(R.dimen.main_device_list_offset_y));
        }
    }

    private void updateDeviceStatus() {
        // Picks the device to show in this order: the connected device's cloud info by address,
        // then the last connected device stored in preferences, then none.
        MobileAccessoryDevice currentDevice = BluetoothDeviceManager.getInstance().getCurrentDevice();
        CloudBoundedDeviceInfo currentDeviceInfo;
        if (currentDevice != null) {
            currentDeviceInfo = CloudBoundedDeviceManager.getInstance().getCloudBoundedDevice(currentDevice.getBluetoothDevice().getAddress());
        } else if (getActivity() != null) {
            currentDeviceInfo = CloudBoundedDeviceManager.getInstance().getCloudBoundedDevice(PreferenceUtils.getLastConnectedDevice(getActivity()));
        } else {
            currentDeviceInfo = null;
        }

        //当绑定的设备大于1台，显示列表
        //否则不显示
        if (CloudBoundedDeviceManager.getInstance().getCloudBoundedDevices().size() > 1) {
            // With more than one bound device, the label gets the arrow and a left margin;
            // otherwise both are removed.
            Drawable drawable = getResources().getDrawable(R.drawable.btn_main_device_more_selector);

            // setCompoundDrawables uses the drawable's bounds as given, so they are set to its
            // intrinsic size first.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            currentDeviceTv.setCompoundDrawables(null, null, drawable, null);

            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) currentDeviceTv.getLayoutParams();
            layoutParams.leftMargin = getResources().getDimensionPixelSize(R.dimen.main_device_name_margin_left);
            currentDeviceTv.setLayoutParams(layoutParams);
        } else {
            currentDeviceTv.setCompoundDrawables(null, null, null, null);
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) currentDeviceTv.getLayoutParams();
            layoutParams.leftMargin = 0;
            currentDeviceTv.setLayoutParams(layoutParams);
        }

        // Falls back to the first entry in the map's iteration order when neither lookup gave a
        // bound device.
        if (currentDeviceInfo == null && CloudBoundedDeviceManager.getInstance().getCloudBoundedDevices().size() > 0) {
            currentDeviceInfo = CloudBoundedDeviceManager.getInstance().getCloudBoundedDevices().values().iterator().next();
        }

        // Reset to 2 first so each branch below starts from the not-connected state.
        deviceInfoView.setConnectState(2);
        if (currentDeviceInfo != null) {
            deviceInfoView.setImageUrl(currentDeviceInfo.getProductImageUrl());
            currentDeviceTv.setText(currentDeviceInfo.getShowName());
            deviceListPopupWindow.setCurrentDeviceInfo(currentDeviceInfo);

            // The local shadows the field and is copied in only when non-null, so the field keeps
            // its earlier value when no device is found.
            this.currentDeviceInfo = currentDeviceInfo;
            if (this.currentDeviceInfo != null) {
                PreferenceUtils.setCurrentCloudBoundedDeviceInfoDeviceModel(getContext(), this.currentDeviceInfo.getDeviceModel());
            }

            // Connected gives state 0 with the live power and far-field wake-up flag. A connect in
            // progress, or a discovery with a pending device, gives state 1 with both buttons
            // hidden. Anything else gives state 2 with the connect button.
            if (BluetoothDeviceManager.getInstance().isDeviceConnected()) {
                deviceInfoView.setConnectState(0);
                int devicePower = BluetoothDeviceManager.getInstance().getCurrentDevice().getDevicePower();
                deviceInfoView.setDevicePower(devicePower);
                connectTv.setVisibility(View.GONE);
                settingsTv.setVisibility(View.VISIBLE);
                deviceInfoView.setFarfeildWakeupEnabled(BluetoothDeviceManager.getInstance().getCurrentDevice().isFarfeildWakeupEnabled());
            } else {
                if (BluetoothDeviceManager.getInstance().getCurrentStatus() == BluetoothStatus.CONNECTING || (BluetoothDeviceManager.getInstance().isDiscoveringStarted() && waitConnectDevice != null)) {
                    deviceInfoView.setConnectState(1);
                    connectTv.setVisibility(View.GONE);
                    settingsTv.setVisibility(View.GONE);
                } else {
                    deviceInfoView.setConnectState(2);
                    connectTv.setVisibility(View.VISIBLE);
                    settingsTv.setVisibility(View.GONE);
                }
                // -1 is passed as the power value whenever no device is connected.
                deviceInfoView.setDevicePower(-1);
                deviceInfoView.setFarfeildWakeupEnabled(false);
            }
        } else {
            // No bound device at all: placeholder text, state 2, and both buttons hidden, since
            // there is nothing to connect or configure.
            deviceListPopupWindow.setCurrentDeviceInfo(null);

            currentDeviceTv.setText(R.string.main_no_device_available);
            deviceInfoView.setConnectState(2);

            connectTv.setVisibility(View.GONE);
            settingsTv.setVisibility(View.GONE);

            LogUtils.error("updateDeviceStatus CloudBoundedDeviceInfo is null.");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Mirrors onResume: stops the animation, drops the pending check task and its dialog, and
        // stops internet callbacks.
        isInFront = false;

        beatView.setIsBeat(false);
        if (waveView.isStarted()) {
            waveView.stop();
        }

        mHandler.removeCallbacks(checkNewDeviceTask);
        if (newDeviceDialog != null) {
            newDeviceDialog.cancel();
        }

        InternetChecker.getInstance().unregisterInternetStatusListener(this);
    }

    @Override
    public void handleMessage(Message msg) {
        // Only the discovery timeout is handled; it fires when a search started by doConnect has
        // found nothing for 10 s.
        switch (msg.what) {
            case MESSAGE_CANCEL_DISCOVERY:
                BluetoothDeviceManager.getInstance().cancelDiscovery();
                break;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        BluetoothDeviceManager.getInstance().unregisterBluetoothStatusListener(bluetoothStatusListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Passing null drops every pending message and runnable, including the timeout, the check
        // task and animation updates posted by the media listener.
        mHandler.removeCallbacksAndMessages(null);

        try {
            if (mediaController != null) {
                mediaController.unregisterPlayStatusListener(mediaStatusListener);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        // Matches the bind in onActivityCreated; both run only while the fragment has an activity.
        if (getActivity() != null) {
            getActivity().unbindService(connection);
        }
    }

    /**
     * Binder stub that receives player events. It holds the fragment through a WeakReference so
     * the service side does not keep the fragment alive. Because callbacks may arrive on a binder
     * thread, view changes are posted to the fragment's handler.
     */
    private static class MainMediaStatusListener extends IMediaStatusListener.Stub {
        private WeakReference<MainFragment> reference;

        public MainMediaStatusListener(@NonNull MainFragment contextWeakReference) {
            this.reference = new WeakReference<>(contextWeakReference);
        }

        @Override
        public void onAudioListChanged(AudioList list) throws RemoteException {

        }

        @Override
        public void onStarted() throws RemoteException {
            final MainFragment fragment = reference.get();
            if (fragment != null) {
                fragment.mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Starting animates only in the foreground, while stopping below applies
                        // at any time, so a background fragment never starts animating.
                        if (fragment.isInFront) {
                            fragment.beatView.setIsBeat(true);
                            fragment.waveView.start();
                        }
                    }
                });
            }
        }

        @Override
        public void onPrepared(AudioItem item) throws RemoteException {
            // Prepared is handled the same as started, and paused the same as stopped.
            onStarted();
        }

        @Override
        public void onPause() throws RemoteException {
            onStopped();
        }

        @Override
        public void onStopped() throws RemoteException {
            final MainFragment fragment = reference.get();
            if (fragment != null) {
                fragment.mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        fragment.beatView.setIsBeat(false);
                        fragment.waveView.stop();
                    }
                });
            }
        }

        /**
         * Loop, completion, error and buffering events do not change this screen.
         */
        @Override
        public void onLoopModeChanged(int loopMode) throws RemoteException {

        }

        @Override
        public void onComplete(int code) throws RemoteException {

        }

        @Override
        public void onError(int code) throws RemoteException {

        }

        @Override
        public void onBufferUpdated(int percent) throws RemoteException {

        }

        @Override
        public void onBufferStart() throws RemoteException {

        }

        @Override
        public void onBufferEnd() throws RemoteException {

        }

    }
}
