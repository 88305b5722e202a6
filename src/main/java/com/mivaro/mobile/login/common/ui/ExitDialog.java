/*
 * A confirm-or-leave dialog whose title falls back to a string resource when none was supplied.
 * Views are looked up in onCreate, so the title is cached in a field and pushed to the view either
 * at once or when initViews runs. The confirm button dismisses and then notifies the registered
 * listener, while the exit button only dismisses.
 */
package com.mivaro.mobile.login.common.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.mivaro.mobile.login.R;

public class ExitDialog extends Dialog implements View.OnClickListener{
    private TextView titleView, confirmButton, exitButton;
    private CharSequence title;
    private ExitConfirmListener confirmListener;
    private Resources resources;

    public interface ExitConfirmListener {
        void onClick();
    }

    public void setOnComfimListener(ExitConfirmListener listener) {
        this.confirmListener = listener;
    }

    public ExitDialog(Context context, int theme) {
        super(context, theme);
        resources = context.getResources();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.exit_dialog_layout);
        initViews();
    }

    /**
     * A title set before the dialog is created is applied by initViews.
     */
    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        this.title = title;
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    /**
     * Dereferences titleView directly, so call it only after the dialog has been created, for
     * example after show(). The value is applied in dp.
     */
    public void setTitleTextSize(int unit) {
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, unit);
    }

    /**
     * Like setTitleTextSize, this is valid only after onCreate has bound confirmButton.
     */
    public void setConfirmText(CharSequence text) {
        confirmButton.setText(text);
    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.dialog_title_tv);
        titleView.setText(title != null ? title : resources.getString(R.string.exit_dialog));
        confirmButton = (TextView) findViewById(R.id.update_now_btn);
        exitButton = (TextView) findViewById(R.id.update_exit_btn);

        confirmButton.setOnClickListener(this);
        exitButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.update_now_btn) {
            // Dismissal happens before the callback, so the listener runs with the dialog already
            // closing.
            dismiss();
            if (confirmListener != null) {
                confirmListener.onClick();
            }
        } else if (id == R.id.update_exit_btn) {
            dismiss();
        }
    }
}
