/*
 * Renders a chat message as an order card: it parses the message body into an order entity and
 * fills the image, order number, amount, date and item-count views. Subclasses supply the layout
 * and which side the card sits on. findView must run before showMessage, because showMessage
 * writes straight into the views that findView binds. When the order has a vendor code, a tap on
 * the card routes to an order page, gated by a runtime switch. A long press opens the message
 * menu.
 */
package com.mivaro.mobile.yunxin.ui.view.message.ordercard;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.mobile.ebuy.snsdk.meteor.Meteor;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.bean.ConversationEntity;
import com.mivaro.mobile.yunxin.common.bean.MsgEntity;
import com.mivaro.mobile.yunxin.common.bean.OrderCardInfoEntity;
import com.mivaro.mobile.yunxin.common.helper.switcher.YxSwitchManager;
import com.mivaro.mobile.yunxin.common.utils.biz.MessageUtils;
import com.mivaro.mobile.yunxin.ui.R;
import com.mivaro.mobile.yunxin.ui.base.SuningBaseActivity;
import com.mivaro.mobile.yunxin.ui.utils.ActivityJumpUtils;
import com.mivaro.mobile.yunxin.ui.utils.ViewUtils;
import com.mivaro.mobile.yunxin.ui.view.message.BaseStateMessageView;

import java.util.List;

import org.json.JSONObject;

/**
 * 订单卡片消息基类
 *
 */
public abstract class BaseOrderCardMessageView extends BaseStateMessageView {
    private String TAG = "BaseOrderCardMessageView";

    public BaseOrderCardMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 信息的操作菜单
     */
    @Override
    public int[] getMenuItems() {
        // Returns null when no message is bound. The menu is {2} only inside a chat fragment when
        // MessageUtils allows the cancel option and the chat type is "1". Every other
        // bound-message case gets {1}.
        if (mMessage != null) {
            if (isChatFragment()) {
                if (MessageUtils.isShowCancelOption(mMessage) && "1".equals(mMessage
                        .getChatType())) {
                    return new int[]{2};
                } else {
                    return new int[]{1};
                }
            } else {
                return new int[]{1};
            }
        }
        return null;
    }

    /**
     * These views are bound once in findView and refilled on each showMessage call, so each setter
     * below overwrites what the previous message left.
     */
    private LinearLayout llOrderLayout;
    private ImageView ivOrderImage;
    private TextView tvOrderId;
    private TextView tvOrderCardTime;
    private TextView tvOrderAmount;
    private TextView tvQuantity;

    @Override
    protected void findView() {
        super.findView();
        ivOrderImage = (ImageView) findViewById(R.id.chat_order_img);
        tvOrderId = (TextView) findViewById(R.id.chat_order_no_value);
        tvOrderAmount = (TextView) findViewById(R.id.chat_order_price_value);
        tvOrderCardTime = (TextView) findViewById(R.id.chat_order_time_value);
        tvQuantity = (TextView) findViewById(R.id.chat_order_quantity);

        llOrderLayout = (LinearLayout) findViewById(R.id.chat_order_layout);
    }

    @Override
    public void showMessage(final SuningBaseActivity activity, MsgEntity msg, ConversationEntity conversation,
                            List<MsgEntity> list, int index) {
        super.showMessage(activity, msg, conversation, list, index);
        if (msg == null) {
            return;
        }

        // If the body is not valid JSON, the exception is logged and the default-constructed
        // entity is kept. The views are then filled from its getters instead of being hidden.
        OrderCardInfoEntity orderCardBean = new OrderCardInfoEntity();
        try {
            String msgContent = new JSONObject(msg.getMsgContent()).toString();
            orderCardBean = MessageUtils.getOrderCardInfo(msgContent);
        } catch (Exception e) {
            SuningLog.e(TAG, "exception=" + e);
        }

        if (orderCardBean != null) {
            if (activity != null) {
                Meteor.with(activity).loadImage(orderCardBean.getOrderImageUrl(), ivOrderImage, R.drawable
                        .default_notice_background_small);
            }
            tvOrderId.setText(orderCardBean.getOrderNo());
            // The currency sign is prefixed only when a price exists. For example, "12.5" becomes
            // "¥12.5", and an empty or null price shows "¥0.00".
            String orderAmount = orderCardBean.getOrderPrice();
            if (!TextUtils.isEmpty(orderAmount))
                orderAmount = "¥" + orderAmount;
            else
                orderAmount = "¥0.00";
            tvOrderAmount.setText(orderAmount);
            tvOrderCardTime.setText(orderCardBean.getOrderDate());

            // The count line is hidden when the quantity is empty. A quantity of "3" is shown as
            // "3种商品".
            if (TextUtils.isEmpty(orderCardBean.getQuantity())) {
                ViewUtils.setViewVisibility(tvQuantity, View.GONE);
            } else {
                ViewUtils.setViewVisibility(tvQuantity, View.VISIBLE);
                tvQuantity.setText(orderCardBean.getQuantity() + "种商品");
            }

            // The route id joins the order number and vendor code with an underscore. For example,
            // order "A1" with vendor "V9" gives "A1_V9". It is captured as a final local so the
            // click handler sees this message's value.
            if (!TextUtils.isEmpty(orderCardBean.getVendorCode())) {
                final String adId = orderCardBean.getOrderNo() + "_" + orderCardBean.getVendorCode();
                llOrderLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The switch is read at tap time, not at bind time, so a change to it
                        // takes effect without re-rendering.
                        if (YxSwitchManager.getInstance().getNeedRouteOrderSwitch(activity)) {
                            ActivityJumpUtils.pageRouter(mActivity.that, 0, 1033,
                                    adId, null);
                        }
                    }
                });
            } else {
                // Clears a click handler set by an earlier showMessage call on this view, so a
                // card without a vendor code does not route using another order's id.
                llOrderLayout.setOnClickListener(null);
            }
            initListener();
        }
    }

    /**
     * The long-press handler is installed again on every successful bind. Returning true consumes
     * the long press, so only the menu appears.
     */
    private void initListener() {
        llOrderLayout.setOnLongClickListener(new OnLongClickListener() {

            @Override
            public boolean onLongClick(View arg0) {
                showMenu();
                return true;
            }
        });
    }
}
