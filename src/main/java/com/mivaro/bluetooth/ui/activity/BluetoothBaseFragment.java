package com.mivaro.bluetooth.ui.activity;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import com.mivaro.bluetooth.BluetoothDeviceManager;

/**
 * Fragment form of {@link BluetoothBaseActivity}: asks the system to turn Bluetooth on and tells
 * the fragment when the adapter state changes.
 */
public class BluetoothBaseFragment extends Fragment {

    private static final int REQUEST_ENABLE_BLUETOOTH = 0xB7;

    /**
     * Register and unregister must use the same Context. Keeping it here means onDestroy does not
     * depend on getContext().
     */
    private Context appContext;

    private BroadcastReceiver stateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
            // As in BluetoothBaseActivity, the general hook runs first. The enabled and disabled
            // hooks follow only for the final ON and OFF states.
            onBluetoothStateChanged(state);
            if (state == BluetoothAdapter.STATE_ON) {
                onBluetoothEnabled();
            } else if (state == BluetoothAdapter.STATE_OFF) {
                onBluetoothDisabled();
            }
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The receiver is registered on the application context rather than the activity; only
        // onDestroy removes it.
        appContext = getContext().getApplicationContext();
        appContext.registerReceiver(stateReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
    }

    @Override
    public void onDestroy() {
        appContext.unregisterReceiver(stateReceiver);
        super.onDestroy();
    }

    protected boolean isBluetoothOn() {
        return BluetoothDeviceManager.getInstance().isBluetoothEnabled();
    }

    protected void enableBluetooth() {
        // Fragment.startActivityForResult sends the outcome to this fragment's onActivityResult,
        // not only the activity's.
        startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), REQUEST_ENABLE_BLUETOOTH);
    }

    protected void onBluetoothEnabled() {
    }

    protected void onBluetoothDisabled() {
    }

    protected void onBluetoothStateChanged(int state) {
    }
}
