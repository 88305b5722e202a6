/*
 * Shows a title with a positive and a negative button. Each button closes the dialog and then
 * forwards the click to the listener set for it, if any.
 */
package com.mivaro.mobile.login.common.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.mivaro.mobile.login.R;

public class TipsDialog extends Dialog implements View.OnClickListener {

    private TextView titleView;

    private TextView positiveButton;

    private TextView negativeButton;

    private View.OnClickListener positiveListener;

    private View.OnClickListener negativeListener;

    public void setOnPositiveListener(View.OnClickListener listener){
        positiveListener = listener;
    }

    public void setOnNegtiveListener(View.OnClickListener listener){
        negativeListener = listener;
    }

    /**
     * Uses the tips_dialog style as the default theme.
     */
    public TipsDialog(Context context) {
        this(context, R.style.tips_dialog);
    }

    public TipsDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tips_dialog);
        initViews();
    }

    /**
     * Writes to a view found in initViews, so it works only after the dialog is created;
     * setNegativeText has the same rule.
     */
    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        titleView.setText(title);
    }

    public void setNegativeText(CharSequence title) {
        negativeButton.setText(title);
    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.dialog_title_tv);
        positiveButton = (TextView) findViewById(R.id.positive_btn);
        negativeButton = (TextView) findViewById(R.id.negative_btn);
        positiveButton.setOnClickListener(this);
        negativeButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        // Dismissing before the callback means the listener runs while the dialog is already
        // closing, and it receives the tapped button view.
        if (id == R.id.positive_btn) {
            dismiss();
            if (positiveListener != null) {
                positiveListener.onClick(v);
            }
        } else if (id == R.id.negative_btn) {
            dismiss();
            if (negativeListener != null) {
                negativeListener.onClick(v);
            }
        }

    }

}
