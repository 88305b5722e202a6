/*
 * Shows a full-screen dialog where the user types an evaluation text, pre-filled from any string
 * given to setMemoryString and counted live against a 500-character display. onAttach stores the
 * activity as mContext, and onCreateDialog, the text watcher and the delayed keyboard task all
 * read it, so the context is set before the dialog is built. Tapping the outer area or the send
 * button hands the trimmed text to the registered listener with isOut true or false respectively.
 * Neither handler dismisses the dialog itself.
 */
package com.mivaro.mobile.yunxin.ui.view.message.evaluate;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.mivaro.mobile.yunxin.ui.R;

public class EvaluateDetailDialogFragment extends DialogFragment {
    private Context mContext;

    private EditText mPopupET;
    private TextView mCustomTVNum;
    private String memoryString;
    private EvaluationEditFinishListenr mListener;

    /**
     * Recomputes the counter after every edit from the trimmed text, so leading and trailing
     * spaces are not counted; e.g. "  ab " shows 2/500, and the counter turns red at exactly 500.
     */
    private TextWatcher customTVNumWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            int word_num = mPopupET.getText().toString().trim().length();
            if (word_num == 500) {
                mCustomTVNum.setTextColor(ContextCompat.getColor(mContext, R.color.color_FF0000));
            } else {
                mCustomTVNum.setTextColor(ContextCompat.getColor(mContext, R.color.common_list_decs_down));
            }
            mCustomTVNum.setText(word_num + "/500");
        }
    };
    /**
     * Outside-area tap: reports the current trimmed text with isOut true, and does nothing when no
     * listener has been set.
     */
    private View.OnClickListener outAreaClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (null != mListener) {
                mListener.onEditFinish(mPopupET.getText().toString().trim(), true);
            }
        }
    };
    /**
     * Send tap: makes the same report as the outside tap but with isOut false, which lets the
     * listener tell the two apart.
     */
    private View.OnClickListener sendBtnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (null != mListener) {
                mListener.onEditFinish(mPopupET.getText().toString().trim(), false);
            }
        }
    };

    @Override
    public void onAttach(Activity activity) {
        // Captured here because onCreateDialog, which the framework calls after attach, inflates
        // with this context and reads system services from it.
        mContext = activity;
        super.onAttach(activity);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.chatting_item_msg_custom_evaluate, null);

        View out_area = view.findViewById(R.id.out_area);
        mPopupET = (EditText) view.findViewById(R.id.evaluate_edit);
        // Restores earlier text only if setMemoryString ran before the dialog was created, and
        // puts the cursor at its end.
        if (!TextUtils.isEmpty(memoryString)) {
            mPopupET.setText(memoryString);
            mPopupET.setSelection(memoryString.length());
        }
        mCustomTVNum = (TextView) view.findViewById(R.id.evaluate_num);
        TextView sendBtn = (TextView) view.findViewById(R.id.evaluate_send_btn);

        // The watcher is added after the pre-fill, so restored text does not update the counter
        // until the next edit.
        mPopupET.addTextChangedListener(customTVNumWatcher);

        out_area.setOnClickListener(outAreaClickListener);
        sendBtn.setOnClickListener(sendBtnClickListener);
        // show() is called before setContentView and the window changes, so the window already
        // exists when its padding, background, size and flags are changed below.
        AlertDialog dialog = new AlertDialog.Builder(getActivity()).show();
        dialog.setContentView(view);
        // 去掉dialog的缩小效果
        dialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#99000000")));
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // 允许弹出输入法，并清理dialog的灰色背景层
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // The 100 ms delay gives the newly shown window time to take focus before the keyboard
        // request; toggleSoftInput flips the current keyboard state rather than forcing it open.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager inputMethodManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }, 100);
        return dialog;
    }

    public void setMemoryString(String memoryString) {
        this.memoryString = memoryString;
    }

    public void setEvaluationEditFinishListenr(EvaluationEditFinishListenr listenr) {
        this.mListener = listenr;
    }

    public interface EvaluationEditFinishListenr {
        /**
         * @param content 评价内容
         * @param isOut 是否为点击屏幕外
         */
        void onEditFinish(String content, boolean isOut);
    }
}
