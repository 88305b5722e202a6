/*
 * Shows a two-button delete prompt whose views are bound in onCreate, so setters that touch views
 * work only after the dialog has been created, normally by show(). The cancel button, the confirm
 * button and the back key each dismiss the dialog and then notify the caller through the matching
 * nested interface. The back key reports through CancelListener and passes the cancel button as
 * the view.
 */
package com.mivaro.aiheadset.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.mivaro.aiheadset.R;

public class DeleteDialog extends Dialog implements View.OnClickListener{
    private TextView titleView,contentView,confirmButton,cancelButton;
    private Context context;
    private Resources resources;
    private DeleteDialog.CancelListener cancelListener = null;
    private DeleteDialog.ConfirmListener confirmListener = null;

    public DeleteDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        resources = context.getResources();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.delete_dialog_layout);
        initViews();
    }

    /**
     * Sets both the window title and the layout's title view. titleView is null until onCreate
     * runs, so calling this earlier throws.
     */
    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        titleView.setText(title);
    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.dialog_title_tv);
        contentView = (TextView) findViewById(R.id.dialog_content_tv);
        cancelButton = (TextView) findViewById(R.id.cancel_btn);
        confirmButton = (TextView) findViewById(R.id.confirm_btn);
        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    /**
     * Dismisses first and then notifies; when no listener is set, a tap only closes the dialog.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.cancel_btn) {
            dismiss();
            if (cancelListener != null) {
                cancelListener.onCancel(v);
            }
        } else if (id == R.id.confirm_btn) {
            dismiss();
            if (confirmListener != null) {
                confirmListener.onConfirm(v);
            }
        }
    }


    public void setCancelOnClickListener(DeleteDialog.CancelListener listener) {
        this.cancelListener = listener;
    }

    public void setConfirmOnClickListener(DeleteDialog.ConfirmListener listener) {
        this.confirmListener = listener;
    }


    /**
     * Replaces the default back handling without calling super, so Dialog's cancel path and any
     * OnCancelListener are skipped and back reads as a cancel tap.
     */
    @Override
    public void onBackPressed() {
        dismiss();
        if (cancelListener != null) {
            cancelListener.onCancel(cancelButton);
        }
    }
    public interface CancelListener {
        void onCancel(View view);
    }

    public interface ConfirmListener {
        void onConfirm(View view);
    }


}
