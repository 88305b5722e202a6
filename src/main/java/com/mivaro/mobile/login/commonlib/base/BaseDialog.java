/*
 * A confirmation dialog with an optional message and up to two buttons. Their text and listeners
 * are stored by the setters and only bound to views when the dialog is created. onCreate sets the
 * layout, sizes the window to a fraction of the display width, then calls initView to apply the
 * stored values. Every button wraps the caller's listener so that the dialog dismisses after it
 * runs. The top, mid and bottom setters work on the views directly, so they need the content view
 * to be in place already.
 */
package com.mivaro.mobile.login.commonlib.base;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.mobile.login.R;

/**
 * @ Description: Dialog基类，控制类
 */
public class BaseDialog extends Dialog {

    private String LOG_TAG = BaseDialog.class.getCanonicalName();

    private CharSequence mTipsOne;
    private CharSequence mMessage;
    private CharSequence mNegativeTitle;
    private CharSequence mPositiveTitle;
    private View.OnClickListener mNegativeListener;
    private View.OnClickListener mPositiveListener;
    /**
     * Fraction of the display width given to the window. It is read only in onCreate, so setRate
     * must be called before the dialog is first shown.
     */
    private float rate = 0.9f;
    private TextView tvTipsOne;
    private TextView tvMessage;
    private Button btnPositive;
    private Button btnNegative;
    private View vVerticalLine;

    public BaseDialog(Context context) {
        this(context, R.style.selector_dialog);
    }

    public BaseDialog(Context context, int theme) {
        super(context, theme);
    }

    public void setRate(float rate) {
        this.rate = rate;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(LOG_TAG, "onCreate");
        setContentView(R.layout.base_dialog);
        Display d = this.getWindow().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = this.getWindow().getAttributes();
        int originalWidth = d.getWidth();
        // The cast truncates: a 1080 px display at 0.9 gives 972, and at 0.85 gives 918.
        int width = (int) (originalWidth * rate);
        p.width = width;
        this.getWindow().setAttributes(p);
        // Runs after setContentView, since initView looks up views that exist only once the layout
        // is set.
        initView();
    }

    public void initView() {
        tvTipsOne = (TextView) findViewById(R.id.tips_one);
        tvMessage = (TextView) findViewById(R.id.message);
        btnPositive = (Button) findViewById(R.id.button1);
        btnNegative = (Button) findViewById(R.id.button2);
        vVerticalLine = findViewById(R.id.dialog_vertical_line);
        // A null or empty message leaves the layout's own text in place.
        if (!TextUtils.isEmpty(mMessage)) {
            tvMessage.setText(mMessage);
        }
        // The button is shown only when a listener was set. A title with a null listener is
        // ignored.
        if (mNegativeListener != null) {
            vVerticalLine.setVisibility(View.VISIBLE);
            btnNegative.setVisibility(View.VISIBLE);
            btnNegative.setSingleLine(true);
            btnNegative.setText(mNegativeTitle);
            btnNegative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The caller's listener runs before dismiss, so it can still use the dialog.
                    // If the listener throws, the dialog stays open.
                    mNegativeListener.onClick(v);
                    dismiss();
                }
            });
        }
        if (mPositiveListener != null) {
            // With no negative button visible, the divider line is hidden so that only the
            // positive button shows.
            if (btnNegative.getVisibility() == View.GONE) {
                vVerticalLine.setVisibility(View.GONE);
            }
            btnPositive.setVisibility(View.VISIBLE);
            btnPositive.setSingleLine(true);
            btnPositive.setText(mPositiveTitle);
            btnPositive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPositiveListener.onClick(v);
                    dismiss();
                }
            });
        }
    }

    /**
     * 设置提示消息
     */
    public void setMessage(CharSequence message) {
        // Only stored. It reaches the view in initView, which runs from onCreate, so calls made
        // after creation do not change the text shown.
        this.mMessage = message;
    }

    /**
     * 设置提示消息
     */
    public void setMessage(int resId) {
        // The resource is resolved to a string now, using the dialog's context.
        mMessage = getContext().getString(resId);
    }

    /**
     * 设置按钮
     */
    public void setPositiveButton(CharSequence positiveTitle, View.OnClickListener positiveListener) {
        // Title and listener are kept as a pair. A null listener keeps the positive button hidden.
        mPositiveTitle = positiveTitle;
        mPositiveListener = positiveListener;
    }

    /**
     * 设置按钮
     */
    public void setPositiveButton(int resId, View.OnClickListener positiveListener) {
        mPositiveTitle = getContext().getString(resId);
        mPositiveListener = positiveListener;
    }

    /**
     * 设置按钮
     */
    public void setNegativeButton(CharSequence negativeTitle, View.OnClickListener negativeListener) {
        // Setting a non-null listener here also makes initView show the vertical divider.
        mNegativeTitle = negativeTitle;
        mNegativeListener = negativeListener;
    }

    /**
     * 设置按钮
     */
    public void setNegativeButton(int resId, View.OnClickListener negativeListener) {
        mNegativeTitle = getContext().getString(resId);
        mNegativeListener = negativeListener;
    }

    /**
     * 设置顶部按钮
     */
    public void setTopButton(CharSequence topTitle, final View.OnClickListener topListener) {
        ((LinearLayout) findViewById(R.id.contentPanel)).setVisibility(View.GONE);
        ((LinearLayout) findViewById(R.id.buttonPanel)).setVisibility(View.GONE);
        // The content and standard button panels are hidden before this check, so even a null
        // listener removes the message and buttons. The view lookups mean this works only after
        // the content view is set.
        if (topListener != null) {
            Button topBtn = (Button) findViewById(R.id.list_top_btn);
            topBtn.setVisibility(View.VISIBLE);
            topBtn.setSingleLine(true);
            topBtn.setText(topTitle);
            topBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    topListener.onClick(v);
                    dismiss();
                }
            });
        }
    }

    /**
     * 设置中部按钮
     */
    public void setMidButton(CharSequence midTitle, final View.OnClickListener midListener) {
        // Unlike setTopButton, this does not hide the panels. It only shows the middle button when
        // a listener is given, and that button dismisses the dialog after the listener runs.
        if (midListener != null) {
            Button midBtn = (Button) findViewById(R.id.list_mid_btn);
            midBtn.setVisibility(View.VISIBLE);
            midBtn.setSingleLine(true);
            midBtn.setText(midTitle);
            midBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    midListener.onClick(v);
                    dismiss();
                }
            });
        }
    }

    /**
     * 设置底部按钮
     */
    public void setBottomButton(CharSequence bottomTitle, final View.OnClickListener bottomListener) {
        // Same pattern as the middle button: nothing changes for a null listener.
        if (bottomListener != null) {
            Button bottomBtn = (Button) findViewById(R.id.list_bottom_btn);
            bottomBtn.setVisibility(View.VISIBLE);
            bottomBtn.setSingleLine(true);
            bottomBtn.setText(bottomTitle);
            bottomBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    bottomListener.onClick(v);
                    dismiss();
                }
            });
        }
    }
}
