/*
 * Shows a two-button alert in a custom layout (title, message, confirm and cancel), set either
 * through the dialog's own setters or through the nested Builder. The Builder only records values,
 * and create() copies them into a fresh dialog. Both buttons route to onClick, which first closes
 * the dialog and then calls the listener stored for that button. The setters write straight into
 * views found in the constructor, so they work before or after show().
 */
package com.mivaro.bluetooth.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.mivaro.bluetooth.R;

/**
 * 蓝牙告警对话框，参照AlertDialog的骨架进行开发。
 */
public class BluetoothAlertDialog extends Dialog implements View.OnClickListener {

    /**
     * A null listener is allowed: the button still closes the dialog, with no callback.
     */
    private DialogInterface.OnClickListener mPositiveButtonListener = null;
    private DialogInterface.OnClickListener mNegativeButtonListener = null;

    private TextView titleTv;
    private TextView messageTv;
    private Button positiveBtn;
    private Button negativeBtn;

    public BluetoothAlertDialog(Context context) {
        // The views are looked up only after setContentView, because findViewById returns null
        // until the layout is inflated.
        super(context, R.style.DialogTheme);

        setContentView(R.layout.dialog_bluetooth_alert);
        titleTv = findViewById(R.id.tv_bluetooth_alert_title);
        messageTv = findViewById(R.id.tv_bluetooth_alert_info);
        positiveBtn = findViewById(R.id.btn_bluetooth_alert_ok);
        positiveBtn.setOnClickListener(this);
        negativeBtn = findViewById(R.id.btn_bluetooth_alert_cancel);
        negativeBtn.setOnClickListener(this);

        // Only touches outside are ignored; the back key can still cancel, since the dialog stays
        // cancelable by default.
        setCanceledOnTouchOutside(false);
    }

    /**
     * Overridden so the text goes to the layout's TextView, not the window title that Dialog would
     * otherwise use.
     */
    @Override
    public void setTitle(@StringRes int titleId) {
        titleTv.setText(titleId);
    }

    @Override
    public void setTitle(CharSequence title) {
        titleTv.setText(title);
    }

    public void setMessage(@StringRes int messageId) {
        messageTv.setText(messageId);
    }

    public void setMessage(CharSequence message) {
        messageTv.setText(message);
    }

    /**
     * The listener replaces any earlier one, and passing null removes it.
     */
    public void setPositiveButton(@StringRes int textId, OnClickListener listener) {
        positiveBtn.setText(textId);
        mPositiveButtonListener = listener;
    }

    public void setPositiveButton(CharSequence text, OnClickListener listener) {
        positiveBtn.setText(text);
        mPositiveButtonListener = listener;
    }

    public void setNegativeButton(@StringRes int textId, OnClickListener listener) {
        negativeBtn.setText(textId);
        mNegativeButtonListener = listener;
    }

    public void setNegativeButton(CharSequence text, OnClickListener listener) {
        negativeBtn.setText(text);
        mNegativeButtonListener = listener;
    }

    /**
     * Exposes the live message view, so callers can style it beyond plain text; changes show at
     * once on this dialog.
     */
    public TextView getMessageTextView() {
        return messageTv;
    }

    @Override
    public void onClick(View v) {
        // Dispatch is by view id, since one listener serves both buttons.
        if (v.getId() == R.id.btn_bluetooth_alert_cancel) {
            // cancel() fires any OnCancelListener and dismisses before the negative listener runs,
            // so that listener sees a dialog that is already closing. -2 matches
            // DialogInterface.BUTTON_NEGATIVE.
            cancel();
            if (mNegativeButtonListener != null) {
                mNegativeButtonListener.onClick(this, -2);
            }
        } else if (v.getId() == R.id.btn_bluetooth_alert_ok) {
            // The confirm path calls dismiss() rather than cancel(), so an OnCancelListener set
            // through the Builder does not fire here. -1 matches DialogInterface.BUTTON_POSITIVE.
            dismiss();
            if (mPositiveButtonListener != null) {
                mPositiveButtonListener.onClick(this, -1);
            }
        }
    }

