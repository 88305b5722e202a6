/*
 * Shows a short message in its own overlay window, optionally with an animated tick or an image,
 * instead of the platform Toast. The constructor inflates the layout and looks up its child views,
 * and the static factories fill in the text and duration. show() builds the window parameters from
 * the current gravity, offsets and animation, then hands the toast to SuningToastManager, which
 * queues it and adds or removes the view on the window manager. The manager reads the view, window
 * manager, parameters and duration back through the package-private getters. The tick animation
 * waits for the first layout of the view, which happens once the manager adds it to the window.
 */
package com.mivaro.mobile.components.toast;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.mobile.components.R;
import com.mivaro.mobile.components.toast.svg.PathView;

/**
 * 自定义Toast
 *
 */
public class SuningToast {
    /**
     * Display time in milliseconds. setDuration caps it at Duration.EXTRA_LONG. The manager times
     * its display and removal steps from it, and the tick animation delay is derived from it.
     */
    private int mDuration = Duration.SHORT;
    private View mToastView;

    private TextView mMessageTextView;

    private PathView mRingView;
    private PathView mTickView;
    private View mTickLayout;

    private ImageView mImageView;
    private Animations mAnimations = Animations.FADE;

    private WindowManager mWindowManager;
    private WindowManager.LayoutParams mWindowManagerParams;

    /**
     * Default placement is bottom-centre. The constructor replaces the y offset with half the
     * screen height, and setGravity can replace all three values.
     */
    private int mGravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
    private int mXOffset = 0;
    private int mYOffset = 0;

    public enum Animations{
        FADE,
        FLYIN,
        SCALE,
        POPUP
    }

    /**
     * Inflates without a parent because the view becomes the root of its own window. The ring path
     * is rotated 90 degrees and mirrored horizontally before it is animated. The tick block stays
     * GONE unless enableTick is called. The window manager is taken from the application context.
     */
    SuningToast(Context context){
        LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mToastView = layoutInflater.inflate(R.layout.layout_suning_toast, null);
        mTickLayout = mToastView.findViewById(R.id.fl_suning_toast_tick);
        mRingView = (PathView) mTickLayout.findViewById(R.id.pv_suning_toast_ring);
        mRingView.setRotate(90);
        mRingView.setScaleX(-1.0f);
        mTickView = (PathView) mTickLayout.findViewById(R.id.pv_suning_toast_tick);
        mTickLayout.setVisibility(View.GONE);
        mImageView = (ImageView) mToastView.findViewById(R.id.iv_suning);
        mMessageTextView = (TextView)mToastView.findViewById(R.id.tv_suning_toast);
        mWindowManager = (WindowManager)context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        // Half the display height, for example 1920 pixels gives 960.
        mYOffset = context.getResources().getDisplayMetrics().heightPixels >> 1;
    }

