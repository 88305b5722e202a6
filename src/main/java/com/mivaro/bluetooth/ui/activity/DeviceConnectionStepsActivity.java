package com.mivaro.bluetooth.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.mivaro.aiheadset.activity.BaseActivity;
import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.aiheadset.utils.StatusBarUtils;
import com.mivaro.bluetooth.R;
import com.mivaro.bluetooth.ui.widget.ConnectionStepView;
import com.mivaro.bluetooth.ui.widget.NoScrollViewPager;
import com.mivaro.cloud.device.DeviceGroup;
import com.mivaro.cloud.device.SupportedDeviceInfo;
import com.mivaro.cloud.device.SupportedDeviceManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The connection steps of the product picked in SupportedDeviceListActivity (action
 * DEVICE_CONNECTION_STEPS, extra "device_product_info"): the steps from the cloud, one page each,
 * "next" once a step is ticked done. After the last step (or when there are none) it opens the
 * discovery screen for that product, and hands that screen's OK result back to the list.
 */
public class DeviceConnectionStepsActivity extends BaseActivity {
	/**
	 * Request code of the discovery screen; onActivityResult acts only on results that carry it.
	 */
	private final int discoveryRequestCode = 111;
	private NoScrollViewPager stepPager;
	private SupportedDeviceInfo.SupportedProductInfo productInfo;
	private List<DeviceGroup> steps = new ArrayList<>();

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StatusBarUtils.initStatusBar(this.getWindow());
		setContentView(R.layout.activity_device_connection_steps);
		View root = findViewById(R.id.root_view);
		// From M on, the root is pushed down by the status bar's height so the steps start below
		// it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			root.setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
		}
		stepPager = (NoScrollViewPager) findViewById(R.id.vp_connection_steps);
		// The adapter is attached while steps is still empty, so no page shows until onSuccess
		// swaps in the list and notifies.
		stepPager.setAdapter(stepAdapter);
		// The extra is required: the calls just below read through productInfo without a check.
		productInfo = (SupportedDeviceInfo.SupportedProductInfo) getIntent().getSerializableExtra("device_product_info");
		SupportedDeviceManager.getInstance().getAddons(productInfo.getSupportedDeviceInfo().getModelId(),
				productInfo.getProductId(), new SupportedDeviceManager.AddonCallback() {
					@Override
					public void onSuccess(List<DeviceGroup> addons) {
						// With no steps there is nothing to show, so it goes straight to
						// discovery, the same as on error.
						if (addons == null || addons.isEmpty()) {
							startDiscovery();
							return;
						}
						// getCount and instantiateItem read this field, so the notify must follow
						// the swap.
						steps = addons;
						stepAdapter.notifyDataSetChanged();
					}

					@Override
					public void onError(int code, String message) {
						LogUtils.warn("No connection steps: " + code + " " + message);
						startDiscovery();
					}
				});
	}

	private void onNextStep() {
		// With 3 steps, next from page 2 is 3, which is not below 3, so the last step's "next"
		// starts discovery.
		int next = stepPager.getCurrentItem() + 1;
		if (next < steps.size()) {
			stepPager.setCurrentItem(next);
		} else {
			startDiscovery();
		}
	}

	private void startDiscovery() {
		Intent intent = new Intent("com.mivaro.aiheadset.action.DISCOVERY_AND_CONNECT");
		intent.putExtra("device_model", productInfo.getSupportedDeviceInfo().getDeviceModel());
		intent.putExtra("model", productInfo.getSupportedDeviceInfo().getModelId());
		intent.putExtra("device_product", productInfo.getProductId());
		startActivityForResult(intent, discoveryRequestCode);
	}

	public void gotoBack(View view) {
		finish();
	}

	/**
	 * Results other than OK from discovery are ignored, so backing out of discovery returns to the
	 * current step.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
		// The discovery screen answers OK with the screen to open next; the list starts it.
		if (discoveryRequestCode == requestCode && resultCode == Activity.RESULT_OK) {
			setResult(Activity.RESULT_OK, data);
			finish();
		}
	}

	private final PagerAdapter stepAdapter = new PagerAdapter() {
		@Override
		public int getCount() {
			return steps.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page's key object is its own step view, as returned by instantiateItem.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ConnectionStepView stepView = new ConnectionStepView(container.getContext());
			stepView.setStepInfo(steps.get(position));
			// Every page's "next" goes through onNextStep, which uses the pager's current item
			// rather than this position.
			stepView.setOnNextClickListener(v -> onNextStep());
			container.addView(stepView);
			return stepView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	};
}
