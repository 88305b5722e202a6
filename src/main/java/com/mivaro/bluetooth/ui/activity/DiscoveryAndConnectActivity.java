/*
 * Guides the user from choosing a Bluetooth accessory to connecting it and binding it to the cloud
 * account, using a StateMachine of State values whose every transition is drawn by showState.
 * onCreate registers bluetoothListener and checks location permissions, then handleIntent takes
 * one of two paths: the ADD_NEW_DEVICE action connects straight to the device passed in the
 * intent, while any other intent scans for devices whose name matches the chosen model. Matching
 * devices fill deviceListView; selecting one connects it, and a CONNECTED report for that same
 * address starts connectCloudDevice, which ends in SUCCESS or FAILED. Two delayed handler messages
 * act as 30-second timeouts, 110 for the scan (NOT_FOUND) and 111 for the connection (FAILED), and
 * each is removed when its phase ends. The fields bluetoothDevice and productInfo are shared by
 * the listener, the handler and the UI callbacks.
 */
package com.mivaro.bluetooth.ui.activity;

import static com.mivaro.bluetooth.ui.activity.DiscoveryAndConnectActivity.State.CONNECTING;
import static com.mivaro.bluetooth.ui.activity.DiscoveryAndConnectActivity.State.DISCOVERING;
import static com.mivaro.bluetooth.ui.activity.DiscoveryAndConnectActivity.State.ENABLE_BLUETOOTH;
import static com.mivaro.bluetooth.ui.activity.DiscoveryAndConnectActivity.State.FAILED;
import static com.mivaro.bluetooth.ui.activity.DiscoveryAndConnectActivity.State.IDLE;
import static com.mivaro.bluetooth.ui.activity.DiscoveryAndConnectActivity.State.LIST;
import static com.mivaro.bluetooth.ui.activity.DiscoveryAndConnectActivity.State.SUCCESS;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.Group;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.mivaro.aiheadset.utils.ApiUrls;
import com.mivaro.aiheadset.utils.CommonDialog;
import com.mivaro.aiheadset.utils.HeadsetPrefs;
import com.mivaro.aiheadset.utils.HtmlImageGetter;
import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.aiheadset.utils.NetworkUtils;
import com.mivaro.aiheadset.utils.PermissionManager;
import com.mivaro.aiheadset.utils.StateMachine;
import com.mivaro.aiheadset.utils.StatusBarUtils;
import com.mivaro.aiheadset.utils.ToastUtils;
import com.mivaro.aiheadset.utils.WeakHandler;
import com.mivaro.aiheadset.widget.ViewWrapper;
import com.mivaro.bluetooth.BluetoothCallback;
import com.mivaro.bluetooth.BluetoothDeviceManager;
import com.mivaro.bluetooth.BluetoothStatus;
import com.mivaro.bluetooth.BluetoothUtils;
import com.mivaro.bluetooth.R;
import com.mivaro.bluetooth.device.MobileAccessoryDevice;
import com.mivaro.bluetooth.ui.widget.BluetoothDeviceListView;
import com.mivaro.bluetooth.ui.widget.BluetoothDeviceView;
import com.mivaro.bluetooth.ui.widget.DeviceIconView;
import com.mivaro.bluetooth.ui.widget.GalaxyView;
import com.mivaro.cloud.device.CloudBoundedDeviceManager;
import com.mivaro.cloud.device.SupportedDeviceInfo;
import com.mivaro.cloud.device.SupportedDeviceManager;
import com.mivaro.statistic.Page;
import com.mivaro.statistic.StatisticManager;
import com.mivaro.statistic.StatisticManager2;

