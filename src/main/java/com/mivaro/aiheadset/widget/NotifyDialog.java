/*
 * Asks the user to continue or refuse with a two-button layout bound in onCreate. Either button
 * dismisses the dialog and then calls RefuseListener or ContinueListener. The back key is handled
 * as a refusal and passes the cancel button as the view, so callers cannot tell it from a tap.
 */
package com.mivaro.aiheadset.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.mivaro.aiheadset.R;

public class NotifyDialog extends Dialog implements View.OnClickListener{
    private TextView cancelButton,continueButton;
    private Context context;
    private Resources resources;
    private RefuseListener refuseListener = null;
    private ContinueListener continueListener = null;

    public NotifyDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        resources = context.getResources();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notifi_dialog_layout);
        initViews();
    }

    /**
     * This class binds no title view, so only the window title changes.
     */
    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
    }

    private void initViews() {
        cancelButton = (TextView) findViewById(R.id.cancel_btn);
        continueButton = (TextView) findViewById(R.id.continue_btn);
        cancelButton.setOnClickListener(this);
        continueButton.setOnClickListener(this);
    }

    /**
     * Listeners are optional; with none set, a tap only closes the dialog.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.cancel_btn) {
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
     * Does not call super, so Dialog's own cancel path and its OnCancelListener are bypassed.
     */
    @Override
    public void onBackPressed() {
        dismiss();
        if (refuseListener != null) {
            refuseListener.onRefuse(cancelButton);
        }
    }

    public interface RefuseListener{
        void onRefuse(View view);
    }

    public interface ContinueListener {
        void onContinue(View view);
    }
}
