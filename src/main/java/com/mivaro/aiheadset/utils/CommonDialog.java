/*
 * A modal dialog with an optional icon, a title, a message and OK/Cancel buttons, inflated from a
 * fixed layout. The constructor is private, so outside code gets instances only through the nested
 * Builder. build() copies the Builder's fields onto the dialog's views and listener fields, and
 * show() builds and displays in one step. Both buttons go through the dialog's single onClick,
 * which cancels the dialog before calling the matching listener. The back key and touches outside
 * do not close it.
 */
package com.mivaro.aiheadset.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 项目通用对话框
 */

public class CommonDialog extends Dialog implements View.OnClickListener {

    private ImageView iconView;
    private TextView titleView;
    private TextView messageView;
    private Button cancelButton;
    private Button okButton;
    /**
     * Set only by Builder.build(); when null, the button just closes the dialog.
     */
    private DialogInterface.OnClickListener okListener = null;
    private DialogInterface.OnClickListener cancelListener = null;

    /**
     * Views are looked up once here and reused by the setters and by build(). Making the dialog
     * non-cancelable blocks the back key; together with the outside-touch setting, the dialog
     * closes only through the buttons or code.
     */
    private CommonDialog(Context context) {
        super(context, R.style.CommonDialogTheme);
        setContentView(R.layout.dialog_common);
        iconView = (ImageView) findViewById(R.id.iv_common_icon);
        titleView = (TextView) findViewById(R.id.tv_common_title);
        messageView = (TextView) findViewById(R.id.tv_common_info);
        okButton = (Button) findViewById(R.id.btn_common_ok);
        okButton.setOnClickListener(this);
        cancelButton = (Button) findViewById(R.id.btn_common_cancel);
        cancelButton.setOnClickListener(this);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    /**
     * Sends the title to the custom title view and makes that view visible, since the platform
     * window title is not part of this layout.
     */
    @Override
    public void setTitle(@StringRes int titleId) {
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(titleId);
    }

    @Override
    public void setTitle(CharSequence title) {
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(title);
    }

    public void setMessage(CharSequence message) {
        messageView.setText(message);
    }

    public TextView getMessageView() {
        return messageView;
    }

    public void setMessageGravity(int gravity) {
        messageView.setGravity(gravity);
    }

    /**
     * Tells the buttons apart by view id and passes the standard BUTTON_NEGATIVE/BUTTON_POSITIVE
     * codes, so listeners written for AlertDialog work unchanged. cancel() runs first, so either
     * button also triggers the cancel and dismiss listeners set by build(), and the listener
     * receives a dialog that is already closing.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_common_cancel) {
           cancel();
            if(cancelListener!=null)cancelListener.onClick(this,DialogInterface.BUTTON_NEGATIVE);
        } else if (id == R.id.btn_common_ok) {
            cancel();
            if(okListener!=null)
            okListener.onClick(this,DialogInterface.BUTTON_POSITIVE);
        }
    }

    /**
     * Collects values and applies them only in build(), so setters may be called in any order.
     * Setters that take resource ids resolve the text right away through the Context.
     */
    public static class Builder {

        private Context context;
        /**
         * Held as Object so build() can apply a Drawable, Bitmap, Uri or resource id; setIcon
         * stores an autoboxed Integer.
         */
        private Object icon;
        private CharSequence title;
        private CharSequence message;
        private CharSequence okText;
        private DialogInterface.OnClickListener okListener;
        private CharSequence cancelText;
        private DialogInterface.OnClickListener cancelListener;
        private DialogInterface.OnCancelListener onCancelListener;
        private DialogInterface.OnDismissListener onDismissListener;
        private DialogInterface.OnKeyListener onKeyListener;
        private int gravity = Gravity.NO_GRAVITY;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(@StringRes int title) {
            this.title = context.getText(title);
            return this;
        }

        public Builder setMessage(@StringRes int message) {
            this.message = context.getText(message);
            return this;
        }

        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public Builder setPositiveButton(@StringRes int okText, DialogInterface.OnClickListener okListener) {
            this.okText = context.getText(okText);
            this.okListener = okListener;
            return this;
        }

        public Builder setNegativeButton(@StringRes int cancelText, DialogInterface.OnClickListener cancelListener) {
            this.cancelText = context.getText(cancelText);
            this.cancelListener = cancelListener;
            return this;
        }

        public Builder setIcon(int icon) {
            this.icon = icon;
            return this;

        }
        /**
         * Icon and title are applied only when set. The message is always written, so a null
         * message leaves the message view empty. Button labels keep the layout's text when the
         * given text is empty, and NO_GRAVITY keeps the message alignment from the layout.
         */
        public CommonDialog build() {
            CommonDialog dialog = new CommonDialog(context);
            if (icon != null) {
                dialog.iconView.setVisibility(View.VISIBLE);
                if (icon instanceof Drawable) {
                    dialog.iconView.setImageDrawable((Drawable) icon);
                } else if (icon instanceof Bitmap) {
                    dialog.iconView.setImageBitmap((Bitmap) icon);
                } else if (icon instanceof Uri) {
                    dialog.iconView.setImageURI((Uri) icon);
                } else if (icon instanceof Integer) {
                    dialog.iconView.setImageResource((Integer) icon);
                } else {
                    dialog.iconView.setImageResource((Integer) icon);
                }
            }
            if (title != null) {
                dialog.titleView.setVisibility(View.VISIBLE);
                dialog.titleView.setText(title);
            }
            dialog.messageView.setText(message);
            if (!TextUtils.isEmpty(cancelText)) {
                dialog.cancelButton.setText(cancelText);
            }
            dialog.cancelListener = cancelListener;

            if (!TextUtils.isEmpty(okText)) {
                dialog.okButton.setText(okText);
            }
            dialog.okListener = okListener;
            dialog.setOnCancelListener(onCancelListener);
            dialog.setOnDismissListener(onDismissListener);
            if (gravity != Gravity.NO_GRAVITY) {
                dialog.setMessageGravity(gravity);
            }
            if (onKeyListener != null) {
                dialog.setOnKeyListener(onKeyListener);
            }
            return dialog;
        }

        /**
         * Returns the shown dialog so the caller can dismiss it or change the message view later.
         */
        public CommonDialog show() {
            CommonDialog dialog = build();
            dialog.show();
            return dialog;
        }
    }
}
