/*
 * A custom view shows a wireless earphone pair and its charging case: the connection state, the
 * title, each part's battery level and a product picture. initView inflates the layout and starts
 * in the disconnected look. The inherited callbacks onConnectStateChanged and onDeviceInfoChanged
 * switch between four view groups and fill the titles, while setTwsStatus stores the latest status
 * and fills the power displays. Each of these three calls updateImage, which picks a picture with
 * or without the case from the current state, the stored status and the stored device record, and
 * loads it with Glide.
 */
package com.mivaro.aiheadset.widget;

import android.content.Context;
import android.support.constraint.Group;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.mivaro.aiheadset.R;
import com.mivaro.aiheadset.tips.FirmwareUpdateManager;
import com.mivaro.bluetooth.command.snma.bean.TWSStatus;
import com.mivaro.cloud.device.CloudBoundedDeviceInfo;
import com.mivaro.statistic.Page;
import com.mivaro.statistic.StatisticManager2;

public class TWSDeviceInfoView extends ConnectionStatusView {

    private ImageView boxIcon;
    private TextView boxPowerText;
    private TwsDevicePowerView leftPowerView;
    private ImageView leftIcon;
    private TextView leftPowerText;

    private TwsDevicePowerView rightPowerView;
    private ImageView rightIcon;
    private TextView rightPowerText;

    private TextView connectButton;
    private Group connectedGroup;
    private Group disconnectedGroup;
    private Group connectingGroup;
    private Group boxGroup;

    private ImageView twsImage;

    private TextView connectedTitle;
    private TextView disconnectedTitle;

    private FirmwareUpgradeNotificationView firmwareView;

    public TWSDeviceInfoView(Context context) {
        super(context);
        initView();
    }

    public TWSDeviceInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public TWSDeviceInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView(){
        // Passing attachToRoot true makes the layout's children children of this view, so the
        // findViewById calls below only work after this line.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_tws_device_info,this,true);
        boxIcon = findViewById(R.id.iv_icon_tws_box);
        boxPowerText = findViewById(R.id.tv_main_device_power);
        leftPowerView = findViewById(R.id.dpv_main_tws_left_power);
        leftIcon = findViewById(R.id.iv_main_tws_left);
        leftPowerText = findViewById(R.id.tv_device_left_power);
        rightPowerView = findViewById(R.id.dpv_main_tws_right_power);
        rightIcon = findViewById(R.id.iv_main_tws_right);
        rightPowerText = findViewById(R.id.tv_device_right_power);
        twsImage = findViewById(R.id.iv_main_tws_image);
        connectButton = findViewById(R.id.tv_device_connect);
        connectedTitle = findViewById(R.id.tv_main_device_view_title);
        disconnectedTitle = findViewById(R.id.tv_main_device_view_title_disconnected);

        // Connect and cancel both log a click and then call the inherited connect() or reset().
        connectButton.setOnClickListener(view -> onConnectClick(view));
        findViewById(R.id.tv_device_connect_cancel).setOnClickListener(this::onCancelConnectClick);
        twsImage = findViewById(R.id.iv_main_tws_image);

        connectedGroup = findViewById(R.id.group_device_connected);
        disconnectedGroup = findViewById(R.id.group_device_disconnected);
        connectingGroup = findViewById(R.id.group_device_connecting);
        boxGroup = findViewById(R.id.group_device_box);


        // Until the first state callback arrives, only the disconnected group is visible.
        connectedGroup.setVisibility(GONE);
        connectingGroup.setVisibility(GONE);
        boxGroup.setVisibility(GONE);

        disconnectedGroup.setVisibility(VISIBLE);

        firmwareView = findViewById(R.id.funv_firmware);


    }
    private void onConnectClick(View view) {
        // Both click handlers send the same click id and differ only in the text label.
        StatisticManager2.getInstance().sendClickEvent(Page.ClickInfo.CLICK_EARPHONE_CONNECT, "连接");
        connect();
    }
    private void onCancelConnectClick(View view) {
        StatisticManager2.getInstance().sendClickEvent(Page.ClickInfo.CLICK_EARPHONE_CONNECT, "取消连接");
        reset();
    }


    @Override
    protected void onConnectStateChanged(int deviceType, int state){
        // The codes are 1 for connecting, 0 for connected and 2 for disconnected. Any other value
        // leaves the groups as they are, but the picture is still refreshed below.
        switch (state){
            // connecting
            case 1:
                disconnectedGroup.setVisibility(GONE);
                connectedGroup.setVisibility(GONE);
                boxGroup.setVisibility(GONE);
                connectingGroup.setVisibility(VISIBLE);
                break;
            // connected
            case 0:{
                disconnectedGroup.setVisibility(GONE);
                connectingGroup.setVisibility(GONE);
                boxGroup.setVisibility(VISIBLE);
                connectedGroup.setVisibility(VISIBLE);
                // The firmware check is requested every time state 0 is delivered, not only on the
                // first connection.
                FirmwareUpdateManager.getInstance().checkFirmwareUpdate(true);
                break;
            }
            // disconnected
            case 2:
                connectedGroup.setVisibility(GONE);
                connectingGroup.setVisibility(GONE);
                boxGroup.setVisibility(GONE);

                disconnectedGroup.setVisibility(VISIBLE);
                break;
            default:
                break;

        }
        updateImage();
    }

    /**
     * The device record is cached so that updateImage can build picture URLs later, when only the
     * state or status changes. It stays null until a record arrives and goes back to null when a
     * null record arrives.
     */
    private CloudBoundedDeviceInfo deviceInfo2;
    /**
     * This is the last status passed to setTwsStatus. While it is null, the picture without the
     * case is always chosen.
     */
    private TWSStatus twsStatus;

