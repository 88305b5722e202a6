/*
 * Shows a pair of good and bad rating buttons for a robot message and forwards taps to a listener
 * the caller supplies. A tap goes through only when NetworkUtil reports a network; otherwise a
 * short toast is shown and the listener is not called. The four show and unShow methods set which
 * buttons are visible and selected, and callers choose among these states, since a tap does not
 * change the state itself.
 */
package com.mivaro.mobile.yunxin.ui.view.message.robot;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.mivaro.mobile.yunxin.common.utils.common.NetworkUtil;
import com.mivaro.mobile.yunxin.ui.R;
import com.mivaro.mobile.yunxin.ui.utils.ViewUtils;

/**
 * 机器人评价界面自定义View
 */
public class RobotEvaluationView extends LinearLayout {

    private Button goodEvaluateBtn;
    private Button badEvaluateBtn;
    /**
     * Receiver of rating taps. It may stay null, in which case taps made with a network do
     * nothing.
     */
    private OnClickListener listener;

    public RobotEvaluationView(Context context) {
        this(context, null);
    }

    public RobotEvaluationView(final Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Inflates robot_evaluate_view into this layout before looking up both buttons, so the lookups
     * find the inflated children. The anonymous listeners name View.OnClickListener explicitly
     * because the nested OnClickListener interface shadows it inside this class.
     */
    public RobotEvaluationView(final Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.robot_evaluate_view, this);

        goodEvaluateBtn = (Button)findViewById(R.id.robot_good_evaluate_btn);
        badEvaluateBtn = (Button)findViewById(R.id.robot_bad_evaluate_btn);

        goodEvaluateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener field is read at tap time, so a listener set after construction
                // still receives taps.
                if (NetworkUtil.isNetworkAvailable(context)) {
                    if (listener != null) {
                        listener.onGoodClick();
                    }
                } else {
                    Toast.makeText(context, "网络异常，请稍后再试", Toast.LENGTH_SHORT).show();
                }
            }
        });
        badEvaluateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetworkUtil.isNetworkAvailable(context)) {
                    if (listener != null) {
                        listener.onBadClick();
                    }
                } else {
                    Toast.makeText(context, "网络异常，请稍后再试", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Neutral state, with both buttons visible and unselected.
     */
    public void showDefaultEvaluation() {
        setSelected(goodEvaluateBtn, false);
        setSelected(badEvaluateBtn, false);
        ViewUtils.setViewVisibility(goodEvaluateBtn, View.VISIBLE);
        ViewUtils.setViewVisibility(badEvaluateBtn, View.VISIBLE);
    }

    /**
     * Hides both buttons and clears their selection.
     */
    public void unShowEvaluation() {
        setSelected(goodEvaluateBtn, false);
        setSelected(badEvaluateBtn, false);
        ViewUtils.setViewVisibility(goodEvaluateBtn, View.GONE);
        ViewUtils.setViewVisibility(badEvaluateBtn, View.GONE);
    }

    /**
     * Keeps only the good button, shown as selected; showBadEvaluation is its mirror.
     */
    public void showGoodEvaluation() {
        setSelected(goodEvaluateBtn, true);
        setSelected(badEvaluateBtn, false);
        ViewUtils.setViewVisibility(goodEvaluateBtn, View.VISIBLE);
        ViewUtils.setViewVisibility(badEvaluateBtn, View.GONE);
    }

    public void showBadEvaluation() {
        setSelected(goodEvaluateBtn, false);
        setSelected(badEvaluateBtn, true);
        ViewUtils.setViewVisibility(goodEvaluateBtn, View.GONE);
        ViewUtils.setViewVisibility(badEvaluateBtn, View.VISIBLE);
    }

    /**
     * Skips null views. This private helper overloads the setSelected(boolean) this layout
     * inherits from View.
     */
    private void setSelected(View view, boolean selected) {
        if (view!= null) {
            view.setSelected(selected);
        }
    }

    /**
     * This overload takes the nested interface rather than View.OnClickListener, so it only stores
     * the field and does not replace the view's own click listener.
     */
    public void setOnClickListener(OnClickListener listener) {
        this.listener = listener;
    }

    /**
     * Callbacks for the two rating buttons, called only when a network is available.
     */
    public interface OnClickListener {
        void onGoodClick();
        void onBadClick();
    }
}
