/*
 * Dialog that asks the user to install or update an app, then either just closes or also goes on
 * to an app market. The constructor picks the tip and button text from the CategoryEnum value, and
 * onCreate inflates the layout and binds those texts and both buttons. Button clicks and the back
 * key always dismiss the dialog first and then notify the optional cancel or confirm listener.
 */
package com.mivaro.aiheadset.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.mivaro.aiheadset.R;
import com.mivaro.aiheadset.utils.AppUtils;

public class ApkInstallDialog extends Dialog implements View.OnClickListener {

    private Context context;

    private TextView titleView;
    private TextView contentView;
    private TextView cancelView;
    private TextView confirmView;
    private CategoryEnum category;

    private String tipsText;
    private String buttonText;
    //观察者模式
    private CancelClickListener cancelListener = null;
    private ConfirmClickListener confirmListener = null;

    public ApkInstallDialog(Context context, int themeResId, CategoryEnum category) {
        super(context, themeResId);
        this.context = context;
        this.category = category;

        // ISNTALL selects the install strings and UPDATE the update strings; both texts are held
        // in fields until initViews puts them on the views, because the views exist only after
        // onCreate.
        switch (category) {
            case ISNTALL:
                tipsText = context.getString(R.string.install_qqmusic_app_tips);
                buttonText = context.getString(R.string.install_qqmusic_app);
                break;
            case UPDATE:
                tipsText = context.getString(R.string.update_qqmusic_app_tips);
                buttonText = context.getString(R.string.update_qqmusic_app);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.apk_install_dialog_layout);

        initViews();
    }

    /**
     * Mirrors the title onto the custom title view; a title set before onCreate has no view to
     * update yet, so only the base dialog receives it.
     */
    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.dialog_title_tv);
        contentView = (TextView) findViewById(R.id.dialog_content_tv);
        contentView.setText(tipsText);
        cancelView = (TextView) findViewById(R.id.cancel_btn);
        confirmView = (TextView) findViewById(R.id.confirm_btn);
        confirmView.setText(buttonText);

        cancelView.setOnClickListener(this);
        confirmView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel_btn:
                dismiss();
                if (cancelListener != null) {
                    cancelListener.onCancelClick(v);
                }
                break;
            // Confirm dismisses, notifies the listener if one is set, and then calls
            // AppUtils.openAppMarket whether or not a listener exists.
            case R.id.confirm_btn:
                dismiss();
                if (confirmListener != null) {
                    confirmListener.onConfirmClick(v);
                }
                //跳转到应用商店下载应用
                AppUtils.openAppMarket(context, "");
                break;
        }
    }

    public void setCancelOnClickListener(CancelClickListener listener) {
        this.cancelListener = listener;
    }

    public void setConfirmOnClickListener(ConfirmClickListener listener) {
        this.confirmListener = listener;
    }

    public interface CancelClickListener {
        void onCancelClick(View view);
    }

    public interface ConfirmClickListener {
        void onConfirmClick(View view);
    }

    /**
     * Back is handled like the cancel button: the dialog is dismissed and the cancel listener
     * receives cancelView as the clicked view.
     */
    @Override
    public void onBackPressed() {
        dismiss();
        if (cancelListener != null) {
            cancelListener.onCancelClick(cancelView);
        }
    }

    public enum CategoryEnum {
        ISNTALL, UPDATE
    }
}
