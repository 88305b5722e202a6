/*
 * Shows a delete confirmation with a title, a message and two buttons from a fixed layout. The
 * constructor is private, so instances come only from Builder. Its setters collect text and
 * listeners, and create() inflates the dialog and copies them onto the views and onto the listener
 * fields that onClick reads. Either button cancels the dialog and then calls the matching listener
 * with the dialog and BUTTON_NEGATIVE or BUTTON_POSITIVE.
 */
package com.mivaro.aiheadset.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.mivaro.aiheadset.R;

/**
 * 删除dialog
 */

public class DelConfirmDialog extends Dialog implements View.OnClickListener {
    private TextView titleView;
    private TextView messageView;
    private Button okButton;
    private Button cancelButton;

    private OnClickListener positiveListener = null;
    private OnClickListener negativeListener = null;

    /**
     * Inflates the layout and binds all four views here, so the fields are usable as soon as the
     * object exists, before it is shown. Back press and outside touches cancel the dialog.
     */
    private DelConfirmDialog(Context context) {
        super(context, R.style.DelConfirmDialogTheme);
        setContentView(R.layout.dialog_del_confirm_alert);
        this.titleView = (TextView) this.findViewById(R.id.tv_alert_title);
        this.messageView = (TextView) this.findViewById(R.id.tv_alert_info);
        this.okButton = (Button) this.findViewById(R.id.btn_alert_ok);
        this.okButton.setOnClickListener(this);
        this.cancelButton = (Button) this.findViewById(R.id.btn_alert_cancel);
        this.cancelButton.setOnClickListener(this);
        this.setCancelable(true);
        this.setCanceledOnTouchOutside(true);
    }

    /**
     * Writes to the layout's own title view and does not call super, so the window title stays
     * unset.
     */
    @Override
    public void setTitle(@StringRes int titleId) {
        titleView.setText(titleId);
    }

    @Override
    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    /**
     * Builder.create calls this only when a gravity other than NO_GRAVITY was given.
     */
    public void setMessageGravity(int gravity) {
        messageView.setGravity(gravity);
    }

    /**
     * Uses cancel() rather than dismiss() for both buttons, so a registered OnCancelListener is
     * notified for OK as well, not only for Cancel.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_alert_cancel) {
            this.cancel();
            if (negativeListener != null) {
                negativeListener.onClick(this, DialogInterface.BUTTON_NEGATIVE);
            }
        } else if (view.getId() == R.id.btn_alert_ok) {
            this.cancel();
            if (positiveListener != null) {
                positiveListener.onClick(this, DialogInterface.BUTTON_POSITIVE);
            }
        }
    }


    /**
     * Touches no views until create(), which builds a new dialog on each call.
     */
    public static class Builder {
        private Context context;
        private CharSequence title;
        private CharSequence message;
        private CharSequence positiveText;
        private OnClickListener positiveListener;
        private CharSequence negativeText;
        private OnClickListener negativeListener;
        private OnCancelListener cancelListener;
        private OnDismissListener dismissListener;
        private OnKeyListener keyListener;
        private int gravity = Gravity.NO_GRAVITY;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(@StringRes int titleId) {
            this.title = context.getText(titleId);
            return this;
        }

        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        /**
         * The listener is stored even when null; in that case the button only closes the dialog.
         */
        public Builder setPositiveButton(@StringRes int buttonTextId, final OnClickListener listener) {
            this.positiveText = context.getText(buttonTextId);
            this.positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(@StringRes int buttonTextId, final OnClickListener listener) {
            this.negativeText = context.getText(buttonTextId);
            this.negativeListener = listener;
            return this;
        }

        public Builder setGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        /**
         * Button text is replaced only when non-empty, so the layout's labels act as defaults. A
         * null title or message clears that view. Listeners are copied as they are, but the key
         * listener is set only when non-null.
         */
        public DelConfirmDialog create() {
            final DelConfirmDialog dialog = new DelConfirmDialog(context);
            dialog.titleView.setText(this.title);
            dialog.messageView.setText(this.message);
            if (!TextUtils.isEmpty(negativeText)) {
                dialog.cancelButton.setText(this.negativeText);
            }
            dialog.negativeListener = this.negativeListener;
            if (!TextUtils.isEmpty(positiveText)) {
                dialog.okButton.setText(this.positiveText);
            }
            dialog.positiveListener = this.positiveListener;
            dialog.setOnCancelListener(this.cancelListener);
            dialog.setOnDismissListener(this.dismissListener);
            if (gravity != Gravity.NO_GRAVITY) {
                dialog.setMessageGravity(this.gravity);
            }
            if (this.keyListener != null) {
                dialog.setOnKeyListener(this.keyListener);
            }
            return dialog;
        }

        /**
         * Returns the shown dialog so the caller can dismiss it later.
         */
        public DelConfirmDialog show() {
            final DelConfirmDialog dialog = create();
            dialog.show();
            return dialog;
        }
    }
}
