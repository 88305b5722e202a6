/*
 * Button that runs a seconds countdown, labelled for requesting a code again. startCountDown posts
 * tickRunnable through a WeakHandler one second later; each tick shows the remaining seconds,
 * disables the button, decrements and reposts itself, until a tick at zero restores the label,
 * enables the button and calls onCountDownFinish. resetButton and detaching from the window cancel
 * pending ticks.
 */
package com.mivaro.mobile.login.custom.verificationCode;

import android.content.Context;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.Button;

import com.mivaro.aiheadset.utils.WeakHandler;
import com.mivaro.mobile.login.R;

public class RegetCodeButton extends Button implements WeakHandler.MessageCallback {


    private WeakHandler<RegetCodeButton> handler = new WeakHandler<>(this);

    /**
     * Seconds shown by the next tick; both startCountDown and the tick write it.
     */
    public int remainingSeconds;
    private CountDownListener countDownListener;
    /**
     * Countdown length set by setTime; 0 makes startCountDown use 90.
     */
    private int totalSeconds = 0;
    /**
     * Passed unchanged to both listener callbacks; the button does not otherwise use it.
     */
    private int frequency = 1;

    public void setFrequency(int frequency) {
        this.frequency = frequency;
    }

    public RegetCodeButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public RegetCodeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public RegetCodeButton(Context context) {
        super(context);
        initView(context);
    }

    private Runnable tickRunnable = new Runnable() {
        @Override
        public void run() {
            if (remainingSeconds == 0) {
                setText(getResources().getString(R.string.reget_checkcode));
                setEnabled(true);
                if (countDownListener != null) {
                    countDownListener.onCountDownFinish(frequency);
                }
            } else {
                setText(Integer.toString(remainingSeconds) + getResources().getString(R.string.app_time_second));
                if (countDownListener != null) {
                    // Fires once, on the tick showing totalSeconds - 20: with 90 that is the tick
                    // showing 70, about 21 seconds after start, because the first tick shows 90.
                    if (totalSeconds - remainingSeconds == 20) {
                        countDownListener.onCountDownProgress(frequency);
                    }
                }
                remainingSeconds--;
                setEnabled(false);
                handler.postDelayed(this, 1000);
            }
        }
    };

    /**
     * The button stays enabled until the first tick a second later; with 90 seconds, ticks show 90
     * down to 1 and the finish tick comes about 91 seconds after this call.
     */
    public void startCountDown() {
        if (totalSeconds == 0) {
            totalSeconds = 90;
        }
        remainingSeconds = totalSeconds;
        // Clearing pending posts first keeps a restart from running two tick chains at once.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(tickRunnable, 1000);
    }

    /**
     * Cancels the countdown without calling the listener; remainingSeconds keeps its last value
     * until the next start.
     */
    public void resetButton() {
        handler.removeCallbacksAndMessages(null);
        setText(getResources().getString(R.string.reget_checkcode));
        setEnabled(true);
        setTextColor(getResources().getColorStateList(R.color.pub_login_color_twenty_one));

    }

    /**
     * Takes effect at the next startCountDown; a running countdown is not changed.
     */
    public void setTime(int time) {
        this.totalSeconds = time;
    }

    public interface CountDownListener {
        void onCountDownFinish(int frequency);

        void onCountDownProgress(int frequency);
    }

    public void setCountDownListener(CountDownListener l) {
        this.countDownListener = l;
    }

    private void initView(Context context) {
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops further ticks once the button leaves the window.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onMessage(Message msg) {

    }
}
