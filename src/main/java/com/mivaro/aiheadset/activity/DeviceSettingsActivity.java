package com.mivaro.aiheadset.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.mivaro.aiheadset.R;
import com.mivaro.aiheadset.tips.FirmwareUpdateManager;
import com.mivaro.aiheadset.update.BinFile;
import com.mivaro.aiheadset.update.UpdateRomInfo;
import com.mivaro.aiheadset.utils.ToastUtils;
import com.mivaro.bluetooth.BluetoothDeviceManager;
import com.mivaro.bluetooth.BluetoothUtils;
import com.mivaro.bluetooth.device.MobileAccessoryDevice;
import com.mivaro.cloud.device.CloudBoundedDeviceInfo;
import com.mivaro.cloud.device.CloudBoundedDeviceManager;
import com.mivaro.mobile.util.AppVersionUtils;

import java.io.File;

/**
 * The settings of one bound headset (action DEVICE_SETTINGS, extra device_info: the Smart tab's
 * device card and its device list): its name, far-field wake-up where the model supports it, its
 * firmware, and unbinding.
 */
public class DeviceSettingsActivity extends BaseActivity {

    private CloudBoundedDeviceInfo deviceInfo;
    private TextView nameView;
    private TextView firmwareView;
    private Switch farfieldSwitch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_settings);
        deviceInfo = (CloudBoundedDeviceInfo) getIntent().getSerializableExtra("device_info");
        if (deviceInfo == null) {
            finish();
            return;
        }
        nameView = findViewById(R.id.tv_device_settings_name);
        nameView.setText(deviceInfo.getShowName());
        nameView.setOnClickListener(v -> showRenameDialog());

        farfieldSwitch = findViewById(R.id.sw_device_settings_farfield);
        if (deviceInfo.isSupportFarfieldWakeup()) {
            farfieldSwitch.setChecked(deviceInfo.isFarfieldWakeupEnabled());
            farfieldSwitch.setOnCheckedChangeListener(this::onFarfieldChanged);
        } else {
            farfieldSwitch.setVisibility(View.GONE);
        }

        firmwareView = findViewById(R.id.tv_device_settings_firmware);
        firmwareView.setOnClickListener(v -> offerFirmware());
        findViewById(R.id.tv_device_settings_unbind).setOnClickListener(v -> unbind());
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobileAccessoryDevice device = getConnectedDevice();
        String version = device == null || device.getConfig() == null ? null : device.getConfig().getFirmwareEdition();
        firmwareView.setText(getString(R.string.device_settings_firmware, TextUtils.isEmpty(version) ? "--" : version));
    }

    /** The connected headset, where it is this screen's device. */
    private MobileAccessoryDevice getConnectedDevice() {
        MobileAccessoryDevice device = BluetoothDeviceManager.getInstance().getCurrentDevice();
        if (device != null && BluetoothDeviceManager.getInstance().isCurrentDeviceConnected()
                && device.getAddress().equalsIgnoreCase(deviceInfo.getDeviceMac())) {
            return device;
        }
        return null;
    }

    private void showRenameDialog() {
        EditText input = new EditText(this);
        input.setText(deviceInfo.getShowName());
        new AlertDialog.Builder(this)
                .setTitle(R.string.device_settings_rename)
                .setView(input)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.confirm, (dialog, which) -> rename(input.getText().toString().trim()))
                .show();
    }

    private void rename(String name) {
        if (TextUtils.isEmpty(name)) {
            return;
        }
        CloudBoundedDeviceManager.getInstance().updateNickname(name, deviceInfo.getId(), new CloudBoundedDeviceManager.OperationCallback() {
            @Override
            public void onSuccess() {
                deviceInfo.setDeviceAlias(name);
                nameView.setText(name);
            }

            @Override
            public void onFailure() {
                ToastUtils.showToastRes(DeviceSettingsActivity.this, R.string.device_settings_failed);
            }
        });
    }

    private void onFarfieldChanged(CompoundButton button, boolean enabled) {
        CloudBoundedDeviceManager.getInstance().setFarfieldWakeup(deviceInfo.getId(), enabled, new CloudBoundedDeviceManager.OperationCallback() {
            @Override
            public void onSuccess() {
                deviceInfo.setFarfieldWakeupEnabled(enabled);
                MobileAccessoryDevice device = getConnectedDevice();
                if (device != null) {
                    device.setMuted(enabled);
                }
            }

            @Override
            public void onFailure() {
                ToastUtils.showToastRes(DeviceSettingsActivity.this, R.string.device_settings_failed);
                button.setOnCheckedChangeListener(null);
                button.setChecked(!enabled);
                button.setOnCheckedChangeListener(DeviceSettingsActivity.this::onFarfieldChanged);
            }
        });
    }

    /** Offers the newer firmware found for the connected headset; the offer counts as notified. */
    private void offerFirmware() {
        MobileAccessoryDevice device = getConnectedDevice();
        if (device == null) {
            ToastUtils.showToastRes(this, R.string.device_settings_not_connected);
            return;
        }
        UpdateRomInfo romInfo = FirmwareUpdateManager.getInstance().getRomInfo(device.getAddress());
        String current = device.getConfig() == null ? null : device.getConfig().getFirmwareEdition();
        if (romInfo == null || romInfo.data == null || !romInfo.data.isupdate || romInfo.data.files == null
                || romInfo.data.files.isEmpty() || TextUtils.isEmpty(romInfo.data.version_name)
                || TextUtils.isEmpty(current) || AppVersionUtils.compareVersion(romInfo.data.version_name, current) <= 0) {
            ToastUtils.showToastRes(this, R.string.device_settings_firmware_latest);
            return;
        }
        BinFile file = romInfo.data.files.get(0);
        String filePath = new File(getCacheDir(), "ota/" + romInfo.data.version_name + ".bin").getPath();
        BluetoothUtils.showDeviceDialog(this, device, romInfo.data.version_name, romInfo.data.update_log,
                file.size, "", file.update_url, filePath);
        FirmwareUpdateManager.getInstance().saveNotifiedVersion(device.getAddress(), romInfo.data.version_name);
    }

    private void unbind() {
        CloudBoundedDeviceManager.getInstance().unbindDevice(deviceInfo.getId(), new CloudBoundedDeviceManager.OperationCallback() {
            @Override
            public void onSuccess() {
                finish();
            }

            @Override
            public void onFailure() {
                ToastUtils.showToastRes(DeviceSettingsActivity.this, R.string.device_settings_failed);
            }
        });
    }
}