    @Override
    protected void onDeviceInfoChanged(CloudBoundedDeviceInfo deviceInfo) {
        deviceInfo2 = deviceInfo;
        // A null record hides the whole view and clears the firmware watch. The picture is not
        // refreshed here, so the last one stays.
        if(deviceInfo == null){
            setVisibility(GONE);
            firmwareView.setWatchingDeviceMac(null);
        } else {
            setVisibility(VISIBLE);
            firmwareView.setWatchingDeviceMac(deviceInfo.getDeviceMac());
            // TextUtils.isEmpty treats null as empty, so a missing alias falls back to the product
            // name. Both titles are set, so the connected and disconnected layouts show the same
            // name.
            if (!TextUtils.isEmpty(deviceInfo.getDeviceAlias())) {
                connectedTitle.setText(deviceInfo.getDeviceAlias());
                disconnectedTitle.setText(deviceInfo.getDeviceAlias());
            } else {
                connectedTitle.setText(deviceInfo.getProductName());
                disconnectedTitle.setText(deviceInfo.getProductName());
            }
            updateImage();
        }
    }



    /**
     * For example, state 0 with a case status of CHARGING gives the picture with the case, while
     * state 1, a null status or a case status of DISCONNECTED gives the one without. If no device
     * record is stored, neither helper changes the picture.
     */
    public void updateImage() {
        // state 0 is connected; show the image with the box while the box is present
        if (getCurrentState() == 0 && twsStatus != null &&
                twsStatus.getBoxStatus() != TWSStatus.DeviceStatus.DISCONNECTED) {
            setImageWithBox();
        } else {
            setImageWithoutBox();
        }
    }


    private void setImageWithBox() {
        if(deviceInfo2 != null) {
            // This looks up the picture by the resource key tws_image_with_box in the cloud
            // record.
            setImageUrl(deviceInfo2.getResourceUrl("tws_image_with_box"));
        }
    }


    private void setImageWithoutBox() {
        if (deviceInfo2 != null) {
            // This mirrors the helper above with the key tws_image_without_box.
            setImageUrl(deviceInfo2.getResourceUrl("tws_image_without_box"));
        }
    }


    public void setImageUrl(String url) {

        // The bundled icon is set first, so the previous picture does not stay on screen while
        // Glide loads the new one.
        twsImage.setImageResource(R.mipmap.tws_icon);
        // RESOURCE caches the decoded, transformed image on disk, and the memory cache stays on.
        RequestOptions requestOptions = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE).skipMemoryCache(false).fitCenter();
        Glide.with(twsImage).load(url).apply(requestOptions).into(twsImage);

    }

    @Override
    public void setTwsStatus(TWSStatus status) {
        // Stored before updateImage because that method reads twsStatus to choose the
        // with-box picture.
        twsStatus = status;
        updateImage();
        // When not connected, or when the status is null, the picture is still updated above, but
        // the case and earbud displays keep their earlier values.
        if (getCurrentState() != 0 || status == null) return;
        // A charging case gets the charging icon. Fully charged and connected both get the normal
        // icon, and all three show the case power and reveal the case group.
        switch (status.getBoxStatus()) {
            case CHARGING:
                boxIcon.setImageResource(R.mipmap.icon_headset_box_charging);
                setPowerText(boxPowerText,status.getBoxPower());
                boxGroup.setVisibility(VISIBLE);
                break;
            case FULLY_CHARGED:
            case CONNECTED:
                boxIcon.setImageResource(R.mipmap.icon_headset_box_normal);
                setPowerText(boxPowerText,status.getBoxPower());
                boxGroup.setVisibility(VISIBLE);
                break;
            case DISCONNECTED:
                boxGroup.setVisibility(GONE);
                break;
            default:

        }
        // The power view gets the status before the switch. Only CONNECTED writes the reported
        // level and FULLY_CHARGED forces 100, so CHARGING and DISCONNECTED change only the text,
        // and the bar keeps its earlier level.
        leftPowerView.setDeviceStatus(status.getLeftStatus());
        switch (status.getLeftStatus()) {
            case CONNECTED:
                leftPowerView.setPower(status.getLeftPower());
                setPowerText(leftPowerText,status.getLeftPower());
                break;
            case DISCONNECTED:
                leftPowerText.setText(R.string.main_device_disconnected);
                break;
            case FULLY_CHARGED:
                leftPowerView.setPower(100);
                leftPowerText.setText(R.string.device_fully_charged);
                break;
            case CHARGING:
                leftPowerText.setText(R.string.device_charging);
                break;
            default:

        }
        // The right earbud follows the same rules as the left.
        rightPowerView.setDeviceStatus(status.getRightStatus());
        switch (status.getRightStatus()) {
            case CONNECTED:
                rightPowerView.setPower(status.getRightPower());
                setPowerText(rightPowerText,status.getRightPower());
                break;
            case DISCONNECTED:
                rightPowerText.setText(R.string.main_device_disconnected);
                break;
            case FULLY_CHARGED:
                rightPowerView.setPower(100);
                rightPowerText.setText(R.string.device_fully_charged);
                break;
            case CHARGING:
                rightPowerText.setText(R.string.device_charging);
                break;
            default:

        }
    }

    /**
     * For example, 57 shows "57%", while -1 or 101 shows "--%".
     */
    private void setPowerText(TextView powerText,int power){
        if(power>=0 && power<=100){
            powerText.setText(power+"%");
        }else{
            powerText.setText("--%");
        }
    }
}
