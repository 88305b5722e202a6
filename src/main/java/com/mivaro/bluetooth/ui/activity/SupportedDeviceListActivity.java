/*
 * Shows the products the device manager knows about, first from its current data and again after a
 * refresh succeeds, and lets the user pick one. A pick starts the connection-steps screen for a
 * result only while a network is connected. When that screen returns RESULT_OK, this activity
 * launches any intent it returned and closes. A logout broadcast also closes it; the receiver is
 * registered in onCreate and unregistered in onDestroy, so the two calls must stay paired.
 */
package com.mivaro.bluetooth.ui.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.mivaro.aiheadset.activity.BaseActivity;
import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.aiheadset.utils.NetworkUtils;
import com.mivaro.aiheadset.utils.StatusBarUtils;
import com.mivaro.aiheadset.utils.ToastUtils;
import com.mivaro.bluetooth.R;
import com.mivaro.bluetooth.ui.adapter.SupportedProductListAdapter;
import com.mivaro.cloud.device.SupportedDeviceInfo;
import com.mivaro.cloud.device.SupportedDeviceManager;

import java.util.ArrayList;
import java.util.List;

public class SupportedDeviceListActivity extends BaseActivity implements SupportedProductListAdapter.OnProductSelectedListener {
	private RecyclerView recyclerView;
	private SupportedProductListAdapter adapter;
	/**
	 * Tags the steps-screen launch so onActivityResult can tell its result apart from any other.
	 */
	private final int deviceStepsRequestCode = 110;
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        StatusBarUtils.initStatusBar(this.getWindow());
		setContentView(R.layout.activity_supported_device_list);
        View root = findViewById(R.id.root_view);
        // Only on API 23 and above is the content pushed down by the status bar height; older
        // versions get no top padding.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            root.setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
        }
		recyclerView = (RecyclerView) findViewById(R.id.rv_device_list);
		recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
		adapter = new SupportedProductListAdapter(this);
		adapter.setOnSupportedProductSelectedListener(this);
		// A new list is made because updateProducts sorts its argument in place, so the sort acts
		// on this copy and not on the list getAllDevices returned.
		List<SupportedDeviceInfo> devices = new ArrayList<>(SupportedDeviceManager.getInstance().getAllDevices());
		adapter.updateProducts(devices);
		recyclerView.setAdapter(adapter);

		// Rebuilds the rows from the manager's data once the refresh succeeds; on failure the rows
		// shown from the first read stay as they are.
		SupportedDeviceManager.getInstance().updateSupportedDevices(new SupportedDeviceManager.UpdateCallback() {
			@Override
			public void onSuccess() {
				List<SupportedDeviceInfo> devices = new ArrayList<>(SupportedDeviceManager.getInstance().getAllDevices());
				adapter.updateProducts(devices);
			}

			@Override
			public void onFailure() {

			}
		});
        // Any broadcast with this action finishes the activity; see logoutReceiver.
        registerReceiver(logoutReceiver, new IntentFilter("com.mivaro.aiheadset.action.LOGOUT"));
	}

	@Override
	public void onProductSelected(SupportedDeviceInfo.SupportedProductInfo product) {
        // The network is checked at click time; without one, only a toast is shown and nothing is
        // launched.
        if (NetworkUtils.isNetworkConnected(this)) {
            // The launch runs 100 ms later on the recycler view's message queue, not inside the
            // click callback.
            recyclerView.postDelayed(() -> startDeviceSteps(product), 100);
        } else {
            ToastUtils.showToastRes(this, R.string.select_device_model_no_network_tips);
        }
	}

	private void startDeviceSteps(SupportedDeviceInfo.SupportedProductInfo product) {
		// The target is resolved by action alone, and the product travels as an extra, so its type
		// must be Parcelable or Serializable for putExtra to accept it.
		Intent intent = new Intent("com.mivaro.aiheadset.action.DEVICE_CONNECTION_STEPS");
		intent.putExtra("device_product_info", product);
		startActivityForResult(intent, deviceStepsRequestCode);
	}


	/**
	 * Takes a View so it can serve as a click handler; it only finishes the activity.
	 */
	public void gotoBack(View view){
		finish();
	}

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils.info("SupportedDeviceListActivity is destroyed");
        unregisterReceiver(logoutReceiver);
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
		// Cancelled results and other request codes leave the list open.
		if (deviceStepsRequestCode == requestCode && resultCode == Activity.RESULT_OK) {
        	if (data != null) {
        		// The returned intent is launched as the next screen; with null data nothing is
        		// launched, but the activity still finishes.
        		startActivity(data);
	        }
			finish();
		}
	}

    private BroadcastReceiver logoutReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };
}
