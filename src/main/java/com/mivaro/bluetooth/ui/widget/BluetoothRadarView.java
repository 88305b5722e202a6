/*
 * Draws a radar of expanding rings while Bluetooth discovery runs, and places each newly found,
 * named device into one of seven fixed circular slots. The slots sit at random angles and radii
 * around the centre. The view registers with the BluetoothDeviceManager singleton while attached.
 * Discovery callbacks clear the slots, restart the rings and fill slots as devices arrive. The
 * isStarted flag is shared by the callbacks, onDraw and onClick. A tap on a filled slot, or a call
 * to connect, stops the rings, fades the other slots, moves the chosen slot to the centre and then
 * passes its device to the OnDeviceSelectedListener.
 */
package com.mivaro.bluetooth.ui.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.bluetooth.BluetoothDeviceManager;
import com.mivaro.bluetooth.BluetoothStatus;
import com.mivaro.bluetooth.BluetoothStatusListener;
import com.mivaro.bluetooth.BluetoothUtils;
import com.mivaro.bluetooth.R;
import com.mivaro.bluetooth.cloud.SupportedDeviceInfo;
import com.mivaro.bluetooth.cloud.SupportedDeviceManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 蓝牙耳机自动搜索时的扫描动画View
 */

public class BluetoothRadarView extends ConstraintLayout implements View.OnClickListener {

    /**
     * Length of one ring cycle in milliseconds: in that time every ring moves outward by one ring
     * spacing.
     */
    private static final int EXPAND_PERIOD = 1000;

    public interface OnDeviceSelectedListener {
        void onDeviceSelected(BluetoothDevice device);
    }
    /**
     * Number of rings drawn, which the numCircles attribute can override; onDraw spaces them
     * totalLen / (numberCircles - 1) apart.
     */
    private int numberCircles = 6;
    /**
     * Radius of the innermost ring at rest; init reduces it by the line width when the lineWidth
     * attribute is given.
     */
    private float startRadius = 0;

    /**
     * -1 means no ring cycle has begun; onDraw sets it on the first frame and sets it back to -1
     * once the rings come to rest.
     */
    private long startTime = -1;
    /**
     * Cycle fraction used by the previous frame; when the new fraction is smaller, a cycle has
     * just wrapped, so a stopped animation can end at its rest positions.
     */
    private float lastOffset = 0;
    private boolean isStarted;
    private Paint mPaint;

    private OnDeviceSelectedListener mOnDeviceSelectedListener;

    /**
     * Slot radii are chosen uniformly between these two values; a max of 0 means unset, and
     * onLayout then replaces it with half the view width.
     */
    private float maxDeviceRadius = 0;
    private float minDeviceRadius = 0;
    /**
     * Parallel lists: index i in deviceViews and index i in deviceNameTvs always belong to the
     * same slot. Alpha 0 is used throughout as "slot hidden".
     */
    private List<RoundDeviceView> deviceViews = new ArrayList<>();
    private List<TextView> deviceNameTvs = new ArrayList<>();
    private View btIconView;
    private View connectingView;
    /**
     * Read only in onAttachedToWindow, where true makes the view behave as if discovery were
     * already running.
     */
    private volatile boolean isQuerySupportDevice = false;

    public BluetoothRadarView(Context context) {
        this(context, null);
    }

