package com.mivaro.aiheadset.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.mivaro.aiheadset.R;
import com.mivaro.aiheadset.adapter.MyDeviceListAdapter;
import com.mivaro.cloud.device.CloudBoundedDeviceManager;

import java.util.ArrayList;
import java.util.Collections;

/**
 * 我的设备 (action USER_DEVICE_LIST, the Mine tab's row when logged in): the bound headsets, first
 * from CloudBoundedDeviceManager's cache, then as the cloud lists them (each time the screen shows); a row opens its
 * DEVICE_SETTINGS, as the Smart tab's device cards do.
 */
public class MyDeviceListActivity extends BaseActivity {
    private MyDeviceListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_device_list);
        RecyclerView list = findViewById(R.id.rv_my_devices);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MyDeviceListAdapter(this);
        adapter.setOnItemClickListener((view, pos) -> {
            // A negative position has no device behind it and is ignored.
            if (pos < 0) {
                return;
            }
            Intent intent = new Intent("com.mivaro.aiheadset.action.DEVICE_SETTINGS");
            intent.putExtra("device_info", adapter.devices.get(pos));
            startActivity(intent);
        });
        // Cached devices first, so the list is filled while the cloud request is pending.
        showDevices();
        list.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // again on return, as a device's settings may have unbound it
        CloudBoundedDeviceManager.getInstance().refreshBoundDevices(new CloudBoundedDeviceManager.OperationCallback() {
            @Override
            public void onSuccess() {
                // The callback may come off the main thread; the list is changed only on it.
                runOnUiThread(() -> showDevices());
            }

            @Override
            public void onFailure() {
            }
        });
    }

    private void showDevices() {
        // A fresh sorted copy in the devices' natural order; the manager's map is not reordered.
        adapter.devices = new ArrayList<>(CloudBoundedDeviceManager.getInstance().getDevicesByMac().values());
        Collections.sort(adapter.devices);
        adapter.notifyDataSetChanged();
    }
}
