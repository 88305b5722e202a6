/*
 * Shows a true-wireless headset as a vertical card. The card holds the connection text,
 * connect/disconnect/cancel buttons, a main product image, and battery readouts for the charging
 * box and each earbud. The superclass reports state changes and cloud device info, and
 * setTwsStatus supplies box and earbud status. The last info and status are kept in fields so
 * updateImage can choose between the image with the box and the one without after each change.
 * Battery widgets start hidden, are shown only by setTwsStatus in state 0, and are hidden again by
 * states 1 and 2.
 */
package com.mivaro.aiheadset.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.mivaro.aiheadset.R;
import com.mivaro.bluetooth.command.snma.bean.TWSStatus;
import com.mivaro.cloud.device.CloudBoundedDeviceInfo;
import com.mivaro.statistic.Page;
import com.mivaro.statistic.StatisticManager2;

public class VerticalTWSDeviceInfoView extends ConnectionStatusView {

    private TextView statusText;

    private ImageView mainImage;

    private ImageView boxIcon;

    private TextView boxPowerText;

    private TwsDevicePowerView leftPowerView;

    private ImageView leftIcon;

    private TextView leftPowerText;

    private TwsDevicePowerView rightPowerView;

    private ImageView rightIcon;

    private TextView rightPowerText;

    private TextView connectButton;

    private TextView disconnectButton;

    private TextView cancelButton;

    /**
     * Holds the last info from onDeviceInfoChanged; it is null until info arrives and is also set
     * back to null when info is removed.
     */
    private CloudBoundedDeviceInfo deviceInfo;

    /**
     * Holds the latest status from setTwsStatus, possibly null; updateImage reads it.
     */
    private TWSStatus twsStatus;

    public VerticalTWSDeviceInfoView(Context context) {
        super(context);
        initView();
    }

    public VerticalTWSDeviceInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public VerticalTWSDeviceInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // Inflates into this view with attachToRoot true, before the lookups that search its
        // children.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_tws_device_info_vertical, this, true);

        statusText = findViewById(R.id.tv_tws_connection_state);
        boxIcon = findViewById(R.id.iv_icon_tws_box);
        boxPowerText = findViewById(R.id.tv_main_device_power);
        leftPowerView = findViewById(R.id.dpv_main_tws_left_power);
        leftIcon = findViewById(R.id.iv_main_tws_left);
        leftPowerText = findViewById(R.id.tv_device_left_power);
        rightPowerView = findViewById(R.id.dpv_main_tws_right_power);
        rightIcon = findViewById(R.id.iv_main_tws_right);
        rightPowerText = findViewById(R.id.tv_device_right_power);
        mainImage = findViewById(R.id.iv_main_tws_image);

        connectButton = findViewById(R.id.tv_device_connect);
        disconnectButton = findViewById(R.id.tv_device_disconnect);
        cancelButton = findViewById(R.id.tv_device_connect_cancel);
        connectButton.setOnClickListener(this::onConnectClick);
        disconnectButton.setOnClickListener(this::onDisconnectClick);
        cancelButton.setOnClickListener(this::onCancelClick);

        mainImage = findViewById(R.id.iv_main_tws_image);

