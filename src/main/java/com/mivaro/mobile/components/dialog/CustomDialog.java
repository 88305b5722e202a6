package com.mivaro.mobile.components.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mivaro.mobile.components.R;

/**
 * Confirm dialog: an optional title, a message and up to two buttons. A button click runs its
 * listener and closes the dialog.
 */
public class CustomDialog extends SuningDialogFragment {

    private static final String NAME = "CustomDialog";

    private CharSequence mTitle;
    private CharSequence mMessage;
    private CharSequence mLeftText;
    private CharSequence mRightText;
    private View.OnClickListener mLeftClick;
    private View.OnClickListener mRightClick;
    private boolean mCanceledOnTouchOutside = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // There is no frame; the look comes from the customdialog style.
        setStyle(STYLE_NO_FRAME, R.style.customdialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.cpt_custom_dialog, container, false);
        TextView title = (TextView) rootView.findViewById(R.id.tv_custom_dialog_title);
        TextView message = (TextView) rootView.findViewById(R.id.tv_custom_dialog_message);
        title.setText(mTitle);
        // A null or empty title hides the title row.
        title.setVisibility(TextUtils.isEmpty(mTitle) ? View.GONE : View.VISIBLE);
        message.setText(mMessage);
        bindButton((TextView) rootView.findViewById(R.id.btn_custom_dialog_left), mLeftText, mLeftClick);
        bindButton((TextView) rootView.findViewById(R.id.btn_custom_dialog_right), mRightText, mRightClick);
        // getDialog() is null when the fragment is not shown as a dialog.
        if (getDialog() != null) {
            getDialog().setCanceledOnTouchOutside(mCanceledOnTouchOutside);
        }
        return rootView;
    }

    private void bindButton(TextView button, CharSequence text, final View.OnClickListener listener) {
        // A button without text is hidden and gets no click listener, so its listener is never
        // called.
        if (TextUtils.isEmpty(text)) {
            button.setVisibility(View.GONE);
            return;
        }
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before the dismiss, while the dialog is still added. With a
                // null listener the button only closes the dialog.
                if (listener != null) {
                    listener.onClick(v);
                }
                // Allowing state loss lets a click after the host saved its state still close the
                // dialog instead of throwing.
                dismissAllowingStateLoss();
            }
        });
    }

    @Override
    public String getName() {
        return NAME;
    }

    /**
     * The builder writes straight into the dialog's fields, so values must be set before the
     * dialog is shown.
     */
    public static class Builder {
        private final CustomDialog mDialog;
        /**
         * Cancelable is kept here and applied in create.
         */
        private boolean mCancelable = true;

        public Builder() {
            this(new CustomDialog());
        }

        /** A subclass's builder, filling its own dialog. */
        protected Builder(CustomDialog dialog) {
            mDialog = dialog;
        }

        public Builder setTitle(CharSequence title) {
            mDialog.mTitle = title;
            return this;
        }

        public Builder setMessage(CharSequence message) {
            mDialog.mMessage = message;
            return this;
        }

        public Builder setLeftButton(CharSequence text, View.OnClickListener listener) {
            mDialog.mLeftText = text;
            mDialog.mLeftClick = listener;
            return this;
        }

        public Builder setRightButton(CharSequence text, View.OnClickListener listener) {
            mDialog.mRightText = text;
            mDialog.mRightClick = listener;
            return this;
        }

        /** The one confirming button (the right one). */
        public Builder setPositiveButton(CharSequence text, View.OnClickListener listener) {
            return setRightButton(text, listener);
        }

        public Builder setCanceledOnTouchOutside(boolean cancel) {
            mDialog.mCanceledOnTouchOutside = cancel;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            mCancelable = cancelable;
            return this;
        }

        /**
         * Each builder fills one dialog, so calling create again returns the same instance.
         */
        public CustomDialog create() {
            mDialog.setCancelable(mCancelable);
            return mDialog;
        }
    }
}
