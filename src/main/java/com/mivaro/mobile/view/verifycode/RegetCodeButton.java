/*
 * Button that counts down once per second from a set number of seconds, staying disabled while
 * counting and re-enabled with its final text at zero. setAttributeBundle supplies the texts,
 * colors and start count. startCount then posts a runnable on the handler, which reschedules
 * itself each second until the count reaches zero and reports every tick to an optional listener.
 */
package com.mivaro.mobile.view.verifycode;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.ColorInt;
import android.util.AttributeSet;
import android.widget.Button;

public class RegetCodeButton extends Button {
    private int time = 0;
    /**
     * Seconds still to show; the runnable reads, shows and decrements it, and startCount resets it
     * from countTimes.
     */
    private int remainingSeconds ;
    private int frequency = 1;
    /**
     * Created with the button, so the countdown runs on the looper of the thread that builds the
     * view.
     */
    private Handler handler = new Handler();
    private CountDownTickListener countDownTickListener;
    private int againColor = 0;
    private String afterTimeText;
    private String timingPostFixText;
    @ColorInt
    private int timeEnableColor;
    @ColorInt
    private int timeUnEnableColor;
    /**
     * Start value of each countdown. It stays 0 until setAttributeBundle sets it, and then the
     * first run goes straight to the finished state.
     */
    private int countTimes;
    private CountDownListener countDownListener;

    public RegetCodeButton(Context context) {
        super(context);
        init(context);
    }

    public RegetCodeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RegetCodeButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
    }

    /**
     * Each run reports the current count, then either finishes or shows the count and reposts
     * itself in 1000 ms. For countTimes 3, the listener gets 3, 2, 1 and 0, the text shows 3, 2
     * and 1 with the postfix, and the button is enabled again about 3 seconds after the start.
     */
    private Runnable countDownRunnable = new Runnable() {
        @Override
        public void run() {
            if (countDownTickListener != null) {
                countDownTickListener.onTick(remainingSeconds);
            }
            if (remainingSeconds == 0) {
                setText(afterTimeText);
                setEnabled(true);
                // A color of 0 means unset and falls back to the default, so fully transparent
                // black cannot be chosen.
                if (timeEnableColor != 0) {
                    setTextColor(timeEnableColor);
                } else {
                    setTextColor(Color.parseColor("#FF5500"));
                }
            } else {
                setText(Integer.toString(remainingSeconds) + timingPostFixText);
                remainingSeconds--;
                setEnabled(false);
                if (timeUnEnableColor != 0) {
                    setTextColor(timeUnEnableColor);
                } else {
                    setTextColor(Color.parseColor("#CCCCCC"));
                }
                handler.postDelayed(this, 1000);
            }

        }
    };

    /**
     * Counts down from countTimes, the first run at once.
     */
    public void startCount() {
        remainingSeconds = countTimes;
        // Removing pending runs first keeps a restart from leaving two chains counting down at
        // once.
        handler.removeCallbacks(countDownRunnable);
        handler.post(countDownRunnable);
    }

    /**
     * 初始化次数
     */
    public void setFrequency(int frequency) {
        this.frequency = frequency;
    }

    public void setTime(int time) {
        this.time = time;
    }


    /**
     * 重新获取时，验证码按钮字体的颜色。
     */
    public void setGetAgainColor(int againColor) {
        this.againColor = againColor;
    }

    /**
     * A null bundle leaves every field unchanged. Missing keys take the defaults below, including
     * 60 seconds, so the caller's keys must match these exactly.
     */
    public void setAttributeBundle(Bundle bundle) {
        if (bundle == null)
            return;
        afterTimeText = bundle.getString("mAfterTimeText", "重发验证码");
        timingPostFixText = bundle.getString("mTimingPostFixText", "秒后重新获取");
        timeEnableColor = bundle.getInt("mTimeEnableColor", Color.parseColor("#FF5500"));
        timeUnEnableColor = bundle.getInt("mTimeUnEnableColor", Color.parseColor("#CCCCCC"));
        countTimes = bundle.getInt("countTimes", 60);
    }

    public void setTimeEnableColor(int timeEnableColor) {
        this.timeEnableColor = timeEnableColor;
    }

    public void setTimeUnEnableColor(int timeUnEnableColor) {
        this.timeUnEnableColor = timeUnEnableColor;
    }

    public void setOnCountDownSwitcher(CountDownTickListener listener) {
        this.countDownTickListener = listener;
    }

    public void setCountDownListener(CountDownListener listener) {
        this.countDownListener = listener;
    }

    /**
     * 设置倒计时文字的后缀
     */
    protected void setTimingPostFixText(String text) {
        // Read on each counting tick, so a countdown already running uses it from its next second.
        this.timingPostFixText = text;
    }

    public interface CountDownTickListener {
        void onTick(int remainingSeconds);
    }

    public interface CountDownListener {

    }

}
