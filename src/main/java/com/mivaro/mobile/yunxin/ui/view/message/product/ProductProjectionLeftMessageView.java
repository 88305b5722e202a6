/*
 * A left-side chat view for product projection messages. It supplies the left layout and reports
 * itself as a server message. It passes view lookup and message display straight to
 * BaseProductProjectionMessageView, so it adds no behavior of its own beyond those two values.
 */
package com.mivaro.mobile.yunxin.ui.view.message.product;

import android.content.Context;
import android.util.AttributeSet;

import com.mivaro.mobile.yunxin.common.bean.ConversationEntity;
import com.mivaro.mobile.yunxin.common.bean.MsgEntity;
import com.mivaro.mobile.yunxin.ui.R;
import com.mivaro.mobile.yunxin.ui.base.SuningBaseActivity;

import java.util.List;

public class ProductProjectionLeftMessageView extends BaseProductProjectionMessageView {
    public ProductProjectionLeftMessageView(Context context) {
        // Delegates with null attributes, for creating the view in code.
        this(context, null);
    }

    public ProductProjectionLeftMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_chat_product_projection_left_view;
    }

    /**
     * 查找组件
     */
    @Override
    protected void findView() {
        // Adds no lookups beyond those of the base class.
        super.findView();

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
        // Always true, the opposite of ProductProjectionRightMessageView, which returns false.
        return true;
    }

}
