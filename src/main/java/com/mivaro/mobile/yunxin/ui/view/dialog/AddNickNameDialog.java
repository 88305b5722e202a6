/*
 * Shows a framed-less, centered dialog with a single text field and up to two buttons, so the user
 * can type text and confirm or cancel. The nested Builder puts button texts and the cancelable
 * flag into the arguments Bundle and passes the listeners straight to the instance through the
 * setters before showing it. onCreateView reads those arguments to decide which buttons appear and
 * how they react. onStart then sizes the window and routes the back key through the left button's
 * listener.
 */
package com.mivaro.mobile.yunxin.ui.view.dialog;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.graphics.Point;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.ui.R;

/**
 * 对话框，最多两个按钮
 */
public class AddNickNameDialog extends BaseFragmentDialog {

    /**
     * Used both as the log tag and as the fragment tag passed to show.
     */
    protected static final String TAG = "AddNickNametDialog";
    private TextView mLeftButton;
    private TextView mRightButton;
    private ImageView mDelImg;

    // 以下是key值
    protected static final String KEY_TITLE = "c_title";
    protected static final String KEY_MESSAGE = "c_message";
    protected static final String KEY_LEFT_BTN_TEXT = "c_left_btn_text";
    protected static final String KEY_RIGHT_BTN_TEXT = "c_right_btn_text";
    protected static final String KEY_CANCELABLE = "cancelable";

    /**
     * Listeners live only in these fields, not in the arguments, so they must be set before
     * onCreateView runs for the button visibility rules to see them.
     */
    private OnAddNickNameClickListener mLeftBtnClickListener;
    private OnAddNickNameClickListener mRightBtnClickListener;
    private DialogInterface.OnCancelListener mOnCancelListener;
    private DialogInterface.OnDismissListener mOnDismissListener;

    private DialogInterface.OnShowListener mOnShowListener;

    private EditText mEditText;

    /**
     * Returns null if onCreateView has not run yet or ran without arguments.
     */
    public EditText getEdit() {
        return mEditText;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_add_nick, container, false);
        Bundle bundle = getArguments();
        // Without arguments nothing is wired: mEditText stays null and both buttons keep their
        // layout defaults.
        if (bundle == null) {
            return view;
        }