    public BluetoothRadarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BluetoothRadarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, @Nullable AttributeSet attrs) {
        // The layout is inflated before initView, because the slot lookups need the inflated
        // children. setWillNotDraw(false) is needed so this ViewGroup's onDraw, which paints the
        // rings, is called.
        LayoutInflater.from(context).inflate(R.layout.layout_radar_view, this);
        initView();
        setWillNotDraw(false);
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.STROKE);
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.BluetoothRadarView);
            // Each attribute uses -1 as its "absent" default, so a negative result keeps the
            // field's built-in default.
            float radius = typedArray.getDimension(R.styleable.BluetoothRadarView_startRadius, -1);
            if (radius >= 0) {
                this.startRadius = radius;
            }
            int numCircles = typedArray.getInt(R.styleable.BluetoothRadarView_numCircles, -1);
            if (numCircles >= 0) {
                numberCircles = numCircles;
            }
            float lineWidth = typedArray.getDimension(R.styleable.BluetoothRadarView_lineWidth, -1);
            if (lineWidth >= 0) {
                mPaint.setStrokeWidth(lineWidth);
                // startRadius is read first, so the stroke width is subtracted from the attribute
                // value; for example, startRadius 40px with lineWidth 2px gives 38px.
                startRadius -= lineWidth;
            }
            float maxDeviceRadius = typedArray.getDimension(R.styleable.BluetoothRadarView_maxDeviceRadius, -1);
            if (maxDeviceRadius >= 0) {
                this.maxDeviceRadius = maxDeviceRadius;
            }
            float minDeviceRadius = typedArray.getDimension(R.styleable.BluetoothRadarView_minDeviceRadius, -1);
            if (minDeviceRadius >= 0) {
                this.minDeviceRadius = minDeviceRadius;
            }
            int color = typedArray.getColor(R.styleable.BluetoothRadarView_lineColor, Color.BLACK);
            mPaint.setColor(color);
            typedArray.recycle();
        }
        // Slot radii are picked here from the attribute range; if maxDeviceRadius is still 0,
        // onLayout picks them again once the width is known.
        resetDeviceViews();
    }

    private void initView() {
        // The slots are added in id order 1 to 7, which makes the indexes line up with the name
        // TextViews added below.
        deviceViews.add((RoundDeviceView) findViewById(R.id.rdv_radar_view_device_1));
        deviceViews.add((RoundDeviceView) findViewById(R.id.rdv_radar_view_device_2));
        deviceViews.add((RoundDeviceView) findViewById(R.id.rdv_radar_view_device_3));
        deviceViews.add((RoundDeviceView) findViewById(R.id.rdv_radar_view_device_4));
        deviceViews.add((RoundDeviceView) findViewById(R.id.rdv_radar_view_device_5));
        deviceViews.add((RoundDeviceView) findViewById(R.id.rdv_radar_view_device_6));
        deviceViews.add((RoundDeviceView) findViewById(R.id.rdv_radar_view_device_7));

        for (RoundDeviceView roundDeviceView : deviceViews) {
            roundDeviceView.setOnClickListener(this);
            roundDeviceView.setAlpha(0);
        }

        deviceNameTvs.add((TextView) findViewById(R.id.tv_radar_view_device_name_1));
        deviceNameTvs.add((TextView) findViewById(R.id.tv_radar_view_device_name_2));
        deviceNameTvs.add((TextView) findViewById(R.id.tv_radar_view_device_name_3));
        deviceNameTvs.add((TextView) findViewById(R.id.tv_radar_view_device_name_4));
        deviceNameTvs.add((TextView) findViewById(R.id.tv_radar_view_device_name_5));
        deviceNameTvs.add((TextView) findViewById(R.id.tv_radar_view_device_name_6));
        deviceNameTvs.add((TextView) findViewById(R.id.tv_radar_view_device_name_7));

        for (TextView tv : deviceNameTvs) {
            tv.setAlpha(0);
        }

        btIconView = findViewById(R.id.iv_radar_view_bt_icon);
        connectingView = findViewById(R.id.pb_radar_view_connecting);
        connectingView.setVisibility(INVISIBLE);
    }

    @Override //注册监听
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        BluetoothDeviceManager.getInstance().registerBluetoothStatusListener(bluetoothStatusListener);
        // isStarted is taken from the manager's current state, so a view attached in the middle of
        // a scan keeps its rings running: onDraw keeps reposting while the flag is true. The
        // devices already found are then replayed through the same callback that handles new ones.
        isStarted = (BluetoothDeviceManager.getInstance().isDiscoveringStarted() || isQuerySupportDevice);
        //已经在搜索时，主动添加已经找到的设备
        if (isStarted) {
            for (BluetoothDevice device : BluetoothDeviceManager.getInstance().getAvailableDevices()) {
                bluetoothStatusListener.onAvailableDeviceFound(device);
            }
        }
    }

    @Override //注销监听
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unregistering keeps manager callbacks from reaching a detached view.
        BluetoothDeviceManager.getInstance().unregisterBluetoothStatusListener(bluetoothStatusListener);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // This runs only while no max radius is known; after that the value is non-zero, so the
        // slots are not placed again on later layouts.
        if (maxDeviceRadius == 0) {
            maxDeviceRadius = getWidth() / 2f;
            resetDeviceViews();
        }
    }

    private BluetoothStatusListener bluetoothStatusListener = new BluetoothStatusListener() {
        @Override
        public void onDiscoveryStarted() {
            // A new scan clears every slot, hides the connecting indicator, shows the Bluetooth
            // icon and restarts the ring loop.
            resetDeviceViews();
            connectingView.setVisibility(INVISIBLE);
            btIconView.setVisibility(VISIBLE);
            startAnim();
        }

        @Override
        public void onDiscoveryFinished() {
            // Only the flag is cleared: onDraw lets the current ring cycle finish, and the slots
            // already filled stay visible.
            isStarted = false;
        }

        @Override
        public void onBluetoothStatusChanged(@NonNull BluetoothStatus previousStatus, @NonNull BluetoothStatus newStatus, @Nullable BluetoothDevice targetDevice) {
            if (newStatus == BluetoothStatus.DISABLED) {
                resetDeviceViews();
            }
        }

        @Override
        public void onAvailableDeviceFound(BluetoothDevice device) {
            // Devices without a name are never shown.
            if (TextUtils.isEmpty(device.getName())) {
                return;
            }
            if (isStarted) {
                // Matching is by address. A visible slot with the same address ends the call. A
                // slot that is hidden but still holds that device, such as one faded out by
                // onClick, is reused so the device comes back in its old place.
                int index = -1;
                for (RoundDeviceView view : deviceViews) {
                    if (view.getBluetoothDevice() != null) {
                        if (view.getBluetoothDevice().getAddress().equals(device.getAddress())) {
                            if (view.getAlpha() != 0) { //多个device获取同一个蓝牙耳机的消息时，不会刷新
                                return;
                            } else { //复用已隐藏的同一设备的位置
                                index = deviceViews.indexOf(view);
                                break;
                            }
                        }
                    }
                }
                if (index < 0) {
                    // No slot has the address, so a random free slot is taken; -1 means all seven
                    // slots hold a device.
                    index = getNextAvailableDeviceVIewIndex();
                }
                if (index >= 0) {
                    RoundDeviceView roundDeviceView = deviceViews.get(index);
                    roundDeviceView.setBluetoothDevice(device);
                    roundDeviceView.setAlpha(1);
                    TextView nameTv = deviceNameTvs.get(index);
                    String showName = BluetoothUtils.getShowName(device);
                    nameTv.setText(showName);
                    nameTv.setAlpha(1);

                    //更新图片，与云端同步
                    SupportedDeviceInfo deviceInfo = SupportedDeviceManager.getInstance().getSupportedDeviceInfoByDeviceModel(device.getName());
                    if (deviceInfo != null && !TextUtils.isEmpty(deviceInfo.getModelImageUrl())) {
                        roundDeviceView.setDeviceImage(deviceInfo.getModelImageUrl());
                    }

                    LogUtils.debug("Add device " + nameTv.getText() + " to RadarView.");
                } else {
                    LogUtils.debug("Radar is full. Ignore device " + BluetoothUtils.getShowName(device));
                }
            } else {
                LogUtils.warn("Discovery is not started. Ignore device " + BluetoothUtils.getShowName(device));
            }
        }
    };

    private void resetDeviceViews() {
        // One random offset is added to every slot's angle, so the slots keep their spacing and
        // the whole pattern turns; for example, 300 + 100 gives 40. Because the offset is added to
        // the current angle, turns build up across resets. Scale, stroke and device are restored
        // to undo a selection animation.
        Random random = new Random();
        int randomOffset = random.nextInt(360);
        for (RoundDeviceView view : deviceViews) {
            view.setScaleX(1);
            view.setScaleY(1);
            view.setAlpha(0);
            view.setBluetoothDevice(null);
            view.setDrawStroke(true);
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) view.getLayoutParams();
            layoutParams.circleAngle = (layoutParams.circleAngle + randomOffset) % 360;
            // For example, min 100, max 300 and nextFloat 0.25 give a radius of 150.
            layoutParams.circleRadius = (int) (minDeviceRadius + random.nextFloat() * (maxDeviceRadius - minDeviceRadius));
            LogUtils.debug("circleRadius = " + layoutParams.circleRadius);
            view.setLayoutParams(layoutParams);
        }

        for (TextView view : deviceNameTvs) {
            view.setAlpha(0);
        }
    }

    /**
     * The scan starts at a random slot and wraps around. With 7 slots and a start of 5, it checks
     * 5 and 6, then 0 to 4, and returns the first slot that holds no device, or -1 if none is
     * free.
     */
    private int getNextAvailableDeviceVIewIndex() {
        Random random = new Random();
        int startIndex = random.nextInt(deviceViews.size());
        for (int i = startIndex; i < deviceViews.size(); i++) {
            if (deviceViews.get(i).getBluetoothDevice() == null) {
                return i;
            }
        }
        for (int i = 0; i < startIndex; i++) {
            if (deviceViews.get(i).getBluetoothDevice() == null) {
                return i;
            }
        }
        return -1;
    }

    private void startAnim() {
        // invalidate begins the onDraw loop, which then reposts itself for as long as it needs to.
        isStarted = true;
        invalidate();
    }

    private void stopAnim() {
        // Only the flag is cleared; the rings finish their current cycle in onDraw before
        // stopping.
        isStarted = false;
    }

    @Override
    public void onClick(View v) {
        // Taps count only while a scan is shown. stopAnim is called first, so a second tap during
        // the selection animation is ignored.
        if (v instanceof RoundDeviceView && isStarted) {
            final RoundDeviceView rdv = (RoundDeviceView) v;
            final BluetoothDevice bluetoothDevice = rdv.getBluetoothDevice();
            if (bluetoothDevice != null) {
                stopAnim();
                for (TextView tv : deviceNameTvs) {
                    if (tv.getAlpha() > 0) {
                        ObjectAnimator nameAlphaAnimator = ObjectAnimator.ofFloat(tv, "alpha", tv.getAlpha(), 0f);
                        nameAlphaAnimator.setDuration(300);
                        nameAlphaAnimator.start();
                    }
                }
                for (RoundDeviceView otherView : deviceViews) {
                    // Slots are compared by id. The other visible slots fade out over 300ms but
                    // keep their devices.
                    if (otherView.getId() != rdv.getId() && otherView.getAlpha() > 0) {
                        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(otherView, "alpha", otherView.getAlpha(), 0f);
                        alphaAnimator.setDuration(300);
                        alphaAnimator.start();
                    }
                }
                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) rdv.getLayoutParams();
                // ObjectAnimator reaches setConstraintRadius and setScale on RoundDeviceView
                // through the property names "constraintRadius" and "scale". Over 800ms the slot
                // moves to the centre and grows.
                ObjectAnimator objectAnimator = ObjectAnimator.ofInt(rdv, "constraintRadius", layoutParams.circleRadius, 0);
                objectAnimator.setDuration(800);
                // The final scale makes the slot as wide as the connecting indicator; for example,
                // a 120px indicator and a 60px slot give 2.0.
                float scale = connectingView.getWidth() * 1f / rdv.getWidth();
                ObjectAnimator scaleAnimator = ObjectAnimator.ofFloat(rdv, "scale", 1f, scale);
                scaleAnimator.setDuration(800);
                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.playTogether(objectAnimator, scaleAnimator);
                animatorSet.start();
                animatorSet.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        // After the move ends, the connecting indicator takes the Bluetooth icon's
                        // place, the outline is dropped, and only then is the listener told.
                        connectingView.setVisibility(VISIBLE);
                        btIconView.setVisibility(INVISIBLE); //防止原型与连接动画同时出现
                        rdv.setDrawStroke(false);
                        if (mOnDeviceSelectedListener != null) {
                            mOnDeviceSelectedListener.onDeviceSelected(bluetoothDevice);
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                });

            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        long current = System.currentTimeMillis();
        int width = getWidth();
        int height = getHeight();
        // The rings span from startRadius out to half the shorter side.
        int side = Math.min(width, height);
        if (startTime < 0) {
            startTime = current;
        }
        float totalLen = (side / 2f - startRadius);
        // Worked example: startRadius 20 and side 220 give totalLen 90; six rings give a step of
        // 18.
        float circleStep = totalLen * 1f / (numberCircles - 1);

        // Fraction of the current cycle in the range 0 to 1; at 500ms it is 0.5, which makes
        // deltaLen 9 in the example.
        float offset = ((current - startTime) % EXPAND_PERIOD) * 1f / EXPAND_PERIOD;
        // Once stopped, a wrap is forced to 0, so the rings settle exactly at their rest positions
        // instead of starting another cycle.
        if (!isStarted && lastOffset > offset) {
            offset = 0;
        }
        float deltaLen = circleStep * offset;
        for (int i = 0; i < numberCircles; i++) {
            float curLen = i * circleStep + deltaLen;
            float radius = startRadius + curLen;
            // Rings fade as they move outward. In the example, ring 2 at curLen 45 has radius 65
            // and alpha 127. The outermost ring passes totalLen, so its negative decay is clamped
            // to 0.
            float decay = 1 - curLen / totalLen;
            decay = decay < 0 ? 0 : decay;
            mPaint.setAlpha((int) (decay * 255));
            canvas.drawCircle(width / 2f, height / 2f, radius, mPaint);
        }
        // The rings are painted before the children, which the ViewGroup draws after onDraw, so
        // slots and icons sit on top.
        super.onDraw(canvas);
        // The loop reposts about every 10ms while running, or while stopped but still in
        // mid-cycle. When it stops, the cycle state is cleared so the next start begins at
        // fraction 0.
        if (isStarted || lastOffset < offset) { //Keep refreshing...
            lastOffset = offset;
            postInvalidateDelayed(10);
        } else { //Stop refreshing. Prepare for next animation...
            lastOffset = 0;
            startTime = -1;
        }
    }

    /**
     * Only visible slots count: a slot that has faded out but still holds its device does not.
     */
    public boolean isFoundDevice() {
        for (RoundDeviceView view : deviceViews) {
            if (view.getBluetoothDevice() != null
                    && view.getAlpha() != 0) {
                return true;
            }
        }
        return false;
    }

    public void setOnDeviceSelectedListener(OnDeviceSelectedListener listener) {
        mOnDeviceSelectedListener = listener;
    }

    /**
     * If the device is not on the radar or no scan is running, the slots are reset and slot 0 is placed straight into
     * the final connecting state with no animation, then the listener is notified.
     */
    public void connect(BluetoothDevice device) {
        for (RoundDeviceView view : deviceViews) {
            // A device on the radar gets the same animated path as a tap, and only while a scan is
            // shown; otherwise the path described above is taken.
            if (isStarted && view.getBluetoothDevice() != null && view.getBluetoothDevice().equals(device)) {
                onClick(view); //下一步动画
                return;
            }
        }
        //Cannot find the device.
        resetDeviceViews();
        RoundDeviceView view = deviceViews.get(0);
        view.setBluetoothDevice(device);
        view.setAlpha(1);
        //更新图片，与云端同步
        SupportedDeviceInfo deviceInfo = SupportedDeviceManager.getInstance().getSupportedDeviceInfoByDeviceModel(device.getName());
        if (deviceInfo != null && !TextUtils.isEmpty(deviceInfo.getModelImageUrl())) {
            view.setDeviceImage(deviceInfo.getModelImageUrl());
        }
        connectingView.setVisibility(VISIBLE);
        btIconView.setVisibility(INVISIBLE); //防止原型与连接动画同时出现
        view.setDrawStroke(false);
        // The end values of the onClick animation are set directly, using the same width ratio for
        // the scale.
        view.setConstraintRadius(0);
        float scale = connectingView.getWidth() * 1f / view.getWidth();
        view.setScale(scale);
        if (mOnDeviceSelectedListener != null) {
            mOnDeviceSelectedListener.onDeviceSelected(device);
        }
    }

    public void setQuerySupportDevice(boolean querySupportDevice) {
        // A change takes effect only at the next attach, since no other code reads it.
        isQuerySupportDevice = querySupportDevice;
    }
}
