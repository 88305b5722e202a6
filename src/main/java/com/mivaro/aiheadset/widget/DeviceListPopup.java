/*
 * Shows the device list layout in a popup sized to its content, and forwards device data to the
 * list view inside it. Touches outside the popup are delivered to it. An empty BitmapDrawable
 * background is set on API 22 and below, where PopupWindow needs a background before outside
 * touches or back can dismiss it.
 */
package com.mivaro.aiheadset.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.mivaro.aiheadset.R;
import com.mivaro.cloud.device.CloudBoundedDeviceInfo;

import java.util.List;

public class DeviceListPopup extends PopupWindow {

    private Context context;
    private View contentView;
    private MainDeviceListView deviceListView;

    public DeviceListPopup(Context context) {
        super(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.context = context;
        contentView = LayoutInflater.from(context).inflate(R.layout.layout_main_device_list, null);
        deviceListView = (MainDeviceListView) contentView.findViewById(R.id.rv_main_device_list);
        setOutsideTouchable(true);
        setTouchable(true);
        setContentView(contentView);
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            setBackgroundDrawable(new BitmapDrawable());
        }
    }

    /**
     * Forwards unchanged to the list view; the popup keeps no copy of the data.
     */
    public void setDeviceInfos(List<CloudBoundedDeviceInfo> deviceInfos) {
        deviceListView.setDeviceInfos(deviceInfos);
    }

    public void setCurrentDeviceInfo(CloudBoundedDeviceInfo currentDeviceInfo) {
        deviceListView.setCurrentDeviceInfo(currentDeviceInfo);
    }
}
