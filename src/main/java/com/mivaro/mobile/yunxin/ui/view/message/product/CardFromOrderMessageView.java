/*
 * Shows an order card in chat. showMessage fills the image, order code, price, time and status
 * from the message's products info. The card's top margin is 10dp when the message is at position
 * 0 and 20dp otherwise. The margin is applied before the null checks, so it is set on every bind
 * even when there is no order data.
 */
package com.mivaro.mobile.yunxin.ui.view.message.product;

import android.content.Context;
import android.support.annotation.CallSuper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mivaro.mobile.ebuy.snsdk.meteor.Meteor;
import com.mivaro.mobile.yunxin.common.bean.ConversationEntity;
import com.mivaro.mobile.yunxin.common.bean.MsgEntity;
import com.mivaro.mobile.yunxin.common.utils.common.DimenUtils;
import com.mivaro.mobile.yunxin.ui.R;
import com.mivaro.mobile.yunxin.ui.base.SuningBaseActivity;
import com.mivaro.mobile.yunxin.ui.utils.ChatUtils;
import com.mivaro.mobile.yunxin.ui.view.common.image.ProRoundImageView;
import com.mivaro.mobile.yunxin.ui.view.message.BaseMessageView;

import java.util.List;

/**
 * Description : 订单卡片消息视图
 */
public class CardFromOrderMessageView extends BaseMessageView{
    private ProRoundImageView mOrderImage;
    private TextView mOrderCode, mOrderPrice, mOrderTime, mOrderStatus;
    
    private View mContentView;
    
    public CardFromOrderMessageView(Context context) {
        this(context, null);
    }

    public CardFromOrderMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_chat_from_order_view;
    }

    @Override
    @CallSuper
    protected void findView() {
        super.findView();
        mOrderImage = (ProRoundImageView) findViewById(R.id.order_image);
        mOrderCode = (TextView) findViewById(R.id.order_code);
        mOrderPrice = (TextView) findViewById(R.id.order_price);
        mOrderTime = (TextView) findViewById(R.id.order_time);
        mOrderStatus = (TextView) findViewById(R.id.order_status);
        mContentView = findViewById(R.id.order_info);
    }

    @Override
    protected boolean isServerMsg() {
        // The side follows the message's own direction: a received message counts as a server
        // message, and with no message bound the answer is false.
        return mMessage != null && mMessage.isReceiveMsg();
    }

    @Override
    public void showMessage(SuningBaseActivity activity, MsgEntity message, ConversationEntity conversation, List<MsgEntity> msgList, final int position) {
        super.showMessage(activity, message, conversation, msgList, position);
        // The margin depends only on whether this message is at position 0.
        resetTopMargin(mPosition == 0);

        if (mMessage == null || mMessage.getProductsInfo() == null) {
            return;
        }
        
        // The image is requested only for a non-empty order image URL, with the shared small
        // placeholder shown while it loads.
        if (!TextUtils.isEmpty(mMessage.getProductsInfo().getOrUrl()) && context != null) {
            Meteor.with(context).loadImage(message.getProductsInfo().getOrUrl(), mOrderImage, R.drawable.default_background_band_edge_small);
        }
        mOrderCode.setText(message.getProductsInfo().getOr());
        // The raw order price passes through ChatUtils.getGoodsPrice before it is displayed.
        String goodsPrice = ChatUtils.getGoodsPrice(message.getProductsInfo().getOrPrice());
        mOrderPrice.setText(goodsPrice);
        mOrderTime.setText(message.getProductsInfo().getOrTime());
        mOrderStatus.setText(message.getProductsInfo().getOrStatus());
    }

    private void resetTopMargin(boolean isFirstOrder) {
        // Edits the existing layout params object in place; the cast requires the order info
        // view's parent to supply margin params, or it throws ClassCastException.
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) mContentView.getLayoutParams();
        if(isFirstOrder) {
            lp.topMargin = DimenUtils.dip2px(getContext(), 10);
        } else {
            lp.topMargin = DimenUtils.dip2px(getContext(), 20);
        }
    }

}
