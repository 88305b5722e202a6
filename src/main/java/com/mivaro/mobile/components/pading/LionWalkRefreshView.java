/*
 * Refresh indicator with a walking lion above a rotating earth and a line of message text. init
 * inflates the layout, sets the target height as a share of the screen height and prepares the
 * earth's spin; onSizeChanged then forces that height and positions the three children. onPullDown
 * grows and moves the lion as the user pulls, and startRefresh and stopRefresh run the earth spin
 * and the lion's frame animation together.
 */
package com.mivaro.mobile.components.pading;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.mobile.components.R;

public class LionWalkRefreshView extends RelativeLayout {

    private View earth;
    private ImageView lion;
    private TextView message;
    private RotateAnimation raEarth;

    private int height;

    public LionWalkRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LionWalkRefreshView(Context context) {
        super(context);
        init(context);
    }

    public LionWalkRefreshView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        // 180 px for each 1280 px of screen height, for example 270 on a screen 1920 px tall.
        height = getResources().getDisplayMetrics().heightPixels * 180 / 1280;
        LayoutInflater.from(context).inflate(R.layout.cpt_layout_walking_lion, this, true);
        earth = findViewById(R.id.iv_earth);
        lion = (ImageView) findViewById(R.id.iv_lion);
        // The lion starts at 30 percent size until onPullDown scales it.
        lion.setScaleX(0.3f);
        lion.setScaleY(0.3f);
        message = (TextView) findViewById(R.id.tv_msg);
        // One full turn every 5 seconds about the earth's center, repeating until stopRefresh
        // clears it.
        raEarth = new RotateAnimation(0f, -361f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        raEarth.setInterpolator(new LinearInterpolator());
        raEarth.setDuration(5000);
        raEarth.setRepeatCount(Animation.INFINITE);
        raEarth.setFillAfter(true);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Runs only while the measured height differs from the target, so once the forced height
        // takes effect, the children are not positioned again. The earth is pushed down by 55
        // percent of its measured height so that only its upper part shows.
        if (h != height && getLayoutParams() != null) {
            getLayoutParams().height = height;
            LayoutParams earthLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            earthLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            earthLp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            earthLp.bottomMargin = -(int) (earth.getMeasuredHeight() * 0.55f);
            earth.setLayoutParams(earthLp);
            LayoutParams lionLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lionLp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
            lionLp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            lion.setLayoutParams(lionLp);
            LayoutParams msgLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            msgLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            msgLp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            msgLp.bottomMargin = 8;
            message.setLayoutParams(msgLp);
        }
    }

    public void onPullDown(float percent) {
        // Scale is 0.5 with no pull and reaches its cap of 1 at percent 0.5; for example, percent
        // 0.2 gives 0.7.
        float scale = 0.5f + percent;
        if (scale > 1f) {
            scale = 1f;
        }
        lion.setScaleX(scale);
        lion.setScaleY(scale);
        // For example, a message top of 200 and a lion height of 150 at scale 0.7 give (200 - 150
        // + 8) * 0.7 = 40.6 px.
        lion.setTranslationY((message.getTop() - lion.getHeight() + 8) * scale);
    }

    /**
     * The lion's drawable must be an AnimationDrawable, otherwise the casts here, in stopRefresh
     * and in isRunning throw.
     */
    public void startRefresh() {
        earth.startAnimation(raEarth);
        ((AnimationDrawable) lion.getDrawable()).start();
    }

    public void stopRefresh() {
        earth.clearAnimation();
        ((AnimationDrawable) lion.getDrawable()).stop();
    }

    public void setRefreshMessage(CharSequence msg) {
        message.setText(msg);
    }

    /**
     * Reports only the lion's frame animation, not the earth spin.
     */
    public boolean isRunning() {
        return ((AnimationDrawable) lion.getDrawable()).isRunning();
    }

    public int getShowHeight() {
        return height;
    }
}
