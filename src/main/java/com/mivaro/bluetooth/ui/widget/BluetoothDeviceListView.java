/*
 * A vertical list of at most five Bluetooth devices, all drawn with one shared device-type icon
 * and a label from BluetoothUtils. Devices are appended one at a time, each with an item-insert
 * notification, and can be cleared together. The list itself never scrolls vertically. Clicking a
 * row passes the device at that row's current adapter position to the selection listener, if one
 * is set.
 */
package com.mivaro.bluetooth.ui.widget;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mivaro.aiheadset.widget.CRecyclerView;
import com.mivaro.aiheadset.widget.SimpleItemDecoration;
import com.mivaro.bluetooth.BluetoothUtils;
import com.mivaro.bluetooth.R;
import com.mivaro.bluetooth.device.MobileAccessoryDevice;

import java.util.ArrayList;
import java.util.List;

public class BluetoothDeviceListView extends CRecyclerView {

	private DeviceAdapter adapter;
	/**
	 * Backs the adapter directly; getDevices returns this same list, so changes made through it
	 * skip the adapter notifications that addDevice and clearDevices send.
	 */
	private List<BluetoothDevice> devices = new ArrayList<>();
	/**
	 * One type for every row; setDeviceType sends no notification, so it only reaches rows bound
	 * after the call.
	 */
	private MobileAccessoryDevice.DeviceType deviceType;

	private OnDeviceSelectedListener deviceListener;

	public BluetoothDeviceListView(@NonNull Context context) {
		super(context);
		initView(context);
	}

    public BluetoothDeviceListView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public BluetoothDeviceListView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
		this.adapter = new DeviceAdapter();
		setAdapter(adapter);
		// Vertical scrolling is turned off in the layout manager, so rows past the visible area
		// cannot be scrolled to by this view.
		setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false) {
			@Override
			public boolean canScrollVertically() {
				return false;
			}
		});
		addItemDecoration(SimpleItemDecoration.create(0, getResources().getDimensionPixelOffset(R.dimen.dp_36)));
		setOverScrollMode(OVER_SCROLL_NEVER);
	}

	public List<BluetoothDevice> getDevices() {
		return devices;
	}

	public void clearDevices() {
		devices.clear();
		adapter.notifyDataSetChanged();
	}

	public void setDeviceType(MobileAccessoryDevice.DeviceType deviceType) {
		this.deviceType = deviceType;
	}

	public void addDevice(BluetoothDevice device) {
		// Null devices are ignored, and once five are held any further device is dropped silently.
		// There is no duplicate check, so the same device added twice shows twice.
		if (device == null || devices.size() >= 5) {
			return;
		}
		devices.add(device);
		// The new device is always last, so only that index is announced.
		adapter.notifyItemInserted(devices.size() - 1);
	}

	public void setOnBluetoothDeviceSelectedListener(OnDeviceSelectedListener listener) {
		deviceListener = listener;
	}

	private class DeviceAdapter extends RecyclerView.Adapter<DeviceViewHolder> {
		@NonNull
		@Override
		public DeviceViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
			return new DeviceViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.layout_bluetooth_device_list_item, parent, false));
		}

		@Override
		public void onBindViewHolder(@NonNull DeviceViewHolder holder, int position) {
			// Every row gets the same icon, taken from the shared deviceType at bind time.
			holder.iconView.setDeviceType(deviceType);
			holder.nameText.setText(BluetoothUtils.getDeviceLabel(devices.get(position)));
		}

		@Override
		public int getItemCount() {
			return devices.size();
		}
	}

	private class DeviceViewHolder extends RecyclerView.ViewHolder {
		private DeviceIconView iconView;
		private TextView nameText;

		public DeviceViewHolder(@NonNull View itemView) {
			super(itemView);
			iconView = (DeviceIconView) itemView.findViewById(R.id.div_bluetooth_device_list_item);
			nameText = (TextView) itemView.findViewById(R.id.tv_bluetooth_device_list_item);

			// One handler per holder; the device is looked up when the click happens, so it
			// follows the row after inserts.
			itemView.setOnClickListener(v -> onItemClick(v));
		}

		private void onItemClick(View view) {
			// Clicks do nothing until a listener is set.
			if (deviceListener != null) {
				deviceListener.onDeviceSelected(devices.get(getAdapterPosition()));
			}
		}
	}

	public interface OnDeviceSelectedListener {
		void onDeviceSelected(BluetoothDevice device);
	}
}
