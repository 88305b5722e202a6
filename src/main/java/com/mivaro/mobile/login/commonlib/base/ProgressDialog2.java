/*
 * Shows a dialog pinned to the top of the window with an image that spins while the dialog is
 * visible: onCreate inflates the layout and finds the image, onStart starts a rotation, and onStop
 * clears it.
 */
package com.mivaro.mobile.login.commonlib.base;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.mivaro.mobile.login.R;

public class ProgressDialog2 extends Dialog {

    private String className = ProgressDialog2.class.getCanonicalName();

    private ImageView spinner;
    private float scale = 0.9f;
    private Context context;

    public ProgressDialog2(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    public ProgressDialog2(Context context) {
        // Uses the progress_dialog style as theme; the delegated constructor has already stored
        // the context.
        this(context, R.style.progress_dialog);

        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.base_progess_dialog);

        // set layout params
        WindowManager.LayoutParams params = getWindow()
                .getAttributes();

        // Only gravity changes; the other window attributes keep their theme values.
        params.gravity = Gravity.TOP;

        getWindow().setAttributes(params);

        initViews();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // On first show onStart follows onCreate, so the image has already been looked up.
        startSpinning();
    }

    @Override
    protected void onStop() {

        // Cleared before super.onStop, so the animation ends whenever the dialog stops.
        stopSpinning();

        super.onStop();
    }

    public void initViews() {
        spinner = (ImageView) findViewById(R.id.iv_progress);
    }

    private void startSpinning() {
        // Null if the layout lacks iv_progress, in which case nothing spins.
        if (spinner != null) {
            Animation animation = AnimationUtils.loadAnimation(context,R.anim.anim_rotate_common_progress);
            LinearInterpolator interpolator = new LinearInterpolator();
            // Replacing the loaded interpolator keeps the rotation speed constant instead of
            // easing in or out.
            animation.setInterpolator(interpolator);
            spinner.startAnimation(animation);
        }
    }

    private void stopSpinning() {
        if (spinner != null) {
            spinner.clearAnimation();
        }
    }

}
