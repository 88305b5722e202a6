package com.mivaro.mobile.share.ui;

import android.view.View;

import com.mivaro.mobile.components.dialog.CustomDialog;

/**
 * The share screens' name for mobile-base's CustomDialog: the negative button is its left one, the
 * positive its right one; shown under the tag "ShareCustomDialog".
 */
public class ShareCustomDialog extends CustomDialog {

    public String getDialogTag() {
        return "ShareCustomDialog";
    }

    public static class Builder extends CustomDialog.Builder {

        public Builder() {
            // The builder fills a new ShareCustomDialog, which build() later casts back.
            super(new ShareCustomDialog());
        }

        /**
         * The overrides return this Builder so chained calls keep the share type.
         */
        @Override
        public Builder setTitle(CharSequence title) {
            super.setTitle(title);
            return this;
        }

        @Override
        public Builder setMessage(CharSequence message) {
            super.setMessage(message);
            return this;
        }

        @Override
        public Builder setPositiveButton(CharSequence text, View.OnClickListener listener) {
            super.setPositiveButton(text, listener);
            return this;
        }

        /**
         * Maps to the base class's left button; there is no separate negative slot.
         */
        public Builder setNegativeButton(CharSequence text, View.OnClickListener listener) {
            super.setLeftButton(text, listener);
            return this;
        }

        @Override
        public Builder setCancelable(boolean cancelable) {
            super.setCancelable(cancelable);
            return this;
        }

        public ShareCustomDialog build() {
            // The cast relies on create() returning the dialog given to the constructor.
            return (ShareCustomDialog) create();
        }
    }
}
