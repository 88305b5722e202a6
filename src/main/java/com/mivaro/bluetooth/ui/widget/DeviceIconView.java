/*
 * Shows the headset or TWS icon for a device type and clears the image for any other type.
 */
package com.mivaro.bluetooth.ui.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.mivaro.bluetooth.R;
import com.mivaro.bluetooth.device.MobileAccessoryDevice;

public class DeviceIconView extends AppCompatImageView {
	/**
	 * Only a default for the field; the constructors set no image, so nothing is drawn until
	 * setDeviceType is called.
	 */
	private MobileAccessoryDevice.DeviceType deviceType = MobileAccessoryDevice.DeviceType.HEADSET;

	public DeviceIconView(Context context) {
		super(context);
	}

	public DeviceIconView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DeviceIconView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public void setDeviceType(MobileAccessoryDevice.DeviceType deviceType) {
		this.deviceType = deviceType;

		// Switching on a null type throws NullPointerException.
		switch (deviceType) {
			case HEADSET:
				setImageResource(R.mipmap.icon_headset);
				break;
			case TWS:
				setImageResource(R.mipmap.icon_tws);
				break;
			default:
				setImageDrawable(null);
				break;
		}
	}
}
