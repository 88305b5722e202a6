/*
 * Draws the battery gauge for one earbud by clipping the foreground image horizontally to a level.
 * setDeviceStatus picks the background and foreground images and starts or cancels a looping
 * animator. setPower stores a clamped level and, when not charging, picks a black, red or empty
 * foreground. onDraw reads the status to choose between the animated chargingValue and the stored
 * power, then shows that share of the image.
 */
package com.mivaro.aiheadset.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.support.annotation.Keep;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;

import com.mivaro.aiheadset.R;
import com.mivaro.bluetooth.command.snma.bean.TWSStatus;

public class TwsDevicePowerView extends AppCompatImageView {


    /**
     * Starts as DISCONNECTED, so nothing is drawn over the background until a status arrives;
     * volatile makes a write from another thread visible to onDraw.
     */
    private volatile TWSStatus.DeviceStatus deviceStatus = TWSStatus.DeviceStatus.DISCONNECTED;

    private ObjectAnimator chargingAnimator;

    /**
     * Level drawn while charging; it starts at 20 to match the animator's first value.
     */
    private int chargingValue = 20;

    /**
     * Last level given to setPower, always clamped to 0..100; it is kept even while charging.
     */
    private int power;

    public TwsDevicePowerView(Context context) {
        super(context);
        initView();
    }

    public TwsDevicePowerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public TwsDevicePowerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        setBackgroundResource(R.mipmap.icon_tws_power_bg);
        setImageResource(R.mipmap.icon_tws_electric_black);

        // ObjectAnimator finds setChargingValue by reflection from the name "chargingValue", so
        // the setter name and its @Keep must stay. Once started, each 2000 ms pass sweeps 20 to
        // 100 linearly and restarts without end.
        chargingAnimator = ObjectAnimator.ofInt(this, "chargingValue", 20, 100);
        chargingAnimator.setDuration(2000);
        chargingAnimator.setInterpolator(new LinearInterpolator());
        chargingAnimator.setRepeatMode(ObjectAnimator.RESTART);
        chargingAnimator.setRepeatCount(ObjectAnimator.INFINITE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (deviceStatus == TWSStatus.DeviceStatus.DISCONNECTED) {
            return;
        }

        int powerValue;
        if (deviceStatus == TWSStatus.DeviceStatus.CHARGING) {
            powerValue = chargingValue;
        } else {
            powerValue = power;
        }

        // A level of 100 draws the whole image unclipped, and a level of 0 draws no foreground at
        // all, leaving only the background.
        if (powerValue == 100) {
            super.onDraw(canvas);
        } else if (powerValue > 0) {
            // Levels 1..4 are raised to 5 so a sliver stays visible.
            if (powerValue < 5) {
                powerValue = 5;
            }

            // The save/restore pair confines the clip to this one draw of the image.
            canvas.save();
            // The float multiply runs before the division by 100, so no integer truncation occurs.
            // Level 5 gives 0.093 + 0.035 = about 0.128 of the width, 50 gives 0.093 + 0.349 =
            // about 0.442, and 99 gives about 0.784.
            float widthRatio = 0.093023255f + 0.6976744f * powerValue / 100;
            canvas.clipRect(0, 0, getWidth() * widthRatio, getHeight());
            super.onDraw(canvas);
            canvas.restore();
        }
    }

    @Keep
    public void setChargingValue(int value) {
        this.chargingValue = value;
        // postInvalidate lets each animator update request a redraw from any thread.
        postInvalidate();
    }

    public void setPower(int power) {
        if (power > 100) {
            power = 100;
        } else if (power < 0) {
            power = 0;
        }
        this.power = power;

        // While charging, the level is stored but the image is not changed and no redraw is
        // requested, since the animated value is what gets drawn.
        if (deviceStatus == TWSStatus.DeviceStatus.CHARGING) {
            return;
        }

        // Levels 11..100 use the black foreground, 1..10 the red one, and 0 none.
        if (power > 10) {
            setImageResource(R.mipmap.icon_tws_electric_black);
        } else if (power > 0) {
            setImageResource(R.mipmap.icon_tws_electric_red);
        } else {
            setImageDrawable(null);
        }

        invalidate();
    }

    public void setDeviceStatus(TWSStatus.DeviceStatus deviceStatus) {
        this.deviceStatus = deviceStatus;

        switch (deviceStatus) {
            case CHARGING:
                setBackgroundResource(R.mipmap.icon_tws_charging);
                setImageResource(R.mipmap.icon_tws_electric_charging);
                // The isStarted check stops a repeated CHARGING status from restarting the sweep
                // at 20.
                if (!chargingAnimator.isStarted()) {
                    chargingAnimator.start();
                }
                break;
            case DISCONNECTED:
                // cancel stops the sweep; the status change alone makes onDraw skip drawing.
                chargingAnimator.cancel();
                setBackgroundResource(R.mipmap.icon_tws_power_disconnected);
                setImageDrawable(null);
                invalidate();
                break;
            case CONNECTED:
            case FULLY_CHARGED:
                chargingAnimator.cancel();
                setBackgroundResource(R.mipmap.icon_tws_power_bg);
                // Charging replaced the foreground with the charging image, so the one matching
                // the stored level is restored here. FULLY_CHARGED also draws the stored level,
                // not 100.
                if (power > 10) {
                    setImageResource(R.mipmap.icon_tws_electric_black);
                } else if (power > 0) {
                    setImageResource(R.mipmap.icon_tws_electric_red);
                } else {
                    setImageDrawable(null);
                }
                invalidate();
                break;
        }
    }
}
