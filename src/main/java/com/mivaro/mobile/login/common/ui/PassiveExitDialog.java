/*
 * Tells the user about a forced exit using a single button. The message is built from three string
 * resources and two caller-supplied values. Those values must be given through setFirstArg and
 * setSecondArg before the dialog is first created, because initViews reads them only once. The
 * button dismisses and then calls onConfirm.
 */
package com.mivaro.mobile.login.common.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.mivaro.mobile.login.R;

/**
 * 被动退出
 */
public class PassiveExitDialog extends Dialog implements View.OnClickListener {
    private TextView contentView, exitButton;
    private PassiveExitListener confirmListener;
    private Resources resources;
    private String firstArg, secondArg;

    public interface PassiveExitListener {
        void onConfirm();
    }

    public void setFirstArg(String firstArg) {
        this.firstArg = firstArg;
    }

    public void setSecondArg(String secondArg) {
        this.secondArg = secondArg;
    }

    public void setOnComfimListener(PassiveExitListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    public PassiveExitDialog(Context context, int theme) {
        super(context, theme);
        resources = context.getResources();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.passive_exit_dialog_layout);
        initViews();
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        // Replaces the whole message, including one built from the two arguments, and needs
        // contentView already bound by onCreate.
        contentView.setText(title);
    }

    private void initViews() {
        contentView = (TextView) findViewById(R.id.dialog_tv_content);
        // Both values must be non-empty; if either is null or empty, the layout's own text stays.
        // With A and B, the message is str1, A, str2, B and str3 joined in that order.
        if (!TextUtils.isEmpty(firstArg) && !TextUtils.isEmpty(secondArg)) {
            contentView.setText(resources.getString(R.string.passive_exit_str1) + firstArg +
                    resources.getString(R.string.passive_exit_str2) + secondArg +
                    resources.getString(R.string.passive_exit_str3));
        }
        exitButton = (TextView) findViewById(R.id.update_exit_btn);
        exitButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.update_exit_btn) {
            dismiss();
            if (confirmListener != null) {
                confirmListener.onConfirm();
            }
        }
    }
}
