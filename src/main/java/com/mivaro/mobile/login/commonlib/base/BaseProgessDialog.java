/*
 * A progress dialog placed at the top of the window that shows an image spinning. onCreate sets
 * the layout, sets the window gravity to TOP, then calls initView. initView loads the rotate
 * animation, gives it a linear interpolator and starts it on the image.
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

public class BaseProgessDialog extends Dialog {

    private String LOG_TAG = BaseProgessDialog.class.getCanonicalName();

    private ImageView ivProgress;
    private float rate = 0.9f;
    private Context mContext;

    public BaseProgessDialog(Context context) {
        // The two-argument constructor already stores the context, so this second assignment
        // stores the same value.
        this(context, R.style.progress_dialog);
        this.mContext = context;
    }

    public BaseProgessDialog(Context context, int theme) {
        super(context, theme);
        this.mContext = context;
    }

    public void setRate(float rate) {
        this.rate = rate;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_progess_dialog);
        WindowManager.LayoutParams p = this.getWindow().getAttributes();
        p.gravity = Gravity.TOP;
        this.getWindow().setAttributes(p);
        initView();
    }

    public void initView() {
        ivProgress = (ImageView)findViewById(R.id.iv_progress);
        Animation operatingAnim = AnimationUtils.loadAnimation(mContext, R.anim.anim_rotate_common_progress);
        LinearInterpolator lin = new LinearInterpolator();
        // A linear interpolator keeps the rotation at a steady speed instead of easing in and out.
        operatingAnim.setInterpolator(lin);
        ivProgress.startAnimation(operatingAnim);
    }
}
