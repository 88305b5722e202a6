package com.zalnera.magicsdk.focus;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Point;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.zalnera.ppmagic.R;

/**
 * Focus mark shown where the preview was tapped: "focusing" while the autofocus runs, then
 * "success" or "fail", hidden a second later.
 */
public class FocusImageView extends ImageView {
    private int focusingId;
    private int successId;
    private int failId;
    private Animation animation;
    private final Handler handler = new Handler();

    public FocusImageView(Context context) {
        this(context, null);
    }

    public FocusImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Loaded once and replayed on every tap.
        animation = AnimationUtils.loadAnimation(context, R.anim.focusview_show);
        setVisibility(View.GONE);
        // Each mark can be set by an XML attribute; the built-in focus drawables are the defaults.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FocusImageView);
        focusingId = a.getResourceId(R.styleable.FocusImageView_focus_focusing_id, R.drawable.focus_focusing);
        successId = a.getResourceId(R.styleable.FocusImageView_focus_success_id, R.drawable.focus_focused);
        failId = a.getResourceId(R.styleable.FocusImageView_focus_fail_id, R.drawable.focus_focus_failed);
        a.recycle();
    }

    /**
     * Centres the mark on the point through margins, e.g. a 100 px wide view at x = 300 gets a
     * left margin of 250. In a parent without margin params the mark doesn't move.
     */
    public void showAt(Point point) {
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) lp;
            params.leftMargin = point.x - getWidth() / 2;
            params.topMargin = point.y - getHeight() / 2;
            setLayoutParams(params);
        }
        // Drops a pending hide from the previous result so it can't hide this new mark.
        handler.removeCallbacksAndMessages(null);
        setImageResource(focusingId);
        setVisibility(View.VISIBLE);
        startAnimation(animation);
    }

    public void showSuccess() {
        showResult(successId);
    }

    public void showFailure() {
        showResult(failId);
    }

    private void showResult(int resId) {
        setImageResource(resId);
        // A newer result restarts the one-second hide instead of queuing a second one.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                setVisibility(View.GONE);
            }
        }, 1000);
    }
}
