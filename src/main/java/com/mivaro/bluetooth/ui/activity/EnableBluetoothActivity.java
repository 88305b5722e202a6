/*
 * Asks the user to switch Bluetooth on before model selection. Whenever Bluetooth is found on (at
 * creation, on resume, on a button press or through onBluetoothEnabled), it starts the
 * SELECT_DEVICE_MODEL screen and finishes. While waiting, onBluetoothStateChanged shows the
 * loading view only during STATE_TURNING_ON.
 */
package com.mivaro.bluetooth.ui.activity;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.mivaro.aiheadset.utils.StatusBarUtils;
import com.mivaro.bluetooth.BluetoothDeviceManager;
import com.mivaro.bluetooth.R;

public class EnableBluetoothActivity extends BluetoothBaseActivity {

    private View rootView;
    private View loadingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If Bluetooth is already on, this returns before any layout is inflated, so the screen
        // never appears.
        if (BluetoothDeviceManager.getInstance().isBluetoothEnabled()) {
            gotoSelectDeviceModel();
            return;
        }
        StatusBarUtils.setTransparentStatusBar(getWindow());
        setContentView(R.layout.activity_enable_bluetooth);
        rootView = findViewById(R.id.enable_bluetooth_root_view);
        // From API 23 the root is padded by the status bar height to clear the transparent bar.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            rootView.setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
        }
        loadingView = findViewById(R.id.layout_enable_bluetooth_loading);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Catches Bluetooth switched on elsewhere while this screen was paused.
        if (BluetoothDeviceManager.getInstance().isBluetoothEnabled()) {
            gotoSelectDeviceModel();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private void gotoSelectDeviceModel() {
        startActivity(new Intent("com.mivaro.aiheadset.action.SELECT_DEVICE_MODEL"));
        finish();
    }

    public void enableBluetooth(View v) {
        if (BluetoothDeviceManager.getInstance().isBluetoothEnabled()) {
            gotoSelectDeviceModel();
        } else {
            enableBluetooth();
        }
    }

    @Override
    protected void onBluetoothEnabled() {
        gotoSelectDeviceModel();
    }

    @Override
    protected void onBluetoothStateChanged(int state) {
        // The loading view shows only while Bluetooth is turning on; every other state hides it.
        switch (state) {
            case BluetoothAdapter.STATE_TURNING_ON:
                loadingView.setVisibility(View.VISIBLE);
                break;
            case BluetoothAdapter.STATE_ON:
                loadingView.setVisibility(View.GONE);
                break;
            case BluetoothAdapter.STATE_TURNING_OFF:
                loadingView.setVisibility(View.GONE);
                break;
            case BluetoothAdapter.STATE_OFF:
                loadingView.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    public void gotoBack(View view) {
        finish();
    }
}
