/*
 * Shows a product card in chat, splitting a numeric price into a yuan sign, an integer part and a
 * fraction part. showMessage stores the message's products info for the click handler, formats the
 * price, picks an image URL and loads it. Tapping the send button asks the presenter to send the
 * product link. Tapping the card body calls the activity's back navigation. The top margin is 10dp
 * at position 0 and 20dp otherwise.
 */
package com.mivaro.mobile.yunxin.ui.view.message.product;

import android.content.Context;
import android.support.annotation.CallSuper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.mobile.ebuy.snsdk.meteor.Meteor;
import com.mivaro.mobile.yunxin.common.bean.ConversationEntity;
import com.mivaro.mobile.yunxin.common.bean.MsgEntity;
import com.mivaro.mobile.yunxin.common.bean.ProductsInfoEntity;
import com.mivaro.mobile.yunxin.common.helper.switcher.YxSwitchManager;
import com.mivaro.mobile.yunxin.common.utils.common.DimenUtils;
import com.mivaro.mobile.yunxin.ui.R;
import com.mivaro.mobile.yunxin.ui.base.SuningBaseActivity;
import com.mivaro.mobile.yunxin.ui.utils.ChatUtils;
import com.mivaro.mobile.yunxin.ui.utils.ViewUtils;
import com.mivaro.mobile.yunxin.ui.view.message.BaseMessageView;
import com.mivaro.service.ebuy.utils.ImageUrlBuilder;

import java.util.List;
import java.util.regex.Pattern;

/**
 * Description : 商品卡片消息视图
 */
public class CardFromProductMessageView extends BaseMessageView implements View.OnClickListener {
    private ImageView mGoodsImage;
    private TextView mProductName, mProductPrice,mProductPriceDot, mProductPriceRMB;
    private View mContentView;
    /**
     * Kept from the last bind that had products info; onClick reads it to send the product link.
     */
    private ProductsInfoEntity mProductsInfo;
    
    public CardFromProductMessageView(Context context) {
        this(context, null);
    }

    public CardFromProductMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_chat_from_goods_view;
    }

    @Override
    @CallSuper
    protected void findView() {
        super.findView();
        mGoodsImage = (ImageView) findViewById(R.id.goods_image);
        mProductName = (TextView) findViewById(R.id.product_name);
        mProductPrice = (TextView) findViewById(R.id.product_price);
        mProductPriceDot = (TextView) findViewById(R.id.product_price_dot);
        mProductPriceRMB = (TextView) findViewById(R.id.product_price_Y);
        mContentView = findViewById(R.id.goods_info);
        mContentView.setOnClickListener(this);
        findViewById(R.id.product_bt).setOnClickListener(this);
    }

    @Override
    protected boolean isServerMsg() {
        return mMessage != null && mMessage.isReceiveMsg();
    }

    @Override
    public void showMessage(SuningBaseActivity activity, MsgEntity message, ConversationEntity conversation, List<MsgEntity> msgList, final int position) {
        super.showMessage(activity, message, conversation, msgList, position);
        resetTopMargin(mPosition == 0);
        if (mMessage == null || message.getProductsInfo() == null) {
            return;
        }

        mProductsInfo = message.getProductsInfo();
        mProductName.setText(mProductsInfo.getGoodsName());
        String goodsPrice = ChatUtils.getGoodsPrice(mProductsInfo.getGoodsPrice());
        // There are three price cases: an empty price shows nothing, a string that is not a price
        // is shown whole without sign or fraction, and a numeric price is split into parts.
        if (TextUtils.isEmpty(goodsPrice)) {
            mProductPrice.setText("");
            ViewUtils.setViewVisibility(mProductPriceRMB, View.GONE);
            ViewUtils.setViewVisibility(mProductPriceDot, View.GONE);
        } else if(!isPrice(goodsPrice)) {
            mProductPrice.setText(goodsPrice);
            ViewUtils.setViewVisibility(mProductPriceRMB, View.GONE);
            ViewUtils.setViewVisibility(mProductPriceDot, View.GONE);
        }else {
            ViewUtils.setViewVisibility(mProductPriceRMB, View.VISIBLE);
            ViewUtils.setViewVisibility(mProductPriceDot, View.VISIBLE);
            mProductPriceRMB.setText("\u00a5 "); //设置人民币符号
            // The yuan sign is drawn by its own view, so it is removed from the number first.
            if (goodsPrice.indexOf("\u00a5") != -1) {
                goodsPrice = goodsPrice.replace("\u00a5", "");
            }
            // For example, "¥12.5" becomes "12.5" and shows as "12" and ".5", while "30" has no
            // fraction part and shows ".00". The fraction is not padded, and "15." also shows
            // ".00" because split drops the trailing empty string.
            String[] split = goodsPrice.split("\\.");
            mProductPrice.setText(split[0]);
            String dot = "00";
            if(split.length > 1){
                dot = split[1];
            }
            mProductPriceDot.setText("." + dot);
        }

        String sc = mProductsInfo.getSc();
        String url = "";
        // The switch decides whether the image URL carried in the products info is tried first; if
        // the switch is off or that URL is empty, a URL is built from the product number instead.
        if (YxSwitchManager.getInstance().getNeedProductUrlSwitch(context)) {
            url = mProductsInfo.getGoodsImage();
        }
        if (TextUtils.isEmpty(url)) {
            // For product types temai, HWG and LY the builder gets the groupmember value, and for
            // all others the sc value; either one falls back to "0000000000" when empty.
            if ("temai".equals(mProductsInfo.getProductType())
                    || "HWG".equals(mProductsInfo.getProductType())||"LY".equals(mProductsInfo.getProductType())) {
                url = ImageUrlBuilder.buildImgMoreURI(mProductsInfo.getPno(), TextUtils.isEmpty(mProductsInfo.getGroupmember()) ? "0000000000" : mProductsInfo.getGroupmember(), 1, 100);
            } else {
                url = ImageUrlBuilder.buildImgMoreURI(mProductsInfo.getPno(), TextUtils.isEmpty(sc) ? "0000000000" : sc, 1, 100);
            }
        }
        if (context != null) {
            Meteor.with(context).loadImage(url, mGoodsImage, R.drawable.default_background_band_edge_small);
        }
    }

    private void resetTopMargin(boolean isFirstOrder) {
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) mContentView.getLayoutParams();
        if(isFirstOrder) {
            lp.topMargin = DimenUtils.dip2px(getContext(), 10);
        } else {
            lp.topMargin = DimenUtils.dip2px(getContext(), 20);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the send button is singled out; the other registered view, the goods info area,
        // triggers back navigation.
        int vid = v.getId();
        if (vid == R.id.product_bt) {
            if (mPresenter != null && mProductsInfo != null) {
                // This needs an earlier bind with products info; before that, the tap does
                // nothing.
                mPresenter.sendGoodsLinkMsg(mProductsInfo.getGoodsUrl());
            }
        } else {
            if (mActivity != null) {
                mActivity.onBackPressed();
            }
        }
    }

    /**
     * 判断接口返回的字符串是否为价格（正数类型）
     */
    private boolean isPrice(String str){
        try {
            // The pattern accepts an optional yuan sign, then either 0 or an integer with no
            // leading zero, then an optional point with up to two digits. "¥0.99" and "15." match,
            // while "015", "1.234" and "-3" do not.
            String regex = "^(\u00a5)?(([1-9]\\d*)|([0]))(\\.(\\d){0,2})?$";
            Pattern pattern = Pattern.compile(regex);
            return pattern.matcher(str).matches();
        }catch (Exception e){
            return false;
        }
    }
}
