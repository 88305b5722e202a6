/*
 * Asks whether to continue with a permission step, using title, content, refuse and continue views
 * bound in onCreate. Each button dismisses the dialog and then calls its listener if one is set.
 * The back key counts as a refusal and passes the refuse button as the view. The constructor is
 * protected, so instances come from subclasses or this package.
 */
package com.mivaro.aiheadset.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.mivaro.aiheadset.R;

public class PermissionDialog extends Dialog implements View.OnClickListener{
    private TextView titleView,contentView,continueButton,refuseButton;
    private RefuseListener refuseListener ;
    private ContinueListener continueListener;

    protected PermissionDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.permission_dialog_layout);
        initViews();
    }

    /**
     * titleView exists only after onCreate, so call this once the dialog has been created; it also
     * sets the window title.
     */
    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        titleView.setText(title);
    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.dialog_title_tv);
        contentView = (TextView) findViewById(R.id.dialog_content_tv);
        refuseButton = (TextView) findViewById(R.id.refuse_btn);
        continueButton = (TextView) findViewById(R.id.continue_btn);
        refuseButton.setOnClickListener(this);
        continueButton.setOnClickListener(this);
    }

    /**
     * Dismissal comes before the callback, so a listener that opens a new dialog does not find
     * this one still showing.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.refuse_btn) {
            dismiss();
            if (refuseListener != null) {
                refuseListener.onRefuse(v);
            }
        } else if (id == R.id.continue_btn) {
            dismiss();
            if (continueListener != null) {
                continueListener.onContinue(v);
            }
        }
    }

    public void setRefuseOnClickListener(RefuseListener listener) {
        this.refuseListener = listener;
    }

    public void setContinueOnClickListener(ContinueListener listener) {
        this.continueListener = listener;
    }


    /**
     * Skips super, so the default cancel and its OnCancelListener do not run; a refusal is
     * reported instead.
     */
    @Override
    public void onBackPressed() {
        dismiss();
        if (refuseListener != null) {
            refuseListener.onRefuse(refuseButton);
        }
    }

    public interface RefuseListener{
        void onRefuse(View view);
    }

    public interface ContinueListener {
        void onContinue(View view);
    }
}