        CharSequence message = bundle.getCharSequence(KEY_MESSAGE);
        // The field starts unfocused with a hidden cursor, and the click listener below shows the
        // cursor only after the user taps it.
        mEditText = (EditText) view.findViewById(R.id.chat_alter_message);
            mEditText.setVisibility(View.VISIBLE);
            mEditText.clearFocus();
            mEditText.setCursorVisible(false);
        mEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEditText.setCursorVisible(true);
            }
        });

        // The clear icon starts hidden, and the text watcher below shows it only while the field
        // holds text.
        mDelImg = (ImageView) view.findViewById(R.id.delImg);
        mDelImg.setVisibility(View.GONE);
        mDelImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mEditText != null && !TextUtils.isEmpty(mEditText.getText())){
                    mEditText.setText("");
                }
            }
        });

        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Runs after every edit, including the setText("") from the clear icon, which hides
            // the icon again.
            @Override
            public void afterTextChanged(Editable s) {
                if (mEditText != null){

                    if (!TextUtils.isEmpty(mEditText.getText())){
                        mDelImg.setVisibility(View.VISIBLE);
                    } else {
                        mDelImg.setVisibility(View.GONE);
                    }
                }
            }
        });

        CharSequence leftButtonTxt = bundle.getCharSequence(KEY_LEFT_BTN_TEXT);
        mLeftButton = (TextView) view.findViewById(R.id.tv_chat_dialog_cancel);
        // A non-empty text both labels and shows the left button, and clicking it calls the
        // listener and then always dismisses the dialog.
        if (!TextUtils.isEmpty(leftButtonTxt)) {
                mLeftButton.setVisibility(View.VISIBLE);
                mLeftButton.setText(leftButtonTxt);
                mLeftButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mLeftBtnClickListener != null){
                            mLeftBtnClickListener.onClick(v, mEditText);
                        }
                        dismissAllowingStateLoss();
                    }
                });
        } else {
            // With no text, the button still appears with the layout's own label if a listener was
            // given.
            if (mLeftBtnClickListener == null) {
                // 无文本且侦听器为空时，button隐藏
                mLeftButton.setVisibility(View.GONE);
            } else {
                mLeftButton.setVisibility(View.VISIBLE);
                mLeftButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mLeftBtnClickListener != null){
                            mLeftBtnClickListener.onClick(v, mEditText);
                        }
                        dismissAllowingStateLoss();
                    }
                });
            }
        }
        CharSequence rightButtonTxt = bundle.getCharSequence(KEY_RIGHT_BTN_TEXT);
        mRightButton = (TextView) view.findViewById(R.id.tv_chat_dialog_sure);
        // Unlike the left button, the right button never dismisses on its own, so its listener
        // must dismiss the dialog when the input is accepted.
        if (!TextUtils.isEmpty(rightButtonTxt)) {
            mRightButton.setVisibility(View.VISIBLE);
            mRightButton.setText(rightButtonTxt);
            mRightButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mRightBtnClickListener != null){
                        mRightBtnClickListener.onClick(v, mEditText);
                    }
                }
            });
        } else {
            if (mRightBtnClickListener == null) {
                mRightButton.setVisibility(View.GONE);
            } else {
                mRightButton.setVisibility(View.VISIBLE);
                mRightButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mRightBtnClickListener != null){
                            mRightBtnClickListener.onClick(v, mEditText);
                        }
                    }
                });
            }
        }

        // If the Builder never called setCancelable, the arguments hold no such key and the dialog
        // is not cancelable.
        setCancelable(bundle.getBoolean(KEY_CANCELABLE, false));
        return view;
    }

    /**
     * 设置左键点击事件侦听器。
     */
    public void setLeftBtnClickListener(OnAddNickNameClickListener onClickListener) {
        this.mLeftBtnClickListener = onClickListener;
    }

    /**
     * 设置右键点击事件侦听器。
     */
    public void setRightBtnClickListener(OnAddNickNameClickListener onClickListener) {
        this.mRightBtnClickListener = onClickListener;
    }

    /**
     * 设置dialog取消事件侦听器。
     */
    public void setOnCancelListener(DialogInterface.OnCancelListener onCancelListener) {
        this.mOnCancelListener = onCancelListener;
    }

    /**
     * 设置dialog消失事件侦听器。
     */
    public void setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        this.mOnDismissListener = onDismissListener;
    }

    /**
     * 设置dialog显示事件侦听器。
     */
    public void setOnShowListener(DialogInterface.OnShowListener onShowListener) {
        this.mOnShowListener = onShowListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applies the custom style without a frame; it must be set in onCreate, before the dialog
        // is built.
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.customdialog);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Runs the superclass handling first and then forwards the cancel to the caller's
        // listener, if one was set.
        super.onCancel(dialog);
        if (mOnCancelListener != null) {
            mOnCancelListener.onCancel(dialog);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (mOnDismissListener != null) {
            mOnDismissListener.onDismiss(dialog);
        }
    }

    @Override
    public void onStart() {
        // Makes the window 90 percent of the display width, with content height, centered; for
        // example, a display 1080 pixels wide gives a width of 972.
        Window window = getDialog().getWindow();
        WindowManager windowManager = window.getWindowManager();
        Display display = windowManager.getDefaultDisplay();

        Point point = new Point();
        display.getSize(point);
        window.getAttributes().width = (int) (point.x * 0.9f);
        window.getAttributes().height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setGravity(Gravity.CENTER);
        // Set before super.onStart because that call shows the dialog; a listener attached later
        // would miss the show event.
        getDialog().setOnShowListener(mOnShowListener);
        super.onStart();

        // Touches outside never cancel the dialog, even when it is cancelable, so cancelling is
        // left to the back key and the buttons.
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
                // The back key acts like the left button: the left listener gets the left button
                // view and the text field, and the dialog is dismissed.
                if (i == KeyEvent.KEYCODE_BACK) {
                    if (mLeftBtnClickListener != null){
                        mLeftBtnClickListener.onClick(mLeftButton, mEditText);
                    }
                    dismissAllowingStateLoss();
                }
                // Returning false leaves the key event unconsumed, so the dialog's default back
                // handling still runs.
                return false;
            }
        });
    }

    /**
     * Receives the clicked view together with the text field, so the caller can read the entered
     * text from the field.
     */
    public interface OnAddNickNameClickListener {
        void onClick(View view, EditText editText);
    }

    /**
     * Chain the setters and then call show; each setter returns this builder.
     */
    public static class Builder {

        /**
         * Holds only text and the cancelable flag; the listeners are kept in separate fields
         * because they go to the instance, not into arguments.
         */
        private Bundle mmBundle;
        /**
         * 侦听器不会传递到arguments中
         */
        private OnAddNickNameClickListener mmLeftBtnClickListener;
        private OnAddNickNameClickListener mmRightBtnClickListener;
        private DialogInterface.OnCancelListener mmOnCancelListener;
        private DialogInterface.OnDismissListener mmOnDismissListener;
        private DialogInterface.OnShowListener mmOnShowListener;

        public Builder() {
            mmBundle = new Bundle();
        }

        /**
         * 设置dialog标题，可不设置
         */
        public Builder setTitle(CharSequence mmTitle) {
            // Calling a setter twice with the same key keeps only the last value.
            mmBundle.putCharSequence(KEY_TITLE, mmTitle);
            return this;
        }

        /**
         * 设置dialog的提示信息
         */
        public Builder setMessage(CharSequence mmMessage) {
            mmBundle.putCharSequence(KEY_MESSAGE, mmMessage);
            return this;
        }

        /**
         * 设置左侧的button信息
         */
        public Builder setLeftButton(CharSequence mmTxt, OnAddNickNameClickListener mmOnClickListener) {
            // An empty or null text with a non-null listener still shows the button, using the
            // layout's label.
            mmBundle.putCharSequence(KEY_LEFT_BTN_TEXT, mmTxt);
            this.mmLeftBtnClickListener = mmOnClickListener;
            return this;
        }

        /**
         * 设置右侧的button信息
         */
        public Builder setRightButton(CharSequence mmTxt, OnAddNickNameClickListener mmOnClickListener) {
            mmBundle.putCharSequence(KEY_RIGHT_BTN_TEXT, mmTxt);
            this.mmRightBtnClickListener = mmOnClickListener;
            return this;
        }

        public Builder setCancelable(boolean mmCancelable) {
            mmBundle.putBoolean(KEY_CANCELABLE, mmCancelable);
            return this;
        }

        public Builder setOnCancelListener(DialogInterface.OnCancelListener mmOnCancelListener) {
            this.mmOnCancelListener = mmOnCancelListener;
            return this;
        }

        public Builder setOnDismissListener(DialogInterface.OnDismissListener mmOnDismissListener) {
            this.mmOnDismissListener = mmOnDismissListener;
            return this;
        }

        public Builder setOnShowListener(DialogInterface.OnShowListener mmOnShowListener) {
            this.mmOnShowListener = mmOnShowListener;
            return this;
        }

        /**
         * Copies every stored listener onto the new dialog, including nulls, before it is shown so
         * onCreateView sees them.
         */
        private AddNickNameDialog create() {
            AddNickNameDialog dialog = new AddNickNameDialog();
            dialog.setArguments(mmBundle);
            dialog.setLeftBtnClickListener(mmLeftBtnClickListener);
            dialog.setRightBtnClickListener(mmRightBtnClickListener);
            dialog.setOnCancelListener(mmOnCancelListener);
            dialog.setOnDismissListener(mmOnDismissListener);
            dialog.setOnShowListener(mmOnShowListener);
            return dialog;
        }

        /**
         * Returns null when the manager is null or when creating or showing the dialog throws;
         * otherwise returns the dialog now being shown.
         */
        public AddNickNameDialog show(FragmentManager mmFragmentManager) {
            if (mmFragmentManager == null) {
                SuningLog.e(TAG, "show error : fragment manager is null.");
                return null;
            }
            try {
                AddNickNameDialog dialog = create();
                SuningLog.d(TAG, "show custom dialog.");
                dialog.show(mmFragmentManager, TAG);
                return dialog;
            } catch (Exception e) {
                return null;
            }
        }
    }
}
