/*
 * Shows a device icon over a background image, with a phone image that starts hidden and is
 * toggled by its show and hide methods. A looping loading animation spins the background and
 * pulses the icon's alpha together. It is built on the first play and reused afterwards;
 * stopAnimation cancels it.
 */
package com.mivaro.bluetooth.ui.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.mivaro.aiheadset.widget.ViewWrapper;
import com.mivaro.bluetooth.R;
import com.mivaro.bluetooth.device.MobileAccessoryDevice;

public class BluetoothDeviceView extends RelativeLayout {
	private DeviceIconView deviceIcon;
	private ImageView bgImage;
	private ImageView phoneImage;

	public BluetoothDeviceView(Context context) {
		super(context);
		initView(context);
	}

    public BluetoothDeviceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public BluetoothDeviceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
		LayoutInflater.from(context).inflate(R.layout.layout_device_view, this);
		bgImage = (ImageView) findViewById(R.id.iv_device_view_bg);
		deviceIcon = (DeviceIconView) findViewById(R.id.iv_device_view_icon);
		phoneImage = (ImageView) findViewById(R.id.iv_device_view_phone);
		// Hidden from the start; only showPhoneIcon makes it visible.
		phoneImage.setVisibility(GONE);
	}

	public void setDeviceType(MobileAccessoryDevice.DeviceType deviceType) {
		deviceIcon.setDeviceType(deviceType);
	}

	/**
	 * Built on the first playLoadingAnimation call and kept for later calls.
	 */
	private Animator animator;
	private ViewWrapper bgWrapper, iconWrapper;
	public void playLoadingAnimation() {
		// The first call builds the set; later calls cancel the running set first, so each call
		// restarts both animations from their first frame.
		if (animator == null) {
			// 背景旋转动画：匀速旋转，1s一圈
			bgWrapper = new ViewWrapper(bgImage);
			// ObjectAnimator sets the property by name on the wrapper, so the wrapper must expose
			// a setter for "rotation" and, below, for "alpha".
			ObjectAnimator rotation = ObjectAnimator.ofFloat(bgWrapper, "rotation", 0.0F, 360.0F);
			rotation.setDuration(1000);
			rotation.setInterpolator(new LinearInterpolator());
			// Another ObjectAnimator started on the same target and property cancels this one.
			rotation.setAutoCancel(true);
			// Animation.RESTART and Animation.INFINITE have the same values as
			// ValueAnimator.RESTART and ValueAnimator.INFINITE, which is why they work on an
			// ObjectAnimator.
			rotation.setRepeatMode(Animation.RESTART);
			rotation.setRepeatCount(Animation.INFINITE);
			// 图标闪烁动画：匀速闪烁，图标2s一闪，每闪烁时透明度变化为 1.0 -> 0.2 -> 1.0
			iconWrapper = new ViewWrapper(deviceIcon);
			ObjectAnimator alpha = ObjectAnimator.ofFloat(iconWrapper, "alpha", 1.0F, 0.2F, 1.0F);
			alpha.setDuration(2000);
			alpha.setInterpolator(new LinearInterpolator());
			alpha.setAutoCancel(true);
			alpha.setRepeatMode(Animation.RESTART);
			alpha.setRepeatCount(Animation.INFINITE);
			// 组合动画
			AnimatorSet animatorSet = new AnimatorSet();
			// Both children repeat forever, so the set never ends by itself and stops only when
			// cancelled.
			animatorSet.playTogether(rotation, alpha);
			animator = animatorSet;
		} else {
			animator.cancel();
		}
		animator.start();
	}
	/**
	 * Cancel leaves both properties at whatever angle and alpha they had reached; nothing resets
	 * them.
	 */
	public void stopAnimation() {
		if (animator != null) {
			animator.cancel();
		}
	}

	public void hidePhoneIcon() {
		phoneImage.setVisibility(GONE);
	}
	public void showPhoneIcon() {
		phoneImage.setVisibility(VISIBLE);
	}

}
