package com.mivaro.mobile.yunxin.ui.view.dialog;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.ui.R;

/**
 * 聊天统一风格的提示框: 一段文字, 左右两个按钮(没给左按钮时只有右按钮); 点按钮先关闭再回调
 */
public class ChatMessageDialog extends BaseFragmentDialog {

    /**
     * Also used as the fragment tag in show.
     */
    protected static final String TAG = "ChatMessageDialog";

    private static final String KEY_MESSAGE = "message";
    private static final String KEY_LEFT = "left";
    private static final String KEY_RIGHT = "right";

    /**
     * Listeners live only on this instance, not in the arguments. Builder sets them.
     */
    private View.OnClickListener mLeftListener;
    private View.OnClickListener mRightListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.customdialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_simple_alert, container, false);
        Bundle bundle = getArguments();
        // Without arguments the layout shows as inflated, with no text or click handling bound.
        if (bundle == null) {
            return view;
        }
        ((TextView) view.findViewById(R.id.chat_alter_message)).setText(bundle.getCharSequence(KEY_MESSAGE));
        TextView left = (TextView) view.findViewById(R.id.tv_chat_dialog_cancel);
        TextView right = (TextView) view.findViewById(R.id.tv_chat_dialog_sure);
        // A missing or empty label hides that button.
        bind(left, bundle.getCharSequence(KEY_LEFT), mLeftListener);
        bind(right, bundle.getCharSequence(KEY_RIGHT), mRightListener);
        return view;
    }

    private void bind(TextView button, CharSequence text, final View.OnClickListener listener) {
        if (TextUtils.isEmpty(text)) {
            button.setVisibility(View.GONE);
            return;
        }
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes first, then calls the listener. Allowing state loss avoids an exception
                // when the click comes after state was saved.
                dismissAllowingStateLoss();
                // A button with a label but no listener only closes the dialog.
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
    }

    public static class Builder {

        /**
         * This same bundle becomes the dialog's arguments.
         */
        private final Bundle mBundle = new Bundle();
        private View.OnClickListener mLeftListener;
        private View.OnClickListener mRightListener;
        /**
         * Cancelable by default, so back and outside touches close the dialog.
         */
        private boolean mCancelable = true;

        public Builder setMessage(CharSequence message) {
            mBundle.putCharSequence(KEY_MESSAGE, message);
            return this;
        }

        public Builder setLeftButton(CharSequence text, View.OnClickListener listener) {
            mBundle.putCharSequence(KEY_LEFT, text);
            mLeftListener = listener;
            return this;
        }

        public Builder setRightButton(CharSequence text, View.OnClickListener listener) {
            mBundle.putCharSequence(KEY_RIGHT, text);
            mRightListener = listener;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            mCancelable = cancelable;
            return this;
        }

        public ChatMessageDialog show(FragmentManager fm) {
            // Logs and returns null when no manager is given, so callers must check the result.
            if (fm == null) {
                SuningLog.e(TAG, "show error : fragment manager is null.");
                return null;
            }
            ChatMessageDialog dialog = new ChatMessageDialog();
            dialog.setArguments(mBundle);
            dialog.mLeftListener = mLeftListener;
            dialog.mRightListener = mRightListener;
            dialog.setCancelable(mCancelable);
            dialog.show(fm, TAG);
            return dialog;
        }
    }
}
