/*
 * Watches a chat input box: it trims the text, caps it at 500 characters, shows the send button
 * only when there is non-blank text, and steps the heights of two surrounding layouts to match the
 * box's line count. The base heights are measured once, on the first layout pass after
 * construction, and the step heights are derived from them. Until both are measured, the resize
 * step does nothing. A separately registered listener receives the trimmed text, throttled so a
 * new value is reported at most once every five seconds unless the box becomes empty.
 */
package com.mivaro.mobile.yunxin.ui.helper.text;

import android.annotation.SuppressLint;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.mobile.yunxin.common.utils.common.DimenUtils;

public class ChatTextWatcher implements TextWatcher {
    private LinearLayout mEditLayout;
    private LinearLayout mllsendmessage;
    private EditText mEditTextContent;
    private TextView mBtnSend;
    private boolean lenTips = true;
    private int MAX_LENGTH = 100;
    /**
     * mHeight is the edit layout's first measured height and mHeight2 the edit text's. Both stay 0
     * until their layout listeners fire, and the resize step checks for that.
     */
    private int mHeight;
    private int mHeight2;
    private int maxHeight;
    private int maxHeight2;
    private int middleHeight;
    private int middleHeight2;
    private int middle2Height;
    private int middle2Height2;

    public ChatTextWatcher(LinearLayout editLayout, LinearLayout sendmessage, EditText editTextContent, TextView btnSend) {
        this.mEditLayout = editLayout;
        this.mllsendmessage = sendmessage;
        this.mEditTextContent = editTextContent;
        this.mBtnSend = btnSend;
        // One-shot listener: it removes itself on the first layout pass, so the height is sampled
        // at the single-line size. Integer math gives 1.6x, 2.2x and 2.8x steps, so a 50 px box
        // yields 80, 110 and 140 px for the send layout.
        this.mEditTextContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressLint("NewApi")
            @Override
            public void onGlobalLayout() {
                mEditTextContent.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                mHeight2 = mEditTextContent.getHeight();
                middleHeight2 = mHeight2 * 8 / 5;
                middle2Height2 = mHeight2 * 22 / 10;
                maxHeight2 = mHeight2 * 28 / 10;
            }
        });
        // The edit layout's steps are cumulative dp offsets of +17, then +19, then +21. With
        // mHeight at 100 px and a density of 1, they become 117, 136 and 157 px.
        this.mEditLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressLint("NewApi")
            @Override
            public void onGlobalLayout() {
                mEditLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                mHeight = mEditLayout.getHeight();
                middleHeight = mHeight + DimenUtils.dip2px(mEditTextContent.getContext(), 17f);
                middle2Height = middleHeight + DimenUtils.dip2px(mEditTextContent.getContext(), 19f);
                maxHeight = middle2Height + DimenUtils.dip2px(mEditTextContent.getContext(), 21f);
            }
        });
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        if (editable == null) {
            return;
        }
        String contents = editable.toString().trim();
        // setText re-enters afterTextChanged with the shortened text, which passes through this
        // branch untouched. setSelection then puts the cursor at the end of the kept text.
        if (contents.length() > 500) {
            String limitedContents = contents.subSequence(0, 500).toString().trim();
            mEditTextContent.setText(limitedContents);
            mEditTextContent.setSelection(limitedContents.length());
        }
        // contents was trimmed, so text made only of whitespace counts as empty and hides the
        // button.
        if (contents.length() <= 0) {
            mBtnSend.setEnabled(false);
            mBtnSend.setVisibility(View.GONE);
        } else {
            mBtnSend.setEnabled(true);
            mBtnSend.setVisibility(View.VISIBLE);
        }
        // The line count is read after the next layout, once the new text has wrapped. The
        // listener removes itself, so each edit triggers one resize.
        mEditTextContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressLint("NewApi")
            @Override
            public void onGlobalLayout() {
                mEditTextContent.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                int line = mEditTextContent.getLineCount();
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mEditLayout.getLayoutParams();
                LinearLayout.LayoutParams params_send = (LinearLayout.LayoutParams) mllsendmessage.getLayoutParams();
                // Skips resizing until both base heights have been measured.
                if (mHeight > 0 && mHeight2 > 0) {
                    // One line or fewer restores the measured heights, two and three lines use the
                    // middle steps, and four or more lines are held at the maximum step.
                    if (line <= 1) {
                        params.height = mHeight;
                        params_send.height = mHeight2;
                        mEditLayout.setLayoutParams(params);
                        mllsendmessage.setLayoutParams(params_send);
                    } else if (line == 2) {
                        params.height = middleHeight;
                        params_send.height = middleHeight2;
                        mEditLayout.setLayoutParams(params);
                        mllsendmessage.setLayoutParams(params_send);
                    } else if (line == 3) {
                        params.height = middle2Height;
                        params_send.height = middle2Height2;
                        mEditLayout.setLayoutParams(params);
                        mllsendmessage.setLayoutParams(params_send);
                    } else {
                        params.height = maxHeight;
                        params_send.height = maxHeight2;
                        mEditLayout.setLayoutParams(params);
                        mllsendmessage.setLayoutParams(params_send);
                    }
                }
            }
        });

        // Reports only changed text, and only if nothing was reported yet, more than five seconds
        // have passed since the last report, or the box was cleared. Changes inside the window are
        // dropped, not queued.
        if (mLastContent != null && !mLastContent.equals(contents)) {
            if (mLastContentTime == 0 || System.currentTimeMillis() - mLastContentTime > 5 * 1000
                    || TextUtils.isEmpty(contents)) {
                mLastContent = contents;
                mLastContentTime = System.currentTimeMillis();
                if (mInputListener != null) {
                    mInputListener.onTextInput(mLastContent);
                }
            }
        }
    }

    private String mLastContent;
    private long mLastContentTime;

    {
        // Starting from an empty string and time 0 means the first non-blank edit is reported at
        // once.
        mLastContent = "";
        mLastContentTime = 0;
    }

    private OnTextInputListener mInputListener;

    public OnTextInputListener getInputListener() {
        return mInputListener;
    }

    public void setInputListener(OnTextInputListener inputListener) {
        mInputListener = inputListener;
    }

    /**
     * Receives the trimmed text under the throttling rule in afterTextChanged.
     */
    public interface OnTextInputListener {
        void onTextInput(String text);
    }
}