public class DiscoveryAndConnectActivity extends BluetoothBaseActivity implements StateMachine.OnStateChangedListener,
        WeakHandler.MessageCallback, BluetoothDeviceListView.OnDeviceSelectedListener {

    /**
     * IDLE is the start state and has no case in showState, so it leaves the views as the layout
     * inflated them.
     */
    enum State {IDLE, ENABLE_BLUETOOTH, DISCOVERING, LIST, NOT_FOUND, CONNECTING, FAILED, SUCCESS}

    private BluetoothDeviceView deviceView;
    private BluetoothDeviceListView deviceListView;
    private DeviceIconView deviceIconView;

    private View topSpaceView;
    private TextView titleText, tipsText, failedGuideText, deviceNameText, buyButton;

    private Group discoveryGroup, connectingGroup, notFoundGroup;
    private Group connectFailedGroup, connectSuccessGroup;
    private GalaxyView galaxyView1;
    private GalaxyView galaxyView2;

    /**
     * Every setState reaches showState through onStateChanged, so the screen changes only through
     * transitions.
     */
    private StateMachine<State> stateMachine;
    private WeakHandler<DiscoveryAndConnectActivity> handler;

    /**
     * The device being connected or bound. It is null while scanning, so connection callbacks for
     * other addresses are ignored.
     */
    private BluetoothDevice bluetoothDevice;

    /**
     * Set only on the model-selection path of handleIntent; model drives the "Biu S1" tips and the
     * shop URL, and productId picks the product within deviceModel.
     */
    private String deviceModel, model, productId;
    /**
     * Set by both paths of handleIntent; the DISCOVERING, NOT_FOUND, SUCCESS and FAILED renderings
     * dereference it.
     */
    private SupportedDeviceInfo.SupportedProductInfo productInfo;
    private BluetoothCallback bluetoothListener = new BluetoothCallback() {

        @Override
        public void onConnected() {
            // Removing before sending keeps at most one scan timeout pending, which reaches
            // onMessage as 110 after 30 000 ms.
            handler.removeMessages(110);
            handler.sendEmptyMessageDelayed(110, 30 * 1000);
        }

        @Override
        public void onDisconnected() {
            // An empty list outside SUCCESS means the scan found nothing, so NOT_FOUND is shown;
            // the statistic records found or not found either way, and the scan timeout is no
            // longer needed.
            if (deviceListView.getDevices().size() == 0 && !stateMachine.isState(State.SUCCESS)) {
                stateMachine.setState(State.NOT_FOUND);
                StatisticManager2.getInstance().trackClickWithValue(Page.ClickInfo.FIND_DEVICE, "未找到");
            } else {
                StatisticManager2.getInstance().trackClickWithValue(Page.ClickInfo.FIND_DEVICE, "找到");
            }
            handler.removeMessages(110);
        }

        @Override
        public void onDeviceDisconnected(BluetoothDevice disconnectedDevice) {
            // Only devices whose name equals the product's device model are listed. The first one
            // moves DISCOVERING to LIST, and later ones only extend the list.
            if (productInfo != null && productInfo.getSupportedDeviceInfo().getDeviceModel().equals(disconnectedDevice.getName())) {
                deviceListView.addDevice(disconnectedDevice);
                if (stateMachine.isState(DISCOVERING)) {
                    stateMachine.setState(LIST);
                }
            }
        }

        @Override
        public void onConnectionStateChanged(@NonNull BluetoothStatus old, @NonNull BluetoothStatus state,
                                             @Nullable BluetoothDevice device) {
            // Any change away from DISABLED is handled as Bluetooth coming on, ahead of the
            // address checks below.
            if (old == BluetoothStatus.DISABLED) {
                onBluetoothEnabled();
            } else if (state == BluetoothStatus.CONNECTED && bluetoothDevice != null &&
                    device != null && bluetoothDevice.getAddress().equals(device.getAddress())) {
                // A connection for the selected address ends the connect timeout. Binding needs
                // productInfo, so without it the attempt fails at once.
                handler.removeMessages(111);
                if (productInfo == null) {
                    stateMachine.setState(FAILED);
                } else {
                    connectCloudDevice(productInfo, device);
                }
            } else if (state == BluetoothStatus.DISCONNECTED && bluetoothDevice != null &&
                    device != null && bluetoothDevice.getAddress().equals(device.getAddress()) &&
                    !stateMachine.isState(State.SUCCESS)) {
                // A disconnect of the selected device before SUCCESS, for example during binding,
                // counts as a failed connection.
                handler.removeMessages(111);
                stateMachine.setState(FAILED);
            }
        }
    };

    @Override
    public void onStateChanged(Enum oldState, Enum newState, Parcelable[] args) {
        showState((State) oldState, (State) newState, args);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setTransparentStatusBar(getWindow());
        setContentView(R.layout.activity_discovery_and_connect);
        topSpaceView = findViewById(R.id.space_discovery_and_connect_top);
        // From API 23 the top spacer gets a margin equal to the status bar height, so the content
        // sits below the transparent bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ViewWrapper viewWrapper = new ViewWrapper(topSpaceView);
            viewWrapper.setTopMargin(StatusBarUtils.getStatusBarHeight(this));
        }
        titleText = (TextView) findViewById(R.id.tv_discovery_and_connect_discovery_title);
        tipsText = (TextView) findViewById(R.id.tv_discovery_and_connect_discovery_tips);
        failedGuideText = (TextView) findViewById(R.id.tv_discovery_and_connect_failed_guide);
        deviceView = (BluetoothDeviceView) findViewById(R.id.bdv_device);
        deviceNameText = (TextView) findViewById(R.id.tv_discovery_and_connect_discovery_device_name);
        discoveryGroup = (Group) findViewById(R.id.group_discovery);
        deviceListView = (BluetoothDeviceListView) findViewById(R.id.bdlv_bluetooth_devices);
        deviceListView.setOnBluetoothDeviceSelectedListener(this);
        connectingGroup = (Group) findViewById(R.id.group_connecting);
        deviceIconView = (DeviceIconView) findViewById(R.id.div_discovery_and_connect_not_found);
        notFoundGroup = (Group) findViewById(R.id.group_not_found);
        // These panels stay hidden until their own state makes them visible.
        notFoundGroup.setVisibility(View.GONE);
        connectFailedGroup = (Group) findViewById(R.id.group_connect_failed);
        connectFailedGroup.setVisibility(View.GONE);
        connectSuccessGroup = (Group) findViewById(R.id.group_connect_success);
        connectSuccessGroup.setVisibility(View.GONE);
        galaxyView1 = (GalaxyView) findViewById(R.id.gv_galaxy1);
        galaxyView2 = (GalaxyView) findViewById(R.id.gv_galaxy2);
        buyButton = (TextView) findViewById(R.id.btn_discovery_and_connect_buy_earphones);

        // The listener is attached before requestPermissionsThenStart, because that call can reach
        // handleIntent and change state straight away; earlier transitions would not be drawn.
        stateMachine = new StateMachine<>(IDLE);
        stateMachine.setOnStateChangedListener(this);
        handler = new WeakHandler<>(this);
        // Registered for the activity's lifetime and removed in onDestroy.
        BluetoothDeviceManager.getInstance().addListener(bluetoothListener);
        requestPermissionsThenStart();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwarding lets PermissionManager run the callback passed in
        // requestPermissionsThenStart.
        PermissionManager.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        LogUtils.debug("onActivityResult requestCode = " + requestCode + ", resultCode = " + resultCode);
        // 908 is the request code given to requestPermissions, so it retries the permission check;
        // 123 is the code onLocationDialogConfirm uses to open location settings.
        if (requestCode == 908) {
            requestPermissionsThenStart();
        } else if (123 == requestCode) {
            // On return from location settings the scan starts only if location is now on;
            // otherwise the flow ends in FAILED.
            if (BluetoothUtils.isLocationEnabled(this)) {
                startDiscovery(null);
            } else {
                stateMachine.setState(State.FAILED);
            }
        }
    }

    private void requestPermissionsThenStart() {
        // handleIntent runs only once both location permissions are granted.
        String[] permissions = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,};
        if (PermissionManager.getInstance().checkAllGranted(this, permissions)) {
            handleIntent(getIntent());
        } else {
            // A refusal stored in preferences ends the screen with a toast instead of asking
            // again.
            if (HeadsetPrefs.isRefuseLocation(this)) {
                ToastUtils.showToast(this, getString(com.mivaro.aiheadset.utils.R.string.request_permission_location));
                finish();
                return;
            }
            PermissionManager.getInstance().requestPermissions(this, permissions, 908, new PermissionManager.PermissionResultCallback() {
                @Override
                public void onAllGranted() {
                    handleIntent(getIntent());
                }

                @Override
                public void onDenied() {
                    finish();
                }
            });
        }
    }

    /**
     * Each case sets the visibility of every panel, so exactly one panel shows no matter what the
     * previous state was; old is only logged.
     */
    public void showState(State old, State state, Parcelable... args) {
        LogUtils.debug("Process state changed from " + old + " to " + state);
        switch (state) {
            case ENABLE_BLUETOOTH:
                // Drops any queued focus check, so only a check posted after a later focus gain
                // can judge whether Bluetooth stayed off in this state.
                handler.removeCallbacks(focusCheckTask);
                deviceListView.clearDevices();
                titleText.setText(R.string.discovery_and_connect_status_enable_bluetooth);
                tipsText.setText("");
                deviceView.hidePhoneIcon();
                deviceNameText.setText("");
                connectingGroup.setVisibility(View.GONE);
                notFoundGroup.setVisibility(View.GONE);
                connectFailedGroup.setVisibility(View.GONE);
                connectSuccessGroup.setVisibility(View.GONE);
                deviceListView.setVisibility(View.GONE);
                discoveryGroup.setVisibility(View.VISIBLE);
                galaxyView1.startAnimation();
                galaxyView2.startAnimation();
                // Posting defers the animation until the view handles its queued work, after the
                // visibility changes above.
                deviceView.post(deviceView::playLoadingAnimation);
                break;
            case DISCOVERING:
                // Clearing matters because both the 110 timeout and onDisconnected decide on
                // NOT_FOUND by an empty list.
                deviceListView.clearDevices();
                titleText.setText(R.string.discovery_and_connect_status_discovery);
                updateTipText();
                deviceView.hidePhoneIcon();
                deviceNameText.setText(productInfo.getProductName());
                connectingGroup.setVisibility(View.GONE);
                notFoundGroup.setVisibility(View.GONE);
                connectFailedGroup.setVisibility(View.GONE);
                connectSuccessGroup.setVisibility(View.GONE);
                deviceListView.setVisibility(View.GONE);
                discoveryGroup.setVisibility(View.VISIBLE);
                galaxyView1.startAnimation();
                galaxyView2.startAnimation();
                deviceView.post(deviceView::playLoadingAnimation);
                break;
            case LIST:
                titleText.setText(R.string.discovery_and_connect_status_select);
                tipsText.setText(R.string.discovery_and_connect_tips_connecting);
                deviceView.stopAnimation();
                discoveryGroup.setVisibility(View.GONE);
                connectingGroup.setVisibility(View.GONE);
                notFoundGroup.setVisibility(View.GONE);
                connectFailedGroup.setVisibility(View.GONE);
                connectSuccessGroup.setVisibility(View.GONE);
                deviceListView.setVisibility(View.VISIBLE);
                break;
            case NOT_FOUND:
                titleText.setText(R.string.discovery_and_connect_status_no_device_found);
                // TWS models are checked first, then the intent's model "Biu S1", and anything
                // else gets the generic tip.
                if(BluetoothUtils.isTwsDevice(productInfo.getSupportedDeviceInfo().getDeviceModel())){
                    tipsText.setText(R.string.discovery_and_connect_tips_discovery_failed_tws);
                }
                else if ("Biu S1".equals(model)) {
                    tipsText.setText(R.string.discovery_and_connect_tips_discovery_failed_sport);
                }
                else {
                    tipsText.setText(R.string.discovery_and_connect_tips_discovery_failed);
                }
                deviceView.stopAnimation();
                galaxyView1.pauseAnimation();
                galaxyView2.pauseAnimation();
                discoveryGroup.setVisibility(View.GONE);
                connectingGroup.setVisibility(View.GONE);
                connectFailedGroup.setVisibility(View.GONE);
                connectSuccessGroup.setVisibility(View.GONE);
                deviceListView.setVisibility(View.GONE);
                notFoundGroup.setVisibility(View.VISIBLE);
                break;
            case CONNECTING:
                titleText.setText(R.string.discovery_and_connect_status_connecting);
                tipsText.setText(R.string.discovery_and_connect_tips_connecting);
                deviceView.showPhoneIcon();
                galaxyView1.pauseAnimation();
                galaxyView2.pauseAnimation();
                discoveryGroup.setVisibility(View.GONE);
                notFoundGroup.setVisibility(View.GONE);
                connectFailedGroup.setVisibility(View.GONE);
                connectSuccessGroup.setVisibility(View.GONE);
                deviceListView.setVisibility(View.GONE);
                connectingGroup.setVisibility(View.VISIBLE);
                deviceView.post(deviceView::playLoadingAnimation);
                break;
            case SUCCESS:
                // Clears the connect timeout and sets RESULT_OK for the caller before the views
                // change.
                reportBindingSuccess();
                titleText.setText(R.string.discovery_and_connect_connected_title);
                tipsText.setText(getString(R.string.discovery_and_connect_connected_tips, productInfo.getProductName()));
                deviceView.stopAnimation();
                galaxyView1.pauseAnimation();
                galaxyView2.pauseAnimation();
                discoveryGroup.setVisibility(View.GONE);
                connectingGroup.setVisibility(View.GONE);
                notFoundGroup.setVisibility(View.GONE);
                connectFailedGroup.setVisibility(View.GONE);
                deviceListView.setVisibility(View.GONE);
                connectSuccessGroup.setVisibility(View.VISIBLE);
                break;
            case FAILED:
                reportBindingFailure();
                titleText.setText(R.string.discovery_and_connect_connected_failed_title);
                tipsText.setText(getString(R.string.discovery_and_connect_connected_failed_tips, productInfo.getProductName()));
                // A TWS-named selected device gets the TWS guide. With no device selected, for
                // example when location was refused, the generic guide shows.
                if (bluetoothDevice != null && BluetoothUtils.isTwsDevice(bluetoothDevice.getName())) {
                    failedGuideText.setText(R.string.discovery_and_connect_connected_failed_guide_tws);
                } else {
                    failedGuideText.setText(R.string.discovery_and_connect_connected_failed_guide);
                }
                deviceView.stopAnimation();
                galaxyView1.pauseAnimation();
                galaxyView2.pauseAnimation();
                discoveryGroup.setVisibility(View.GONE);
                connectingGroup.setVisibility(View.GONE);
                notFoundGroup.setVisibility(View.GONE);
                connectSuccessGroup.setVisibility(View.GONE);
                deviceListView.setVisibility(View.GONE);
                connectFailedGroup.setVisibility(View.VISIBLE);
                break;
            default:
                // do nothing.
        }
    }


    private void handleIntent(Intent intent) {
        // Direct path: the device comes from the "device" extra, and productInfo is the first
        // product listed for its name, which must be a known model.
        if ("com.mivaro.aiheadset.action.ADD_NEW_DEVICE".equals(intent.getAction())) {
            // Add a new bluetooth device, the configuration will automatically report to the cloud.
            bluetoothDevice = intent.getParcelableExtra("device");
            applyDeviceType(bluetoothDevice.getName());
            SupportedDeviceInfo deviceInfo = SupportedDeviceManager.getInstance().getDeviceByModel(bluetoothDevice.getName());
            productInfo = deviceInfo.getProductList().get(0);
            stateMachine.setState(CONNECTING);
            MobileAccessoryDevice current = BluetoothDeviceManager.getInstance().getCurrentDevice();
            // If this exact device (addresses compared ignoring case) is already connected, no new
            // connection is made. An already bound device just reports its config and succeeds,
            // and an unbound one is bound now.
            if (BluetoothDeviceManager.getInstance().isCurrentDeviceConnected() && current != null &&
                    current.getAddress().equalsIgnoreCase(bluetoothDevice.getAddress())) {
                if (CloudBoundedDeviceManager.getInstance().isDeviceBound(bluetoothDevice.getAddress())) {
                    BluetoothDeviceManager.getInstance().reportDeviceConfig(current.getConfig(), current.getAddress());
                    stateMachine.setState(SUCCESS);
                } else {
                    connectCloudDevice(productInfo, bluetoothDevice);
                }
            } else {
                // Otherwise the listener's CONNECTED branch starts binding once this connection
                // reports in.
                BluetoothDeviceManager.getInstance().connect(bluetoothDevice);
            }
        } else {
            // select device model separately
            bluetoothDevice = null;
            deviceModel = intent.getStringExtra("device_model");
            model = intent.getStringExtra("model");
            applyDeviceType(deviceModel);
            productId = intent.getStringExtra("device_product");
            SupportedDeviceInfo deviceInfo = SupportedDeviceManager.getInstance()
                    .getDeviceByModel(deviceModel);
            productInfo = deviceInfo.getProductInfoById(productId);
            if (isBluetoothOn()) {
                stateMachine.setState(DISCOVERING);
                startDiscovery(null);
            } else {
                // With Bluetooth off, onBluetoothEnabled continues from ENABLE_BLUETOOTH by
                // starting the scan.
                stateMachine.setState(ENABLE_BLUETOOTH);
                enableBluetooth();
            }
        }
    }

    /**
     * All three views get one DeviceType derived from the model name, so the icons match in every
     * state.
     */
    private void applyDeviceType(String deviceModel) {
        MobileAccessoryDevice.DeviceType deviceType =
                BluetoothUtils.getDeviceType(deviceModel);
        deviceView.setDeviceType(deviceType);
        deviceListView.setDeviceType(deviceType);
        deviceIconView.setDeviceType(deviceType);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls (permission retry, skip, gotoGuide) see the new
        // action.
        setIntent(intent);
        handleIntent(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils.debug("DiscoveryAndConnectActivity is destroyed");
        // Passing null asks the handler to drop every pending message and runnable, including both
        // timeouts and focusCheckTask, before the listener is unregistered and any scan is
        // stopped.
        handler.removeCallbacksAndMessages(null);
        BluetoothDeviceManager.getInstance().removeListener(bluetoothListener);
        BluetoothDeviceManager.getInstance().stopDiscovery();
    }

    @Override
    protected void onBluetoothEnabled() {
        if (stateMachine.isState(IDLE) || stateMachine.isState(ENABLE_BLUETOOTH)) {
            // startDiscovery
            startDiscovery(null);
        } else if (stateMachine.isState(LIST)) {
            if (bluetoothDevice != null) {
                onDeviceSelected(bluetoothDevice);
            }
        }
    }

    @Override
    protected void onBluetoothDisabled() {
        if (stateMachine.isState(DISCOVERING)) {
            // Stop discovery.
            handler.removeMessages(110);
            BluetoothDeviceManager.getInstance().stopDiscovery();
            stateMachine.setState(State.NOT_FOUND);
        } else if (stateMachine.isState(CONNECTING)) {
            // Force fail
            handler.removeMessages(111);
            if (!stateMachine.isState(SUCCESS)) {
                stateMachine.setState(State.FAILED);
            }
        }
    }

    /**
     * The local model is the product's device model and hides the model field from the intent.
     * Models starting with "SEWD" get an inline image, passing the resource id as the img src for
     * HtmlImageGetter.
     */
    private void updateTipText() {
        String model = productInfo != null ? productInfo.getSupportedDeviceInfo().getDeviceModel() : null;
        if (TextUtils.isEmpty(model)) {
            tipsText.setText("");
        } else if (model.startsWith("SEWD")) {
            String tipText = getString(R.string.discovery_and_connect_tips_discovery,
                    "<img src='" + R.mipmap.bg_icon_playgray + "'/>");
            tipsText.setText(Html.fromHtml(tipText, new HtmlImageGetter(tipsText), null));
        } else if ("Biu S1".equals(model)) {
            tipsText.setText(R.string.discovery_and_connect_tips_discovery_sport);
        }else if (BluetoothUtils.isTwsDevice(model)) {
            tipsText.setText(R.string.discovery_and_connect_tips_discovery_tws);
        } else {
            tipsText.setText("");
        }
    }

    /**
     * Binds the model, model id, device address and product id. On success it reports the config
     * of the manager's current device, if there is one, and then moves to SUCCESS; failure moves
     * to FAILED.
     */
    private void connectCloudDevice(SupportedDeviceInfo.SupportedProductInfo productInfo, BluetoothDevice device) {
        SupportedDeviceInfo deviceInfo = productInfo.getSupportedDeviceInfo();
        CloudBoundedDeviceManager.getInstance().bindDevice(deviceInfo.getDeviceModel(), deviceInfo.getModelId(),
                device.getAddress(), productInfo.getProductId(), new CloudBoundedDeviceManager.OperationCallback() {

                    @Override
                    public void onSuccess() {
                        MobileAccessoryDevice device = BluetoothDeviceManager.getInstance().getCurrentDevice();
                        if (device != null) {
                            BluetoothDeviceManager.getInstance().reportDeviceConfig(device.getConfig(), device.getAddress());
                        }
                        stateMachine.setState(SUCCESS);
                    }

                    @Override
                    public void onFailure() {
                        stateMachine.setState(FAILED);
                    }
                });
    }

    @Override
    public void onDeviceSelected(BluetoothDevice newDevice) {
        handler.removeMessages(111);
        // The device is stored before the Bluetooth check, so onBluetoothEnabled can reconnect it
        // from LIST once Bluetooth comes on.
        bluetoothDevice = newDevice;
        if (!isBluetoothOn()) {
            enableBluetooth();
            return;
        }

        // The connect timeout is armed before the transition; without a matching CONNECTED within
        // 30 s, onMessage 111 disconnects and fails.
        handler.sendEmptyMessageDelayed(111, 30 * 1000);
        stateMachine.setState(State.CONNECTING);
        BluetoothDeviceManager.getInstance().stopDiscovery();
        // If the chosen device is already the connected one, it goes straight to binding; the
        // CONNECTED callback would not come again.
        if (BluetoothDeviceManager.getInstance().isCurrentDeviceConnected() &&
                BluetoothDeviceManager.getInstance().getCurrentDevice().getAddress().equals(newDevice.getAddress())) {
            connectCloudDevice(productInfo, newDevice);
        } else {
            MobileAccessoryDevice current = BluetoothDeviceManager.getInstance().getCurrentDevice();
            // A different device that is already current is disconnected first, then the chosen
            // one is connected.
            if (current != null && !current.getAddress().equals(newDevice.getAddress())) {
                // Disconnect the current device and connect later.
                BluetoothDeviceManager.getInstance().disconnectCurrentDevice();
            }
            BluetoothDeviceManager.getInstance().connect(newDevice);
        }
    }

    /**
     * Internal callers pass null, and the view is never read. Without Bluetooth it switches to
     * ENABLE_BLUETOOTH and asks to enable it instead of scanning.
     */
    public void startDiscovery(View view) {
        if(!BluetoothDeviceManager.getInstance().isBluetoothEnabled()){
            stateMachine.setState(ENABLE_BLUETOOTH);
            enableBluetooth();
            return ;
        }
        // When isSonyOrOnePlus holds and location services are off, the scan waits on a dialog.
        // Confirm opens settings, handled under code 123 in onActivityResult, and cancel ends in
        // FAILED.
        if (BluetoothUtils.isSonyOrOnePlus() && !BluetoothUtils.isLocationEnabled(this)) {
            // 询问是否打开位置服务
            new CommonDialog.Builder(this).setTitle(R.string.change_device_notify_title)
                    .setMessage(R.string.location_service_tips).setPositiveButton(R.string.location_service_goto,
                    (dialog, which) -> {
                        onLocationDialogConfirm(dialog, which);
                    })
                    .setNegativeButton(R.string.bluetooth_alert_dialog_cancel, (dialog, which) -> {
                        onLocationDialogCancel(dialog, which);
                    }).show();
        } else {
            // Clearing the selection makes the listener ignore connection events for a device
            // chosen before this new scan.
            bluetoothDevice = null;
            stateMachine.setState(DISCOVERING);
            BluetoothDeviceManager.getInstance().startDiscovery();
        }
    }

    private void onLocationDialogConfirm(DialogInterface dialog, int which) {
        BluetoothUtils.openLocationSettings(this, 123);
    }

    private void onLocationDialogCancel(DialogInterface dialog, int which) {
        stateMachine.setState(FAILED);
    }

    public void buyEarphones(View view) {
        // Query pieces are appended directly to the shop base: with model "M" and productId "7"
        // the suffix is "modelId=M&productId=7".
        String url = ApiUrls.getEarshopUrl() + "modelId=" + model
                + "&productId=" + productId;
        openWebview(url);
    }

    private void reportBindingSuccess() {
        handler.removeMessages(111);
        StatisticManager2.getInstance().trackClickWithValue(Page.ClickInfo.BANDING_DEVICE, "成功");
        // Marks the result as success even if the user then leaves with back.
        setResult(Activity.RESULT_OK);
    }

    private void reportBindingFailure() {
        handler.removeMessages(111);
        StatisticManager2.getInstance().trackClickWithValue(Page.ClickInfo.BANDING_DEVICE, "失败");
    }

    public void gotoBack(View view) {
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back only finishes, so the result stays whatever SUCCESS set, if anything.
        gotoBack(null);
    }

    public void skip(View v) {
        StatisticManager2.getInstance().trackClick(Page.ClickInfo.CLICK_SKIP);
        Intent next = new Intent("com.mivaro.aiheadset.action.MAIN_SMART");
        // On the ADD_NEW_DEVICE path the next screen is started here; otherwise the intent goes
        // back as result data for the caller to act on.
        if("com.mivaro.aiheadset.action.ADD_NEW_DEVICE".equals(getIntent().getAction())){
            startActivity(next);
        }else {
            setResult(Activity.RESULT_OK, next);
        }
        finish();
    }

    public void gotoGuide(View view) {
        StatisticManager.getInstance().trackPageClick(Page.ClickInfo.CLICK_LEARN, Page.CONNECT_SUCCESS);
        StatisticManager2.getInstance().trackClick(Page.ClickInfo.CLICK_LEARN);
        Intent next = new Intent("com.mivaro.aiheadset.action.FIRST_HEAD_FUNCTION");
        // The guide receives the product's device model, or null when no product was resolved.
        next.putExtra("device_model", productInfo != null ? productInfo.getSupportedDeviceInfo().getDeviceModel() : null);
        if("com.mivaro.aiheadset.action.ADD_NEW_DEVICE".equals(getIntent().getAction())) {
            startActivity(next);
        }
        else {
            setResult(Activity.RESULT_OK, next);
        }
        finish();
    }

    @Override
    public void onMessage(Message msg) {
        if (msg.what == 110) {
            // The scan timeout gives NOT_FOUND only when nothing was listed; if devices are shown,
            // the scan keeps running and the list stays up.
            if (deviceListView.getDevices().size() == 0) {
                LogUtils.warn("No device found in 30s, stop discovery.");
                BluetoothDeviceManager.getInstance().stopDiscovery();
                stateMachine.setState(State.NOT_FOUND);
            }
        } else if (msg.what == 111) {
            LogUtils.warn("Connect timeout.");
            // Connect timeout: dropping the current connection before FAILED.
            BluetoothDeviceManager.getInstance().disconnectCurrentDevice();
            stateMachine.setState(State.FAILED);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if(hasFocus) {
            // Each focus gain queues a check 3000 ms later, so a Bluetooth prompt has time to
            // finish changing the state.
            handler.postDelayed(focusCheckTask, 3000);
        }
    }

    private void checkFocusState() {
        // Bluetooth still off after focus returned means the user declined: ENABLE_BLUETOOTH
        // becomes NOT_FOUND, and in LIST the pending selection is dropped so onBluetoothEnabled
        // won't connect it later.
        if (hasWindowFocus() && !isBluetoothOn() && stateMachine.isState(ENABLE_BLUETOOTH)) {
            stateMachine.setState(State.NOT_FOUND);
        }else if (hasWindowFocus() && !isBluetoothOn() && stateMachine.isState(LIST)) {
            bluetoothDevice = null;
        }
    }

    /**
     * One shared Runnable instance is needed so that removeCallbacks in showState can find the
     * posted check.
     */
    private Runnable focusCheckTask = () -> checkFocusState();

    public void openWebview(String url) {
        // Without a network connection only a toast shows, and the buy click is not tracked.
        if (!NetworkUtils.isNetworkConnected(this)) {
            ToastUtils.showToast(this, getString(R.string.no_net_tips));
            return;
        }
        LogUtils.debug("toWebview url: " + url);
        Intent intent = new Intent("com.mivaro.aiheadset.action.BAIKE_WEBVIEW");
        intent.putExtra("url", url);
        startActivity(intent);

        StatisticManager2.getInstance().trackClick(Page.ClickInfo.CLICK_FAILBANDING_BUY);
    }

}
