/*
 * Shows a single non-TWS headset as a vertical card built from an inflated layout. Constraint
 * Groups in that layout switch between connected, connecting and disconnected views as the
 * superclass reports state changes. The connect, disconnect and cancel buttons log a click
 * statistic, then call the superclass connect() or reset(). Cloud device info sets the card's
 * visibility and loads its picture with Glide. setDevicePower and setFarfeildWakeupEnabled show
 * the battery and wake-up widgets only while the current state is 0.
 */
package com.mivaro.aiheadset.widget;

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import android.content.Context;
import android.support.constraint.Group;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.mivaro.aiheadset.R;
import com.mivaro.cloud.device.CloudBoundedDeviceInfo;
import com.mivaro.statistic.Page;
import com.mivaro.statistic.StatisticManager2;

public class VerticalNormalDeviceView extends ConnectionStatusView {

    private Group connectedGroup;

    private Group disconnectedGroup;

    private Group connectingGroup;

    private Group wakeupGroup;

    private TextView connectButton;

    private TextView powerText;

    private DevicePowerView powerView;

    private ImageView icon;

    private ImageView wakeupIcon;

    private TextView wakeupText;

    public VerticalNormalDeviceView(Context context) {
        super(context);

        initView();
    }

    public VerticalNormalDeviceView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView();
    }

    public VerticalNormalDeviceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView();
    }

    private void initView() {
        // Inflates into this view with attachToRoot true. This has to come before any
        // findViewById, because every lookup below searches the inflated children.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_normal_device_info_vertical, this, true);

        powerView = findViewById(R.id.dpv_main_device_power);

        connectedGroup = findViewById(R.id.group_device_connected);
        connectingGroup = findViewById(R.id.group_device_connecting);
        disconnectedGroup = findViewById(R.id.group_device_disconnected);
        wakeupGroup = findViewById(R.id.group_device_wakeup);

        connectButton = findViewById(R.id.tv_device_connect);
        // Method references route each click to the handlers below, which share one statistic
        // event id.
        connectButton.setOnClickListener(this::onConnectClick);

        findViewById(R.id.tv_device_connect_disconnect).setOnClickListener(this::onDisconnectClick);
        findViewById(R.id.tv_device_connect_cancel).setOnClickListener(this::onCancelClick);

        powerText = findViewById(R.id.tv_main_device_power);
        icon = findViewById(R.id.iv_main_device_view_icon);
        wakeupIcon = findViewById(R.id.iv_icon_wakeup);
        wakeupText = findViewById(R.id.tv_device_wakeup);
    }

    private void onConnectClick(View view) {
        // All three buttons log the same event id, told apart only by the text label passed with
        // it.
        StatisticManager2.getInstance().onClickEvent(Page.ClickInfo.CLICK_EARPHONE_CONNECT, "连接");
        connect();
    }

    private void onDisconnectClick(View view) {
        StatisticManager2.getInstance().onClickEvent(Page.ClickInfo.CLICK_EARPHONE_CONNECT, "断开");
        // Disconnect and cancel both end in reset(), so they differ only in the logged label.
        reset();
    }

    private void onCancelClick(View view) {
        StatisticManager2.getInstance().onClickEvent(Page.ClickInfo.CLICK_EARPHONE_CONNECT, "取消连接");
        reset();
    }

    @Override
    protected void onConnectStateChanged(int oldState, int newState) {
        // 0: connected, 1: connecting, 2: disconnected
        switch (newState) {
            // The wake-up group is left untouched here and is set by setFarfeildWakeupEnabled. The
            // gauge starts full with "--%" until setDevicePower supplies a level.
            case 0:
                disconnectedGroup.setVisibility(View.GONE);
                connectingGroup.setVisibility(View.GONE);
                connectedGroup.setVisibility(View.VISIBLE);
                powerView.setPower(100);
                powerText.setText("--%");
                break;
            case 1:
                // Connecting and disconnected both hide the wake-up group, since it belongs only
                // to the connected state.
                disconnectedGroup.setVisibility(View.GONE);
                wakeupGroup.setVisibility(View.GONE);
                connectingGroup.setVisibility(View.VISIBLE);
                connectedGroup.setVisibility(View.GONE);
                break;
            case 2:
                disconnectedGroup.setVisibility(View.VISIBLE);
                wakeupGroup.setVisibility(View.GONE);
                connectingGroup.setVisibility(View.GONE);
                connectedGroup.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    protected void onDeviceInfoChanged(CloudBoundedDeviceInfo info) {
        if (info == null) {
            // INVISIBLE rather than GONE keeps the card's space in the layout while no device is
            // bound.
            setVisibility(View.INVISIBLE);
        } else {
            setVisibility(View.VISIBLE);

            // The picture comes from the info's "detail_image" resource URL.
            setImageUrl(info.getResourceUrl("detail_image"));
        }
    }

    private void setImageUrl(String url) {
        // Sets the default headset icon first, then asks Glide, tied to this view, to load the URL
        // into the same ImageView. The image is scaled with fitCenter and cross-faded over 1000
        // ms.
        icon.setImageResource(R.mipmap.headset_icon_default_main);

        RequestOptions requestOptions = new RequestOptions().fitCenter();
        Glide.with(icon).load(url).apply(requestOptions)
                .transition(new DrawableTransitionOptions().crossFade(1000)).into(icon);
    }

    @Override
    public void setDevicePower(int battery) {
        // The battery text and gauge are visible only in state 0, but their values below are
        // updated in every state, ready for the next connect.
        if (getCurrentState() == 0) {
            powerText.setVisibility(View.VISIBLE);
            powerView.setVisibility(View.VISIBLE);
        } else {
            powerText.setVisibility(View.GONE);
            powerView.setVisibility(View.GONE);
        }

        // A negative battery means unknown, shown as "--%" with a full gauge. For example, 42
        // shows "42%" and passes 42 to the gauge.
        if (battery >= 0) {
            powerText.setText(battery + "%");
            powerView.setPower(battery);
        } else {
            powerText.setText("--%");
            powerView.setPower(100);
        }
    }

    @Override
    public void setFarfeildWakeupEnabled(boolean enable) {
        // The wake-up row appears only when it is enabled and the state is 0; any other call hides
        // it.
        if (enable && getCurrentState() == 0) {
            wakeupGroup.setVisibility(View.VISIBLE);
        } else {
            wakeupGroup.setVisibility(View.GONE);
        }
    }
}
