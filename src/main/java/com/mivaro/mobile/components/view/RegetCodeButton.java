/*
 * Disables itself and shows a per-second countdown driven by a Runnable that reposts itself on a
 * Handler bound to the looper of the thread that builds the view. At zero it shows the
 * cpt_reget_checkcode text, re-enables itself and calls the listener once. startCount begins a run
 * and stopCount cancels it at once.
 */
package com.mivaro.mobile.components.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.Button;

import com.mivaro.mobile.components.R;

public class RegetCodeButton extends Button {
    /**
     * 默认时间
     */
    private int totalTime = 0;
    public int remainTime;
    private Handler handler = new Handler();
    private CountDownListener listener;
    private static final int SECONDS = 1000;
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // With totalTime 90 the first run, one second after startCount, shows 90, and each
            // later run shows one less; the run after showing 1 finds zero, so the finished state
            // comes about 91 seconds after the start.
            if (remainTime == 0) {
                setText(getResources().getString(R.string.cpt_reget_checkcode));
                setEnabled(true);
                setTextColor(getResources().getColorStateList(R.color.cpt_color_twenty_one));
                if (listener != null) {
                    listener.countDownFinished();
                }
            } else {
                setText(Integer.toString(remainTime) + getResources().getString(R.string.cpt_app_time_second));
                remainTime--;
                setEnabled(false);
                setTextColor(getResources().getColorStateList(R.color.cpt_grey_secound));
                handler.postDelayed(this, SECONDS);
            }
        }
    };

    public RegetCodeButton(Context context) {
        super(context);
        init(context);
    }

    public RegetCodeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RegetCodeButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
    }

    public void startCount() {
        // Zero means no time was set, so 90 is used; setTime(0) therefore also gives 90.
        if (totalTime == 0) {
            totalTime = 90;
        }
        remainTime = totalTime;
        // Any pending tick is removed first so repeated startCount calls never run two countdowns
        // at once.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(runnable, SECONDS);
    }

    public void stopCount() {
        handler.removeCallbacksAndMessages(null);
        setText(getResources().getString(R.string.cpt_reget_checkcode));
        setEnabled(true);
        setTextColor(getResources().getColorStateList(R.color.cpt_color_four));
    }

    public void setTime(int time) {
        totalTime = time;
    }

    public void setCountDownListener(CountDownListener listener) {
        this.listener = listener;
    }

    public interface CountDownListener {

        void countDownFinished();
    }
}