        // Until a state change or status arrives, every battery widget and the disconnect and
        // cancel buttons start hidden. The card shows the disconnected text and the connect
        // button.
        boxIcon.setVisibility(View.GONE);
        boxPowerText.setVisibility(View.GONE);
        leftPowerView.setVisibility(View.GONE);
        leftIcon.setVisibility(View.GONE);
        leftPowerText.setVisibility(View.GONE);
        rightPowerView.setVisibility(View.GONE);
        rightIcon.setVisibility(View.GONE);
        rightPowerText.setVisibility(View.GONE);
        disconnectButton.setVisibility(View.GONE);
        cancelButton.setVisibility(View.GONE);
        statusText.setText(R.string.main_device_disconnected);
    }

    private void onConnectClick(View view) {
        // The three buttons log one event id, told apart only by the text label.
        StatisticManager2.getInstance().onClickEvent(Page.ClickInfo.CLICK_EARPHONE_CONNECT, "连接");
        connect();
    }

    private void onDisconnectClick(View view) {
        StatisticManager2.getInstance().onClickEvent(Page.ClickInfo.CLICK_EARPHONE_CONNECT, "断开");
        // Disconnect and cancel both call reset() and differ only in the logged label.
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
            // Connected only swaps the text and buttons; the battery widgets stay hidden until
            // setTwsStatus shows them.
            case 0:
                statusText.setText(R.string.main_device_connected);
                connectButton.setVisibility(View.GONE);
                disconnectButton.setVisibility(View.VISIBLE);
                cancelButton.setVisibility(View.GONE);
                break;
            case 1:
                statusText.setText(R.string.my_devices_connecting);
                // Connecting and disconnected both hide every battery widget, so stale levels from
                // an earlier connection never show.
                boxIcon.setVisibility(View.GONE);
                boxPowerText.setVisibility(View.GONE);
                leftPowerView.setVisibility(View.GONE);
                leftIcon.setVisibility(View.GONE);
                leftPowerText.setVisibility(View.GONE);
                rightPowerView.setVisibility(View.GONE);
                rightIcon.setVisibility(View.GONE);
                rightPowerText.setVisibility(View.GONE);
                connectButton.setVisibility(View.GONE);
                disconnectButton.setVisibility(View.GONE);
                cancelButton.setVisibility(View.VISIBLE);
                break;
            case 2:
                boxIcon.setVisibility(View.GONE);
                boxPowerText.setVisibility(View.GONE);
                leftPowerView.setVisibility(View.GONE);
                leftIcon.setVisibility(View.GONE);
                leftPowerText.setVisibility(View.GONE);
                rightPowerView.setVisibility(View.GONE);
                rightIcon.setVisibility(View.GONE);
                rightPowerText.setVisibility(View.GONE);
                statusText.setText(R.string.main_device_disconnected);
                connectButton.setVisibility(View.VISIBLE);
                disconnectButton.setVisibility(View.GONE);
                cancelButton.setVisibility(View.GONE);
                break;
        }

        // Runs on every state change, so leaving state 0 switches the picture back to the one
        // without the box.
        updateImage();
    }

    @Override
    protected void onDeviceInfoChanged(CloudBoundedDeviceInfo info) {
        deviceInfo = info;
        if (info == null) {
            // deviceInfo is stored even when null, so later image updates do nothing until new
            // info arrives.
            setVisibility(View.INVISIBLE);
        } else {
            setVisibility(View.VISIBLE);
            updateImage();
        }
    }

    public void updateImage() {
        // The box image needs state 0, a received status and a box not reported DISCONNECTED. For
        // example, state 1 with a charging box still gets the image without the box.
        if (getCurrentState() == 0 && twsStatus != null &&
                twsStatus.getBoxStatus() != TWSStatus.DeviceStatus.DISCONNECTED) {
            setImageWithBox();
        } else {
            setImageWithoutBox();
        }
    }

    private void setImageWithBox() {
        // With no device info there is no URL, and the current image is left as it is.
        if (deviceInfo != null) {
            setImageUrl(deviceInfo.getResourceUrl("tws_image_with_box"));
        }
    }

    private void setImageWithoutBox() {
        if (deviceInfo != null) {
            setImageUrl(deviceInfo.getResourceUrl("tws_image_without_box"));
        }
    }

    private void setImageUrl(String url) {
        // The default TWS icon is set before the Glide request for the chosen URL.
        mainImage.setImageResource(R.mipmap.tws_icon);

        // Caches the transformed image on disk and allows the memory cache, so switching between
        // the two URLs can be served from cache.
        RequestOptions requestOptions = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE).skipMemoryCache(false).fitCenter();
        Glide.with(mainImage)
                .load(url).apply(requestOptions).into(mainImage);
    }

    @Override
    public void setTwsStatus(TWSStatus status) {
        twsStatus = status;
        // The status is stored and the image refreshed before the early return. A status that
        // arrives while not connected is therefore still used by updateImage once state 0 comes.
        updateImage();
        // Outside state 0, or with a null status, the battery widgets stay as the last state
        // change left them.
        if (getCurrentState() != 0 || status == null) {
            return;
        }

        switch (status.getBoxStatus()) {
            case CHARGING:
                boxIcon.setImageResource(R.mipmap.icon_headset_box_charging);
                setPowerText(boxPowerText, status.getBoxPower());
                boxIcon.setVisibility(View.VISIBLE);
                boxPowerText.setVisibility(View.VISIBLE);
                break;
            case CONNECTED:
                boxIcon.setImageResource(R.mipmap.icon_headset_box_normal);
                setPowerText(boxPowerText, status.getBoxPower());
                boxIcon.setVisibility(View.VISIBLE);
                boxPowerText.setVisibility(View.VISIBLE);
                break;
            // FULLY_CHARGED shows the box with the normal icon and its reported level.
            case FULLY_CHARGED:
                boxIcon.setImageResource(R.mipmap.icon_headset_box_normal);
                setPowerText(boxPowerText, status.getBoxPower());
                boxIcon.setVisibility(View.VISIBLE);
                boxPowerText.setVisibility(View.VISIBLE);
                break;
            case DISCONNECTED:
                // Without a box, only the box widgets hide; the earbud rows below are still shown.
                boxIcon.setVisibility(View.GONE);
                boxPowerText.setVisibility(View.GONE);
                break;
        }

        // Both earbud rows are shown whatever their status; a disconnected or charging earbud
        // shows text instead of a percentage.
        leftPowerView.setVisibility(View.VISIBLE);
        leftIcon.setVisibility(View.VISIBLE);
        leftPowerText.setVisibility(View.VISIBLE);
        rightPowerView.setVisibility(View.VISIBLE);
        rightIcon.setVisibility(View.VISIBLE);
        rightPowerText.setVisibility(View.VISIBLE);

        // The gauge takes the status first, so it picks its background, images and animation. For
        // CONNECTED and FULLY_CHARGED, the setPower call after it then sets the foreground from
        // the new level. CHARGING leaves the stored level alone and lets the animation drive the
        // drawing.
        leftPowerView.setDeviceStatus(status.getLeftStatus());
        switch (status.getLeftStatus()) {
            case CHARGING:
                leftPowerText.setText(R.string.device_charging);
                break;
            case CONNECTED:
                leftPowerView.setPower(status.getLeftPower());
                setPowerText(leftPowerText, status.getLeftPower());
                break;
            case FULLY_CHARGED:
                // Fully charged draws the gauge at 100 whatever level the earbud reported.
                leftPowerView.setPower(100);
                leftPowerText.setText(R.string.device_fully_charged);
                break;
            case DISCONNECTED:
                // In DISCONNECTED the gauge draws no foreground, so only this text describes the
                // earbud.
                leftPowerText.setText(R.string.main_device_disconnected);
                break;
        }

        // The right earbud follows the same mapping as the left one.
        rightPowerView.setDeviceStatus(status.getRightStatus());
        switch (status.getRightStatus()) {
            case CHARGING:
                rightPowerText.setText(R.string.device_charging);
                break;
            case CONNECTED:
                rightPowerView.setPower(status.getRightPower());
                setPowerText(rightPowerText, status.getRightPower());
                break;
            case FULLY_CHARGED:
                rightPowerView.setPower(100);
                rightPowerText.setText(R.string.device_fully_charged);
                break;
            case DISCONNECTED:
                rightPowerText.setText(R.string.main_device_disconnected);
                break;
        }
    }

    private void setPowerText(TextView powerText, int power) {
        // Only 0..100 is shown as a percentage. For example, 0 gives "0%" and 100 gives "100%",
        // while -1 or 101 give "--%".
        if (power < 0 || power > 100) {
            powerText.setText("--%");
        } else {
            powerText.setText(power + "%");
        }
    }
}
