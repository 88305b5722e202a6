/*
 * Binds a robot order-item card to a chat row, showing the thumbnail, name, price, quantity and
 * order state. findView looks up the widgets in the row layout. showMessage then fills them from
 * the message's order-item card once the base class has done its part. The price string is split
 * on decimal points, so the integer and fractional parts sit in separate views beside a separate ¥
 * sign.
 */
package com.mivaro.mobile.yunxin.ui.view.message.robot;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.mobile.ebuy.snsdk.meteor.Meteor;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.bean.ConversationEntity;
import com.mivaro.mobile.yunxin.common.bean.MsgEntity;
import com.mivaro.mobile.yunxin.common.bean.robot.RobotOrderItemCard;
import com.mivaro.mobile.yunxin.ui.R;
import com.mivaro.mobile.yunxin.ui.base.SuningBaseActivity;
import com.mivaro.mobile.yunxin.ui.utils.ViewUtils;
import com.mivaro.mobile.yunxin.ui.view.message.BaseHeaderMessageView;

import java.util.List;

/**
 * name:     NewRobotGoodsMessage
 * describe: 机器人订单商品消息Layout
 **/

public class NewRobotGoodsMessage extends BaseHeaderMessageView {
  private static final String TAG = "NewRobotGoodsMessage";

  // 新小兵定制样式
  public TextView robotSeparateTV;// 分割线
  public ImageView robotGoodsImageIV;// 商品缩略图
  public TextView robotGoodsNameTV;// 商品标题
  public TextView robotGoodsNameRMBTV;// 价格的¥
  public TextView robotGoodsPriceTV;// 价格的整数位
  public TextView robotGoodsPriceDotTV;// 价格的小数位
  public TextView robotGoodsNumTV;// 商品数量
  public TextView robotGoodsStateTV;//订单状态变更文字提示


  public NewRobotGoodsMessage(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public NewRobotGoodsMessage(Context context) {
    this(context, null);
  }

  @Override
  public void showMessage(SuningBaseActivity activity, MsgEntity msgEntity, ConversationEntity conversation, List<MsgEntity> conversationList, int msgPosition) {
    super.showMessage(activity, msgEntity, conversation, conversationList, msgPosition);

    SuningLog.i(TAG, "fun#handleNewRobotGoodsMessage");

    // Without a card the method returns before touching any widget, so they keep whatever an
    // earlier binding put there.
    if (msgEntity == null || msgEntity.getRobotOrderItemCard() == null) {
      return;
    }

    RobotOrderItemCard itemCard = msgEntity.getRobotOrderItemCard();

    // The state view is made visible before ViewUtils.showOrderStateView receives it along with
    // the card's status.
    ViewUtils.setViewVisibility(robotGoodsStateTV, View.VISIBLE);

    // 商品缩略图
    Meteor.with(context).loadImage(itemCard.getImage(), robotGoodsImageIV, R.drawable.default_background_band_edge_small);

    // 商品Title 相应控件
    robotGoodsNameTV.setText(itemCard.getName());

    // 价格相应控件
    if (TextUtils.isEmpty(itemCard.getPrice())) {
      robotGoodsPriceTV.setText("");
      ViewUtils.setViewVisibility(robotGoodsNameRMBTV, View.GONE);// 价格的¥
      ViewUtils.setViewVisibility(robotGoodsPriceDotTV, View.GONE);//小数点的下面的.00
    } else {
      ViewUtils.setViewVisibility(robotGoodsNameRMBTV, View.VISIBLE);
      ViewUtils.setViewVisibility(robotGoodsPriceDotTV, View.VISIBLE);
      robotGoodsNameRMBTV.setText("¥ ");
      // "128.5" shows 128 and .5. "99" has no fractional part and shows 99 and .00. "1.2.3" shows
      // only 1 and .2, because later parts are dropped.
      String[] priceStrings = itemCard.getPrice().split("\\.");
      robotGoodsPriceTV.setText(priceStrings[0]);
      String twoPriceString = "";
      if (priceStrings.length > 1) {
        twoPriceString += priceStrings[1];
      } else {
        twoPriceString += "00";
      }
      robotGoodsPriceDotTV.setText("." + twoPriceString);
    }

    // 商品数量相应控件
    String goodsNum = "x" + itemCard.getSize();
    robotGoodsNumTV.setText(goodsNum);
    ViewUtils.showOrderStateView(context, itemCard.getStatus(), robotGoodsStateTV);
  }

  @Override
  protected void findView() {
    super.findView();
    robotSeparateTV = (TextView) findViewById(R.id.robot_item_separate_tv);
    robotGoodsImageIV = (ImageView) findViewById(R.id.robot_item_goods_image_iv);
    robotGoodsNameTV = (TextView) findViewById(R.id.robot_item_goods_name);
    robotGoodsNameRMBTV = (TextView) findViewById(R.id.robot_item_goods_price_rmb);
    robotGoodsPriceTV = (TextView) findViewById(R.id.robot_item_goods_price);
    robotGoodsPriceDotTV = (TextView) findViewById(R.id.robot_item_goods_price_dot);
    robotGoodsNumTV = (TextView) findViewById(R.id.robot_item_goods_num);
    robotGoodsStateTV = (TextView) findViewById(R.id.robot_item_goods_state); //订单状态
  }

  @Override
  public int[] getMenuItems() {
    return new int[0];
  }

  @Override
  protected boolean isServerMsg() {
    return false;
  }

  @Override
  protected int getLayoutId() {
    return R.layout.item_chat_new_robot_goods_view;
  }

}
