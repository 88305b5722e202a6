/*
 * Renders a timestamped row that shows a message's content as separator text, plus a link for
 * changing an evaluation. findView binds both text views and wires the link to the presenter.
 * showMessage fills in the separator after the base class has handled the shared parts.
 */
package com.mivaro.mobile.yunxin.ui.view.message.evaluate;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.mivaro.mobile.yunxin.common.bean.ConversationEntity;
import com.mivaro.mobile.yunxin.common.bean.MsgEntity;
import com.mivaro.mobile.yunxin.ui.R;
import com.mivaro.mobile.yunxin.ui.base.SuningBaseActivity;
import com.mivaro.mobile.yunxin.ui.view.message.BaseTimeMessageView;

import java.util.List;

public class EvaluateSuccessMessageView extends BaseTimeMessageView {
    private TextView mSeparateTV;
    private TextView mModifyEvaluation;

    public EvaluateSuccessMessageView(Context context) {
        this(context, null);
    }

    public EvaluateSuccessMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_chat_evaluate_success_view;
    }

    @Override
    public int[] getMenuItems() {
        // Returns no menu item ids, unlike the image views, which return one-element arrays.
        return null;
    }

    @Override
    public void showMessage(SuningBaseActivity activity, MsgEntity customMessage, ConversationEntity entity,
                            List<MsgEntity> list, int position) {
        super.showMessage(activity, customMessage, entity, list, position);
        // Checked after super, so the base class still gets the call with a null message; only the
        // separator text is skipped.
        if (customMessage == null) {
            return;
        }
        mSeparateTV.setText(customMessage.getMsgContent());
    }

    @Override
    protected void findView() {
        super.findView();
        mSeparateTV = (TextView) findViewById(R.id.tv_separate);
        mModifyEvaluation = (TextView) findViewById(R.id.tv_modify_evaluation);
        mModifyEvaluation.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The presenter may not be set yet when the link is tapped, so the click is
                // ignored in that case.
                if (mPresenter != null) {
                    mPresenter.onModifyEvaluationClicked();
                }
            }
        });
    }

    @Override
    protected boolean isServerMsg() {
        return false;
    }
}
