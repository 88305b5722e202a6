package com.mivaro.mobile.login.custom.sliderbutton;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.mivaro.mobile.login.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Slider check: the button is dragged to the right end; then the slide token
 * (SlideTokenBuilder) goes to the listener as the slider code. Let go earlier, it slides back.
 */
public class SlidingButtonLayout extends FrameLayout {

    public interface OnFinishDragListener {
        void onFinishDrag(String sliderCode);
    }

    private static final String APP_KEY = "logonSlide";

    private final TextView hintView;

    private final View button;

    private final List<TrackPoint> track = new ArrayList<>();

    private OnFinishDragListener listener;

    private boolean finished;

    private float downX;

    public SlidingButtonLayout(Context context) {
        this(context, null);
    }

    public SlidingButtonLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0xFFEEEEEE);
        hintView = new TextView(context);
        hintView.setGravity(Gravity.CENTER);
        hintView.setTextColor(Color.DKGRAY);
        hintView.setText(R.string.slide_verify_hint);
        addView(hintView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        button = new View(context);
        button.setBackgroundColor(0xFF1E56FA);
        // The button is 48 dp wide in pixels. At density 3 this is 144 px.
        int width = (int) (48 * getResources().getDisplayMetrics().density);
        addView(button, new LayoutParams(width, LayoutParams.MATCH_PARENT));
    }

    public void setOnFinshDragListener(OnFinishDragListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // After a successful slide, touches are ignored until reset().
        if (finished) {
            return false;
        }
        // This is the largest translation. For example, a 900 px layout with a 144 px button gives
        // 756.
        float end = getWidth() - button.getWidth();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Only a press at or left of the button's right edge starts a drag. Returning
                // false leaves the gesture to other views.
                if (event.getX() > button.getRight()) {
                    return false;
                }
                downX = event.getX();
                // Each new press starts a fresh track.
                track.clear();
                record(event);
                return true;
            case MotionEvent.ACTION_MOVE:
                // The button follows the finger's offset from the press point, clamped to 0..end.
                button.setTranslationX(Math.max(0, Math.min(end, event.getX() - downX)));
                record(event);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                record(event);
                // The end > 0 test keeps an unlaid-out layout, whose end is 0, from counting a
                // zero translation as done.
                if (end > 0 && button.getTranslationX() >= end) {
                    finished = true;
                    hintView.setText(R.string.slide_verify_done);
                    if (listener != null) {
                        // The token is built only here. Because finished is now set, the listener
                        // gets at most one token per check.
                        listener.onFinishDrag(new SlideTokenBuilder(APP_KEY, getContext()).buildToken());
                    }
                } else {
                    button.setTranslationX(0);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void record(MotionEvent event) {
        TrackPoint point = new TrackPoint(System.currentTimeMillis());
        point.setX(event.getX());
        point.setY(event.getY());
        point.setSize(event.getSize());
        track.add(point);
    }

    /** Back to the start: the check must be done again. */
    public void reset() {
        // The check must be finished again before another token is built.
        finished = false;
        track.clear();
        button.setTranslationX(0);
        hintView.setText(R.string.slide_verify_hint);
    }

    public void refresh() {
        reset();
    }
}
