package com.mivaro.mobile.share.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mivaro.mobile.components.dialog.SuningDialogFragment;
import com.mivaro.mobile.share.R;

/**
 * The share screens' confirm dialog: an optional title, a message and up to two buttons
 * (negative on the left, positive on the right). A button click runs its listener and closes the
 * dialog.
 */
public class ShareCustomDialog extends SuningDialogFragment {

    private static final String NAME = "ShareCustomDialog";

    private CharSequence mTitle;
    private CharSequence mMessage;
    private CharSequence mPositiveText;
    private CharSequence mNegativeText;
    private View.OnClickListener mPositiveClick;
    private View.OnClickListener mNegativeClick;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, R.style.customdialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.cpt_custom_dialog, container, false);
        TextView title = (TextView) rootView.findViewById(R.id.tv_custom_dialog_title);
        TextView message = (TextView) rootView.findViewById(R.id.tv_custom_dialog_message);
        title.setText(mTitle);
        title.setVisibility(TextUtils.isEmpty(mTitle) ? View.GONE : View.VISIBLE);
        message.setText(mMessage);
        bindButton((TextView) rootView.findViewById(R.id.btn_custom_dialog_left), mNegativeText, mNegativeClick);
        bindButton((TextView) rootView.findViewById(R.id.btn_custom_dialog_right), mPositiveText, mPositiveClick);
        return rootView;
    }

    private void bindButton(TextView button, CharSequence text, final View.OnClickListener listener) {
        if (TextUtils.isEmpty(text)) {
            button.setVisibility(View.GONE);
            return;
        }
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
                dismissAllowingStateLoss();
            }
        });
    }

    public String getDialogTag() {
        return NAME;
    }

    @Override
    public String getName() {
        return NAME;
    }

    public static class Builder {
        private final ShareCustomDialog mDialog = new ShareCustomDialog();
        private boolean mCancelable = true;

        public Builder setTitle(CharSequence title) {
            mDialog.mTitle = title;
            return this;
        }

        public Builder setMessage(CharSequence message) {
            mDialog.mMessage = message;
            return this;
        }

        public Builder setPositiveButton(CharSequence text, View.OnClickListener listener) {
            mDialog.mPositiveText = text;
            mDialog.mPositiveClick = listener;
            return this;
        }

        public Builder setNegativeButton(CharSequence text, View.OnClickListener listener) {
            mDialog.mNegativeText = text;
            mDialog.mNegativeClick = listener;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            mCancelable = cancelable;
            return this;
        }

        public ShareCustomDialog build() {
            mDialog.setCancelable(mCancelable);
            return mDialog;
        }
    }
}
