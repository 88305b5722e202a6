/*
 * Confirmation dialog with a title and two buttons. One button dismisses the dialog and notifies
 * the listener set through setOnComfimListener; the other only dismisses it. A title set before
 * the dialog is created is cached and applied once onCreate has inflated the layout.
 */
package com.mivaro.aiheadset.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.mivaro.aiheadset.R;

public class ExitDialog  extends Dialog implements View.OnClickListener {
    private Resources mRes;
    private TextView mTitleView;
    private CharSequence mTitle;
    private TextView mUpdateBtn;
    private TextView mExitBtn;

    public void setOnComfimListener(OnComfimListener pListener) {
        this.listener = pListener;
    }

    private OnComfimListener listener;

    public ExitDialog(Context context, int theme) {
        super(context, theme);
        mRes = context.getResources();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.exit_dialog_layout);
        initViews();
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        mTitle = title;
        if (mTitleView != null) {
            mTitleView.setText(title);
        }
    }

    public void setTitleSize(int px) {
        // Works only after onCreate, since mTitleView is null before then; the value is taken in
        // dip units.
        mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, px);
    }


    private void initViews() {
        mTitleView = findViewById(R.id.dialog_title_tv);
        // Falls back to the exit_dialog string when no title was set.
        mTitleView.setText(mTitle != null ? mTitle : mRes.getString(R.string.exit_dialog));
        mUpdateBtn = findViewById(R.id.update_now_btn);
        mExitBtn = findViewById(R.id.update_exit_btn);
        mUpdateBtn.setOnClickListener(this);
        mExitBtn.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.update_now_btn) {
            // The dialog is dismissed before the callback runs, so the listener sees it already
            // closing.
            dismiss();
            if (listener != null) {
                listener.onClick();
            }
        } else if (id == R.id.update_exit_btn) {
            dismiss();
        }
    }

    public interface OnComfimListener {
        void onClick();
    }
}
