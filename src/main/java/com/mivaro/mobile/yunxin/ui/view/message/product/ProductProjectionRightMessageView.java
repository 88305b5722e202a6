/*
 * A right-side chat view for product projection messages. It differs from the left variant only in
 * its layout and in reporting itself as not a server message. Display is handled entirely by
 * BaseProductProjectionMessageView.
 */
package com.mivaro.mobile.yunxin.ui.view.message.product;

import android.content.Context;
import android.util.AttributeSet;

import com.mivaro.mobile.yunxin.common.bean.ConversationEntity;
import com.mivaro.mobile.yunxin.common.bean.MsgEntity;
import com.mivaro.mobile.yunxin.ui.R;
import com.mivaro.mobile.yunxin.ui.base.SuningBaseActivity;

import java.util.List;

public class ProductProjectionRightMessageView extends BaseProductProjectionMessageView {
    public ProductProjectionRightMessageView(Context context) {
        // Delegates with null attributes, for creating the view in code.
        this(context, null);
    }

    public ProductProjectionRightMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_chat_product_projection_right_view;

    }

    /**
     * 显示消息
     *
     * @param activity 当前activity
     * @param msg      当前消息
     * @param currKey  当前会话
     * @param msgs     所有消息
     * @param position 当前消息位置
     */
    @Override
    public void showMessage(SuningBaseActivity activity, MsgEntity msg, ConversationEntity currKey, List<MsgEntity> msgs, int position) {
        // Adds nothing to the base display.
        super.showMessage(activity, msg, currKey, msgs, position);
    }

    @Override
    protected boolean isServerMsg() {
        // Always false, the opposite of ProductProjectionLeftMessageView.
        return false;
    }

}
