/*
 * A vertical list of bound headsets followed by one extra row for adding a device. setDeviceInfos
 * supplies the list, and the adapter puts the devices at positions 0 to n-1 and the add row at
 * position n; the row whose MAC matches the device from setCurrentDeviceInfo is marked selected.
 * Tapping a device row logs a statistics event and opens its settings screen with that device as
 * an extra; tapping the add row logs an event and starts the enable-Bluetooth action.
 */
package com.mivaro.aiheadset.widget;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mivaro.aiheadset.R;
import com.mivaro.cloud.device.CloudBoundedDeviceInfo;
import com.mivaro.statistic.Page;
import com.mivaro.statistic.StatisticManager2;

import java.util.List;

/**
 * 首页底部蓝牙设置列表
 */
public class MainDeviceListView extends CRecyclerView {
    /**
     * Read by the layout manager's canScrollVertically; it starts false and nothing in this class
     * sets it, so the list reports that it cannot scroll vertically.
     */
    private boolean selectionEnabled = false;
    private CloudBoundedDeviceInfo currentDevice;

    public void setDeviceInfos(List<CloudBoundedDeviceInfo> deviceInfos) {
        // Stores the caller's list reference and rebinds every row; null or empty hides the whole
        // list, add row included.
        this.deviceInfos = deviceInfos;
        adapter.notifyDataSetChanged();
    }

    private List<CloudBoundedDeviceInfo> deviceInfos;

    /**
     * View type for device rows; addViewType marks the trailing add row.
     */
    private final int deviceViewType = 0;
    private final int addViewType = 1;
    private DeviceAdapter adapter;

    public MainDeviceListView(@NonNull Context context) {
        super(context);
        setupViews(context);
    }

    public MainDeviceListView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setupViews(context);
    }

    public MainDeviceListView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupViews(context);
    }

    private void setupViews(Context context) {
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return selectionEnabled;
            }
        });
        adapter = new DeviceAdapter();
        setAdapter(adapter);
    }

    private void openDeviceSettings(int position) {
        Intent intent = new Intent("com.mivaro.aiheadset.action.DEVICE_SETTINGS");
        // The position must index deviceInfos, which holds because only device rows use this path.
        intent.putExtra("device_info", deviceInfos.get(position));
        getContext().startActivity(intent);
    }

    private void enableBluetooth() {
        // 开启蓝牙
        StatisticManager2.getInstance().onClickEvent(Page.ClickInfo.CLICK_ADD_EARPHONE);
        Intent intent = new Intent("com.mivaro.aiheadset.action.ENABLE_BLUETOOTH");
        getContext().startActivity(intent);
    }

    private class DeviceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


        @android.support.annotation.NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@android.support.annotation.NonNull ViewGroup parent, int viewType) {
            if (viewType == addViewType) {
                return new AddViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.layout_main_device_list_add, parent, false));
            } else if (viewType == deviceViewType) {
                return new DeviceViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.layout_main_device_list_item, parent, false));
            }
            return null;
        }

        @Override
        public void onBindViewHolder(@android.support.annotation.NonNull RecyclerView.ViewHolder holder, int position) {
            int viewType = getItemViewType(position);
            // Only device rows are bound; the add row shows its inflated layout unchanged.
            if (viewType == deviceViewType) {
                DeviceViewHolder deviceHolder = (DeviceViewHolder) holder;
                CloudBoundedDeviceInfo info = deviceInfos.get(position);
                // 优先显示设备别名，别名为空时显示设备名称
                if (!TextUtils.isEmpty(info.getDeviceAlias())) {
                    deviceHolder.titleView.setText(info.getDeviceAlias());
                } else {
                    deviceHolder.titleView.setText(info.getDeviceName());
                }
                // 选中当前蓝牙耳机
                if (currentDevice != null && currentDevice.getDeviceMac().equals(info.getDeviceMac())) {
                    holder.itemView.setSelected(true);
                } else {
                    holder.itemView.setSelected(false);
                }
            }
        }

        @Override
        public int getItemCount() {
            // Null or empty gives zero rows; otherwise one extra row for adding a device, so two
            // devices give 3 rows.
            if (deviceInfos == null || deviceInfos.size() == 0) {
                return 0;
            }
            return deviceInfos.size() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            // Position equal to the list size is the last row: with two devices, position 2 is the
            // add row.
            if (position == deviceInfos.size()) {
                return addViewType;
            }
            return deviceViewType;
        }
    }

    private class DeviceViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;

        public DeviceViewHolder(@android.support.annotation.NonNull View itemView) {
            super(itemView);
            titleView = (TextView) itemView;
            itemView.setOnClickListener(this::onDeviceClick);
        }

        private void onDeviceClick(View view) {
            StatisticManager2.getInstance().onClickEvent(Page.ClickInfo.CLICK_EARPHONE_SET);
            openDeviceSettings(getAdapterPosition());
        }
    }

    private class AddViewHolder extends RecyclerView.ViewHolder {
        public AddViewHolder(@android.support.annotation.NonNull View itemView) {
            super(itemView);
            itemView.setOnClickListener(this::onAddClick);
        }

        private void onAddClick(View view) {
            enableBluetooth();
        }
    }

    public void setCurrentDeviceInfo(CloudBoundedDeviceInfo currentDeviceInfo) {
        // Only stores the device; selection shows when rows are next bound, for example after
        // setDeviceInfos.
        this.currentDevice = currentDeviceInfo;
    }
}