    // ===========================================================================================
    // ================================== 提供一个链式的创建Dialog =================================
    // ===========================================================================================

    public static class Builder {

        /**
         * Holds values until create(); the same Builder can create several independent dialogs.
         */
        private Context mContext;
        private CharSequence mTitle;
        private CharSequence mMessage;
        private CharSequence mPositiveButtonText;
        private Dialog.OnClickListener mPositiveButtonListener;
        private CharSequence mNegativeButtonText;
        private Dialog.OnClickListener mNegativeButtonListener;
        private Dialog.OnCancelListener mOnCancelListener;
        private Dialog.OnDismissListener mOnDismissListener;
        private Dialog.OnKeyListener mOnKeyListener;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setTitle(@StringRes int titleId) {
            // Resource ids are resolved to text right away, so the context must be usable when the
            // setter is called.
            mTitle = mContext.getText(titleId);
            return this;
        }

        public Builder setTitle(CharSequence title) {
            mTitle = title;
            return this;
        }

        public Builder setMessage(@StringRes int messageId) {
            mMessage = mContext.getText(messageId);
            return this;
        }

        public Builder setMessage(CharSequence message) {
            mMessage = message;
            return this;
        }

        public Builder setPositiveButton(@StringRes int textId, OnClickListener listener) {
            mPositiveButtonText = mContext.getText(textId);
            mPositiveButtonListener = listener;
            return this;
        }

        public Builder setPositiveButton(CharSequence text, OnClickListener listener) {
            mPositiveButtonText = text;
            mPositiveButtonListener = listener;
            return this;
        }

        public Builder setNegativeButton(@StringRes int textId, OnClickListener listener) {
            mNegativeButtonText = mContext.getText(textId);
            mNegativeButtonListener = listener;
            return this;
        }

        public Builder setNegativeButton(CharSequence text, OnClickListener listener) {
            mNegativeButtonText = text;
            mNegativeButtonListener = listener;
            return this;
        }

        public Builder setOnCancelListener(Dialog.OnCancelListener onCancelListener) {
            this.mOnCancelListener = onCancelListener;
            return this;
        }

        public Builder setOnDismissListener(Dialog.OnDismissListener onDismissListener) {
            this.mOnDismissListener = onDismissListener;
            return this;
        }

        public Builder setOnKeyListener(Dialog.OnKeyListener onKeyListener) {
            this.mOnKeyListener = onKeyListener;
            return this;
        }

        public BluetoothAlertDialog create() {
            BluetoothAlertDialog dialog = new BluetoothAlertDialog(mContext);

            // Title and message are set even when never given, so a null clears any text the
            // layout supplied.
            dialog.titleTv.setText(mTitle);
            dialog.messageTv.setText(mMessage);

            // Button text is replaced only when non-empty; a null or "" keeps the layout's default
            // label. Listeners are copied whether or not they are null.
            if (!TextUtils.isEmpty(mNegativeButtonText)) {
                dialog.negativeBtn.setText(mNegativeButtonText);
            }
            dialog.mNegativeButtonListener = mNegativeButtonListener;

            if (!TextUtils.isEmpty(mPositiveButtonText)) {
                dialog.positiveBtn.setText(mPositiveButtonText);
            }
            dialog.mPositiveButtonListener = mPositiveButtonListener;

            // A null listener here simply leaves no cancel or dismiss callback, while the key
            // listener is set only when one was given.
            dialog.setOnCancelListener(mOnCancelListener);
            dialog.setOnDismissListener(mOnDismissListener);
            if (mOnKeyListener != null) {
                dialog.setOnKeyListener(mOnKeyListener);
            }

            return dialog;
        }

        /**
         * Creates a new dialog on every call and returns it, so the caller can dismiss it later.
         */
        public BluetoothAlertDialog show() {
            BluetoothAlertDialog dialog = create();
            dialog.show();
            return dialog;
        }
    }

}
