/*
 * Shows or hides a notification marker for firmware updates of one watched device, identified by
 * its MAC address. It listens to the shared FirmwareUpdateManager only while attached to a window.
 * Each callback compares the reported MAC with the watched one.
 */
package com.mivaro.aiheadset.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.mivaro.aiheadset.tips.FirmwareUpdateManager;
import com.mivaro.aiheadset.update.UpdateRomInfo;

public class FirmwareUpgradeNotificationView extends RedPointView implements FirmwareUpdateManager.FirmwareListener {

    private String watchingDeviceMac;

    public FirmwareUpgradeNotificationView(Context context) {
        super(context);
    }

    public FirmwareUpgradeNotificationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FirmwareUpgradeNotificationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        FirmwareUpdateManager.getInstance().removeListener(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Paired with removeListener in onDetachedFromWindow, so manager callbacks reach this view
        // only while it is attached.
        FirmwareUpdateManager.getInstance().addListener(this);
    }

    @Override
    public void onRomInfoUpdated(UpdateRomInfo updateRomInfo) {

        if(!TextUtils.isEmpty(watchingDeviceMac) && watchingDeviceMac.equals(updateRomInfo.mac)) {
            setVisibility(VISIBLE);
        }
    }

    @Override
    public void onDeviceChanged(String connectedDeviceMac) {
        // An empty MAC hides the marker, and a MAC equal to the watched one also hides it; any
        // other device leaves it unchanged.
        if(TextUtils.isEmpty(connectedDeviceMac)) {
            setVisibility(GONE);
        } else {
            if(connectedDeviceMac.equals(watchingDeviceMac)) {
                setVisibility(GONE);
            }
        }
    }

    public void setWatchingDeviceMac(String mac) {
        watchingDeviceMac = mac;
        // Visibility is decided at once from the manager's answer; later callbacks may change it.
        if(TextUtils.isEmpty(mac) || !FirmwareUpdateManager.getInstance().shouldNotifyNewFirmware(mac)) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
        }
    }
}