    /**
     * Runs on the first layout of the view, so both animations start only after the manager has
     * added it to the window. It then unregisters itself and runs once per toast. With the SHORT
     * duration, delay = 1500 >> 3 = 187 ms, so the ring draws from 187 to 387 ms and the tick from
     * 387 to 537 ms.
     */
    private View.OnLayoutChangeListener mTickLayoutListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            int delay = mDuration >> 3;
            mRingView.getPathAnimator().delay(delay).duration(200).interpolator(new LinearInterpolator()).start();
            mTickView.getPathAnimator().delay(delay + 200).duration(150).interpolator(new LinearInterpolator()).start();
            mToastView.removeOnLayoutChangeListener(this);
        }
    };

    // 添加对号显示
    private void enableTick() {
        // The view is shown now, but the animation is deferred to the layout listener because the
        // view has no window yet.
        mTickLayout.setVisibility(View.VISIBLE);
        mToastView.addOnLayoutChangeListener(mTickLayoutListener);
    }

    /** 将Drawable 添加到View **/
    @SuppressWarnings("deprecation")
    private void setDrawable(Drawable drawable) {
        // A null drawable is ignored and the image view keeps the visibility set in the layout.
        if (drawable == null)
            return;
        mImageView.setImageDrawable(drawable);
        mImageView.setVisibility(View.VISIBLE);
    }

    /** 初始化WindowManager参数并加入显示队列 **/
    @SuppressWarnings("deprecation")
    void show(){
        // New parameters are built on every call from the current fields, so setGravity and
        // setAnimations must come before show(). The flags keep the window from taking focus or
        // touches while it holds the screen on.
        mWindowManagerParams = new WindowManager.LayoutParams();
        mWindowManagerParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        mWindowManagerParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        mWindowManagerParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE |
                                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        mWindowManagerParams.format = PixelFormat.TRANSLUCENT;
        mWindowManagerParams.windowAnimations = getAnimation();
        mWindowManagerParams.type = WindowManager.LayoutParams.TYPE_TOAST;
        mWindowManagerParams.gravity = mGravity;
        mWindowManagerParams.x = mXOffset;
        mWindowManagerParams.y = mYOffset;

        // Only queues the toast. The manager decides when the view is actually added.
        SuningToastManager.getInstance().add(this);
    }


    /** 设置文本显示字段 **/
    void setText(CharSequence mesage){
        mMessageTextView.setText(mesage);
    }

    /** 显示间隔,调用时间设置 **/
    void setDuration(int duration){
        // Longer values are clamped, for example 5000 becomes 3000. Smaller values, including zero
        // or negatives, are kept as given.
        if (duration > Duration.EXTRA_LONG) {
            mDuration = Duration.EXTRA_LONG;
        } else {
            mDuration = duration;
        }
    }

    int getDuration(){
        return mDuration;
    }

    /**  设置动画,默认渐消效果 **/
    void setAnimations(Animations animation){
        this.mAnimations = animation;
    }

    /**  交由Manager管理类移除 **/
    void dismiss(){
        // Removal is delegated so the manager can also advance its queue.
        SuningToastManager.getInstance().removeSuningToast(this);
    }

    View getView(){
        return mToastView;
    }

    boolean isShowing(){
        // isShown is true only while the view is attached and visible. The manager uses this check
        // to avoid adding the same view twice.
        return (mToastView != null && mToastView.isShown());
    }

    WindowManager getWindowManager(){
        return mWindowManager;
    }

    WindowManager.LayoutParams getWindowManagerParams(){
        return mWindowManagerParams;
    }

    /**
     * Maps the animation choice to a platform window animation style. FADE, and any value not
     * listed, uses the toast style.
     */
    private int getAnimation(){
        if(mAnimations == Animations.FLYIN){
            return android.R.style.Animation_Translucent;
        }else if(mAnimations == Animations.SCALE){
            return android.R.style.Animation_Dialog;
        }else if(mAnimations == Animations.POPUP){
            return android.R.style.Animation_InputMethod;
        }
        return android.R.style.Animation_Toast;
    }

    /**
     * Preset display times in milliseconds.
     */
    public static class Duration {
        public static final int VERY_SHORT = 1000;
        public static final int SHORT = 1500;
        public static final int MEDIUM = 2000;
        public static final int LONG = 2500;
        public static final int EXTRA_LONG = 3000;
    }

    /**
     * Returns an unshown toast. The caller may adjust it before calling show().
     */
    static SuningToast create(Context context, CharSequence text, int duration) {
        SuningToast suningToast = new SuningToast(context);
        suningToast.setText(text);
        suningToast.setDuration(duration);
        return suningToast;
    }

    /**
     * Same as create, but with the tick block visible and its animation armed for the first
     * layout.
     */
    static SuningToast createWithTick(Context context, CharSequence text, int duration) {
        SuningToast suningToast = new SuningToast(context);
        suningToast.setText(text);
        suningToast.setDuration(duration);
        suningToast.enableTick();
        return suningToast;
    }

    /**
     * The image appears only when drawable is non-null.
     */
    static SuningToast createWithImage(Context context, CharSequence text, Drawable drawable, int duration) {
        SuningToast suningToast = new SuningToast(context);
        suningToast.setText(text);
        suningToast.setDuration(duration);
        suningToast.setDrawable(drawable);
        return suningToast;
    }

    /**
     * Clears queued and visible toasts through the manager.
     */
    static void cancelAllSuperToasts(){
        SuningToastManager.getInstance().cancelAllSuningToasts();
    }

    /**
     * Stored values take effect only on the next show(). The y offset given here replaces the
     * half-screen default.
     */
    public void setGravity(int gravity, int xOffset, int yOffset) {
        this.mGravity = gravity;
        this.mXOffset = xOffset;
        this.mYOffset = yOffset;
    }
}
