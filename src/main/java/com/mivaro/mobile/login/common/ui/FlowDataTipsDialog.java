/*
 * Shows a tip dialog with cancel and OK choices, where OK first requires a network connection.
 * Cancel dismisses the dialog and then calls the cancel listener. OK, when connected, dismisses
 * and then calls the confirm listener; otherwise it shows a no-network toast and leaves the dialog
 * open.
 */
package com.mivaro.mobile.login.common.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.mivaro.aiheadset.utils.NetworkUtils;
import com.mivaro.aiheadset.utils.ToastUtils;
import com.mivaro.mobile.login.R;

/**
 * 流量提示(弹出框)
 */
public class FlowDataTipsDialog extends Dialog implements View.OnClickListener {
    private TextView titleView, contentView, cancelView, okView;
    private FlowConfirmListener confirmListener;
    private FlowCancelListener cancelListener;
    private Resources resources;
    private Context context;

    public interface FlowConfirmListener {
        void onConfirm();
    }

    public interface FlowCancelListener {
        void onCancel();
    }

    public void setOnComfimListener(FlowConfirmListener listener) {
        this.confirmListener = listener;
    }

    public void setOnCancelListener(FlowCancelListener listener) {
        this.cancelListener = listener;
    }

    public FlowDataTipsDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
        resources = context.getResources();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.flow_data_tips_dialog_layout);
        initViews();
    }

    @Override
    public void setTitle(CharSequence title) {
        // Unlike the other setters it has no null check, so it needs the dialog already created.
        super.setTitle(title);
        titleView.setText(title);
    }

    /**
     * Calls made before onCreate are dropped rather than stored, so set the content after the
     * dialog is shown.
     */
    public void setContentText(CharSequence content) {
        if (contentView != null) {
            contentView.setText(content);
        }
    }

    /**
     * Same rule as setContentText: this is ignored until initViews has bound okView.
     */
    public void setOkText(CharSequence text) {
        if (okView != null) {
            okView.setText(text);
        }
    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.dialog_title_tv);
        contentView = (TextView) findViewById(R.id.dialog_tv_content);
        cancelView = (TextView) findViewById(R.id.tv_cancel);
        okView = (TextView) findViewById(R.id.tv_ok);
        cancelView.setOnClickListener(this);
        okView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_cancel) {
            // Cancel needs no connectivity check and always closes.
            dismiss();
            if (cancelListener != null) {
                cancelListener.onCancel();
            }
        } else if (id == R.id.tv_ok) {
            // Returning here skips dismiss, so the user can retry after reconnecting without
            // reopening the dialog.
            if (!NetworkUtils.isNetworkConnected(context)) {
                ToastUtils.showToast(context, resources.getString(R.string.network_withoutnet));
                return;
            }
            dismiss();
            if (confirmListener != null) {
                confirmListener.onConfirm();
            }
        }
    }
}
