/*
 * Shows a popup with a vertical list of bound devices, one text row each, and reports which row
 * was tapped. The caller supplies the list through setDeviceInfos, which refreshes the adapter,
 * and marks the active device with setCurrentDeviceInfo. The inner adapter reads both fields of
 * the outer window when it binds rows. A tap on a row passes its position and device to the
 * registered OnDeviceSelectedListener, if one is set.
 */
package com.mivaro.aiheadset.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mivaro.aiheadset.R;
import com.mivaro.cloud.device.CloudBoundedDeviceInfo;

import java.util.List;

public class DeviceListPopupWindow extends PopupWindow {
    private List<CloudBoundedDeviceInfo> deviceInfos;
    private CloudBoundedDeviceInfo currentDeviceInfo;
    private RecyclerView recyclerView;
    private Context context;
    private DeviceListAdapter listAdapter;
    private View rootView;
    private OnDeviceSelectedListener mOnDeviceSelectedListener;

    public DeviceListPopupWindow(Context context) {
        super(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.context = context;
        rootView = LayoutInflater.from(context).inflate(R.layout.layout_main_device_list, null);
        recyclerView = rootView.findViewById(R.id.rv_main_device_list);
        listAdapter = new DeviceListAdapter();
        recyclerView.setAdapter(listAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(context,LinearLayoutManager.VERTICAL,false));
        //设置外面可触摸，不设置，菜单弹出后，按menu键无法隐藏
        setOutsideTouchable(true);
        setTouchable(true);
        setContentView(rootView);
        //支持全版本的返回键
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            setBackgroundDrawable(new BitmapDrawable());
        }
    }

    public void setDeviceInfos(List<CloudBoundedDeviceInfo> deviceInfos) {
        // The adapter reads this same list object, so passing null shows an empty list, and later
        // edits to the list appear only after the adapter is notified again.
        this.deviceInfos = deviceInfos;
        listAdapter.notifyDataSetChanged();
    }

    public void setCurrentDeviceInfo(CloudBoundedDeviceInfo currentDeviceInfo) {
        // Does not refresh the list; the highlight reaches rows only as they are bound, for
        // instance after the next setDeviceInfos call.
        this.currentDeviceInfo = currentDeviceInfo;
    }

    public void setOnDeviceSelectedListener(OnDeviceSelectedListener onDeviceSelectedListener) {
        this.mOnDeviceSelectedListener = onDeviceSelectedListener;
    }

    public interface OnDeviceSelectedListener {
        void onDeviceSelected(int position, CloudBoundedDeviceInfo deviceInfo);
    }

    private class DeviceListAdapter extends RecyclerView.Adapter<DeviceListPopupWindow.ViewHolder> {
        @NonNull
        @Override
        public DeviceListPopupWindow.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new DeviceListPopupWindow.ViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_main_device_list_item, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull DeviceListPopupWindow.ViewHolder holder, int position) {
            // A row is matched to the current device by MAC address, so a different object for the
            // same device still shows as selected. The current device's MAC must be non-null for
            // the equals call.
            final CloudBoundedDeviceInfo deviceInfo = deviceInfos.get(position);
            String name = deviceInfo.getShowName();
            holder.deviceNameTv.setText(name);
            if (currentDeviceInfo != null && currentDeviceInfo.getDeviceMac().equals(deviceInfo.getDeviceMac())) {
                holder.deviceNameTv.setSelected(true);
            } else {
                holder.deviceNameTv.setSelected(false);
            }
            // The click listener is replaced on every bind and captures this row's position and
            // device, so a recycled view reports the item it now shows.
            holder.deviceNameTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnDeviceSelectedListener!=null){
                        mOnDeviceSelectedListener.onDeviceSelected(position,deviceInfo);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // Shows zero rows until a list has been supplied.
            return deviceInfos != null ? deviceInfos.size() : 0;
        }
    }

    private class ViewHolder extends RecyclerView.ViewHolder {
        private TextView deviceNameTv;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            // The item layout's root must be a TextView, because the whole row view is cast to
            // one.
            deviceNameTv = (TextView) itemView;
        }
    }
}
