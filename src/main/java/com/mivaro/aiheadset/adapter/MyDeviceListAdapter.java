/*
 * Lists bound cloud devices with a name, a product image and a connection label. bindDevice
 * compares each device's MAC from the cloud record with the address of the device
 * BluetoothDeviceManager reports as currently connected. A match shows the connected text in the
 * highlight color; anything else shows the disconnected text in grey. Taps are forwarded with the
 * adapter position to OnDeviceClickListener, which the holder reads from the adapter at tap time.
 */
package com.mivaro.aiheadset.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.mivaro.aiheadset.R;
import com.mivaro.bluetooth.BluetoothDeviceManager;
import com.mivaro.cloud.device.CloudBoundedDeviceInfo;

import java.util.ArrayList;

/**
 * 我的设备列表：展示已绑定的设备及其连接状态
 */
public class MyDeviceListAdapter extends RecyclerView.Adapter {
    /**
     * Must be assigned before the list is laid out, because getItemCount calls size() on it; the
     * adapter is not notified when it is replaced.
     */
    public ArrayList<CloudBoundedDeviceInfo> devices;
    private Context context;
    private OnDeviceClickListener itemClickListener;
    private RequestOptions requestOptions;

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return createDeviceViewHolder(viewGroup, i);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int i) {
        bindDevice((ViewHolder) holder, i);
    }

    public MyDeviceListAdapter(Context context) {
        this.context = context;
        // Shared Glide options: the default headset icon while loading and on failure, fitted to
        // the center.
        requestOptions = new RequestOptions().placeholder(R.mipmap.headset_icon_default).error(R.mipmap.headset_icon_default).fitCenter();
    }

    public void setOnItemClickListener(OnDeviceClickListener listener) {
        itemClickListener = listener;
    }

    @NonNull
    public MyDeviceListAdapter.ViewHolder createDeviceViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_supported_device_item, viewGroup, false);
        return new ViewHolder(view);
    }

    public void bindDevice(@NonNull MyDeviceListAdapter.ViewHolder holder, final int pos) {
        String cloudMac = devices.get(pos).getDeviceMac();
        // Only the row whose cloud MAC string equals the connected device's address shows as
        // connected; every other row shows disconnected, and so does every row when nothing is
        // connected.
        if (BluetoothDeviceManager.getInstance().isCurrentDeviceConnected()) {
            String currentMac = BluetoothDeviceManager.getInstance().getCurrentDevice().getDevice().getAddress();
            if (currentMac.equals(cloudMac)) {
                holder.stateText.setText(context.getResources().getString(R.string.my_devices_connected));
                // Text and color are set in every branch because a recycled holder may carry the
                // other state.
                holder.stateText.setTextColor(context.getResources().getColor(R.color.login_tab_select_line));
            } else {
                holder.stateText.setTextColor(context.getResources().getColor(R.color.color_999999));
                holder.stateText.setText(context.getResources().getString(R.string.my_devices_disconnected));
            }
        } else {
            holder.stateText.setTextColor(context.getResources().getColor(R.color.color_999999));
            holder.stateText.setText(context.getResources().getString(R.string.my_devices_disconnected));
        }

        holder.aliasText.setText(devices.get(pos).getShowName());
        Glide.with(context).load(devices.get(pos).getProductListImageUrl()).apply(requestOptions).into(holder.iconView);
    }

    @Override
    public int getItemCount() {
        return devices.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView iconView;
        private TextView aliasText;
        private TextView stateText;
        private TextView labelText;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            this.iconView = itemView.findViewById(R.id.iv_supported_device_item);
            this.aliasText = itemView.findViewById(R.id.tv_supported_device_item);
            this.stateText = itemView.findViewById(R.id.tv_supported_device_item_state);
            this.labelText = itemView.findViewById(R.id.tv_supported_device_item_label);
            // The label is hidden once per holder, and bindDevice never shows it again.
            labelText.setVisibility(View.GONE);

            // The handler reads itemClickListener from the outer adapter on each tap, so a
            // listener set after binding still receives clicks.
            itemView.setOnClickListener(view -> handleItemClick(itemView, view));
        }

        private void handleItemClick(View parentView, View view) {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(parentView, getAdapterPosition());
            }
        }
    }

    public interface OnDeviceClickListener {
        void onItemClick(View view, int pos);
    }
}
