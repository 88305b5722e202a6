/*
 * Base bubble for product card messages in group chat. showMessage parses the message's JSON
 * content into image, description, price, hot label and product type, then fills the card views.
 * It also sets a card click whose target depends on the app code: "SNXDGK" reads XDEvent and
 * "SNTZ" reads TZEvent. Recall, delete and force delete are forwarded to a BaseGroupMessageView
 * that is created anew on each showMessage. The long-press menu depends on isServerMsg, on the
 * cancel window, and on whether currentMember is a manager, so callers set currentMember before
 * the menu opens.
 */
package com.mivaro.mobile.yunxin.groupchat.groupchatview.messageview.commoditycard;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.bean.ConversationEntity;
import com.mivaro.mobile.yunxin.common.bean.MsgEntity;
import com.mivaro.mobile.yunxin.common.utils.biz.MessageUtils;
import com.mivaro.mobile.yunxin.depend.impl.YunXinConfig;
import com.mivaro.mobile.yunxin.depend.impl.YunXinDepend;
import com.mivaro.mobile.yunxin.groupchat.bean.GroupMemberEntity;
import com.mivaro.mobile.yunxin.groupchat.groupchatview.messageview.BaseGroupMessageView;
import com.mivaro.mobile.yunxin.groupchat.groupmember.GroupMemberCheckHelper;
import com.mivaro.mobile.yunxin.ui.R;
import com.mivaro.mobile.yunxin.ui.base.SuningBaseActivity;
import com.mivaro.mobile.yunxin.ui.utils.ActivityJumpUtils;
import com.mivaro.mobile.yunxin.ui.utils.ViewUtils;
import com.mivaro.mobile.yunxin.ui.utils.imageloader.YXImageUtils;
import com.mivaro.mobile.yunxin.ui.view.message.BaseStateMessageView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 商品卡片View基类
 */

public abstract class BaseCommodityCardMessageView extends BaseStateMessageView {


    public static final String TAG = "BaseCommodityCardMessageView";
    private TextView mCommodityCardDescription;
    private ImageView mCommodityCardContent;
    private View mCommodityCardPriceLayout;
    private TextView mCommodityCardPrice;
    private TextView mCommodityCardPriceDot;
    private TextView mCommodityCardHot;
    /**
     * Read only by getMenuItems, which passes it to GroupMemberCheckHelper.userIsManager to decide
     * on the extra menu item.
     */
    private GroupMemberEntity currentMember;
    /**
     * Set from outside and kept for subclasses; this class does not read it.
     */
    protected Map<String, GroupMemberEntity> mGroupMembers;
    /**
     * Recreated on every showMessage from the presenter and context of that moment. The menu
     * actions do nothing until it exists.
     */
    protected BaseGroupMessageView mBaseView;

    public BaseCommodityCardMessageView(Context context) {
        this(context, null);
    }

    public BaseCommodityCardMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    /**
     * The super call comes first so the base views are bound before the card views are looked up.
     */
    @Override
    protected void findView() {
        super.findView();
        mCommodityCardDescription = (TextView) findViewById(R.id.commodity_card_content_description);
        mCommodityCardContent = (ImageView) findViewById(R.id.commodity_card_content_img);
        mCommodityCardPriceLayout = findViewById(R.id.product_price_layout);
        mCommodityCardPrice = (TextView) findViewById(R.id.commodity_card_price);
        mCommodityCardPriceDot = (TextView) findViewById(R.id.commodity_card_price_dot);
        mCommodityCardHot = (TextView) findViewById(R.id.commodity_card_hot);
    }

    @Override
    public void showMessage(SuningBaseActivity activity, MsgEntity msg, ConversationEntity conversation, List<MsgEntity> messageList, int messagePosition) {
        super.showMessage(activity, msg, conversation, messageList, messagePosition);
        // Created before the null checks, so the menu actions have a helper even when the item is
        // hidden.
        mBaseView = new BaseGroupMessageView(mPresenter, context);
        if (mActivity == null || mMessage == null || context == null) {
            hideMsgItemView();
            return;
        }

        final String msgContent = mMessage.getMsgContent();
        SuningLog.i(TAG, "_fun#showMessage: msgContent = " + msgContent);
        // Empty content hides the item, but the method continues. The JSON parse below then fails,
        // and the catch ends the method.
        if (TextUtils.isEmpty(msgContent)) {
            hideMsgItemView();
        }

        try {
            // A long press opens the menu built from getMenuItems. Returning true consumes the
            // event, so no click follows it.
            mLayoutView.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    showMenu();
                    return true;
                }
            });

            // Fields default to empty, so a missing "content" object gives a blank card with the
            // price row hidden and no hot label.
            String productUrl = "";
            String productDescription = "";
            String productPrice = "";
            String productHot = "";
            String productType = "";

            JSONObject object = new JSONObject(msgContent);
            //解析content内容
            JSONObject contentObj = object.optJSONObject("content");
            if (contentObj != null) {
                //商品卡片图片
                productUrl = contentObj.optString("productUrl");
                //商品卡片描述文字
                productDescription = contentObj.optString("productDesc");
                //商品卡片价格
                productPrice = contentObj.optString("productPrice");
                //商品卡片热度
                productHot = contentObj.optString("productHot");
                //商品卡片类型
                productType = contentObj.optString("productType");
            }

            String xdEventType = "";
            String xdEventUrl = "";
            String tzEventType = "";
            String tzEventUrl = "";

            // Two independent click targets are read here; the app code check further down picks
            // which one is used.
            JSONObject xdEventObj = object.optJSONObject("XDEvent");
            if (xdEventObj != null) {
                xdEventType = xdEventObj.optString("type");
                xdEventUrl = xdEventObj.optString("url");
            }

            JSONObject trEventObj = object.optJSONObject("TZEvent");
            if (trEventObj != null) {
                tzEventType = trEventObj.optString("type");
                tzEventUrl = trEventObj.optString("url");
            }

            // loadImageWithDefault is given a fallback drawable for the product image.
            YXImageUtils.loadImageWithDefault(context, mCommodityCardContent, productUrl, R.drawable.default_notice_background_center);

            mCommodityCardDescription.setText(productDescription);
            if (TextUtils.isEmpty(productPrice)) {
                // INVISIBLE keeps the price row's space in the layout, whereas GONE would remove
                // it.
                mCommodityCardPriceLayout.setVisibility(View.INVISIBLE);
            } else {
                mCommodityCardPriceLayout.setVisibility(View.VISIBLE);
                // The price is split at the dot into whole and fraction views. For example, "12.5"
                // shows "12" and ".5", while "12." splits into a single part and shows "12" and
                // ".00". A price with no dot, such as "12", also shows "12" and ".00".
                if (productPrice.contains(".")) {
                    String[] prices = productPrice.split("\\.");
                    mCommodityCardPrice.setText(prices[0]);
                    if (prices.length == 1) {
                        mCommodityCardPriceDot.setText(".00");
                    } else {
                        mCommodityCardPriceDot.setText("." + prices[1]);
                    }
                } else {
                    mCommodityCardPrice.setText(productPrice);
                    mCommodityCardPriceDot.setText(".00");
                }
            }

            if (TextUtils.isEmpty(productHot)) {
                mCommodityCardHot.setVisibility(View.GONE);
            } else {
                mCommodityCardHot.setVisibility(View.VISIBLE);
                mCommodityCardHot.setText(productHot);
            }
            // Any app code other than these two leaves whatever click listener the layout already
            // has.
            if (YunXinConfig.getInstance().getAppCode().equals("SNXDGK")) {
                if (TextUtils.isEmpty(xdEventType) || TextUtils.isEmpty(xdEventUrl)) {
                    // Cleared so that a card without a target keeps no click action from an
                    // earlier binding of this view.
                    mLayoutView.setOnClickListener(null);
                } else {
                    // Copied into finals so the anonymous listener can capture them.
                    final String xdEventTypeFinal = xdEventType;
                    final String xdEventUrlFinal = xdEventUrl;
                    final String shareProductType = productType;
                    mLayoutView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // productType "2" logs a different click event id than other types,
                            // but navigation is the same for both.
                            if ("2".equals(shareProductType)) {
                                //商品卡片/用户点击商品卡片/使用此类型
                                YunXinDepend.getInstance().setCustomEvent("comclick", "pageid$@$modid$@$eleid", "14311$@$1431102$@$143110214");
                            } else {
                                //商品卡片/用户点击商品卡片/使用此类型
                                YunXinDepend.getInstance().setCustomEvent("comclick", "pageid$@$modid$@$eleid", "14311$@$1431102$@$143110209");
                            }
                            // Type "1" routes the URL as is with code "1002". Type "2" parses the
                            // URL query and routes by snstoreTypeCode and snstoreId, putting extId
                            // in front with "&" when it is present. For example,
                            // snstoreTypeCode=A, snstoreId=9 and extId=3 give code "A" and id
                            // "3&9".
                            if ("1".equals(xdEventTypeFinal)) {
                                ActivityJumpUtils.pageRouter(context, 0, "1002", xdEventUrlFinal, null);
                            } else if ("2".equals(xdEventTypeFinal)) {
                                HashMap<String, String> urlmap = analyzeUrl(xdEventUrlFinal);
                                // A URL not starting with "http" gives null, and the click does
                                // nothing.
                                if (urlmap == null) {
                                    return;
                                }
                                // A missing extId key also counts as empty, since get returns
                                // null.
                                if (TextUtils.isEmpty(urlmap.get("extId"))) {
                                    ActivityJumpUtils.pageRouter(context, 0, urlmap.get("snstoreTypeCode"), urlmap.get("snstoreId"), null);
                                } else {
                                    ActivityJumpUtils.pageRouter(context, 0, urlmap.get("snstoreTypeCode"), urlmap.get("extId") + "&" + urlmap.get("snstoreId"), null);
                                }
                            }
                        }
                    });
                }
            } else if (YunXinConfig.getInstance().getAppCode().equals("SNTZ")) {
                if (TextUtils.isEmpty(tzEventType) || TextUtils.isEmpty(tzEventUrl)) {
                    mLayoutView.setOnClickListener(null);
                } else {
                    final String tzEventTypeFinal = tzEventType;
                    final String tzEventUrlFinal = tzEventUrl;
                    mLayoutView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Type "1" routes the same way as the XD branch. Type "2" routes by
                            // the adTypeCode and adId query values instead.
                            if ("1".equals(tzEventTypeFinal)) {
                                ActivityJumpUtils.pageRouter(context, 0, "1002", tzEventUrlFinal, null);
                            } else if ("2".equals(tzEventTypeFinal)) {
                                HashMap<String, String> urlmap = analyzeUrl(tzEventUrlFinal);
                                if (urlmap == null) {
                                    return;
                                }
                                ActivityJumpUtils.pageRouter(context, 0, urlmap.get("adTypeCode"), urlmap.get("adId"), null);
                            }
                        }
                    });
                }
            }
        } catch (Throwable e) {
            // 内容解析失败时保持当前显示
        }

    }

    /**
     * Hides the time, the header and the chat bubble, so the item shows nothing.
     */
    private void hideMsgItemView() {
        ViewUtils.setViewsVisibility(View.GONE, mTimeView);
        ViewUtils.setViewsVisibility(View.GONE, mHeaderView);
        hideChatLayout();
    }

    /**
     * 解析地址后所有参数
     */
    private HashMap<String, String> analyzeUrl(String url) {
        // Returns null for a string not starting with "http" and for any exception, including a
        // null url. Otherwise the query is split into pairs; for example, "…?a=1&b" gives a→"1"
        // and b→"".
        final String urlPrefix = "http";
        final String urlStartChar = "?";
        final String urlSplitChar = "&";
        final String urlEqualChar = "=";
        try {
            if (!url.startsWith(urlPrefix)) {
                return null;
            }
            // With no "?", indexOf gives -1, so the substring starts at 0 and the whole URL is
            // parsed as parameters.
            url = url.substring(url.indexOf(urlStartChar) + 1);
            String[] urlParams = url.split(urlSplitChar);
            HashMap<String, String> urlMap = new HashMap<String, String>(4);
            for (String params : urlParams) {
                // Limit -1 keeps trailing empty parts, so "key=" maps to "". A value containing
                // "=" keeps only the text up to the next "=", and a repeated key keeps its last
                // value.
                String[] keyValues = params.split(urlEqualChar, -1);
                urlMap.put(keyValues[0], keyValues.length > 1 ? keyValues[1] : "");
            }
            return urlMap;
        } catch (Throwable e) {
            return null;
        }
    }

    public void setCurrentMember(GroupMemberEntity currentMember) {
        this.currentMember = currentMember;
    }

    public void setGroupMembers(Map<String, GroupMemberEntity> mGroupMembers) {
        this.mGroupMembers = mGroupMembers;
    }

    /**
     * Builds the long-press menu. When isServerMsg is false, id 2 is put before 1 only while
     * MessageUtils.isShowCancelOption allows recall. When it is true, managers get 5 after 1. A
     * null message gives no menu.
     */
    @Override
    public int[] getMenuItems() {
        if (mMessage != null) {
            if (!isServerMsg()) {
                if (MessageUtils.isShowCancelOption(mMessage)) {
                    return new int[]{2, 1};
                } else {
                    return new int[]{1};
                }
            } else {
                if (GroupMemberCheckHelper.userIsManager(currentMember)) {//管理员可强制删除
                    return new int[]{1, 5};
                }
                return new int[]{1};
            }
        }
        return null;
    }

    /**
     * Each menu action forwards to mBaseView with this view's current message, list, conversation
     * and activity, and does nothing before showMessage has created the helper.
     */
    @Override
    protected void forceDelete() {
        if (mBaseView != null) {
            mBaseView.forceDelete(mMessage, mActivity);
        }
    }

    @Override
    protected void confirmDelete() {
        if (mBaseView != null) {
            mBaseView.confirmDelete(mMessage, mMessageList, mCurConversation);
        }
    }

    @Override
    protected void cancel() {
        if (mBaseView != null) {
            mBaseView.cancel(mActivity, mMessage);
        }
    }

    /**
     * The fallback is the same drawable that BaseGroupMessageView returns, so the result does not
     * change once showMessage has run.
     */
    @Override
    protected int getDefaultHeaderRes() {
        if (mBaseView != null) {
            return mBaseView.getDefaultHeadRes();
        }
        return R.drawable.icon_default_contact_head;
    }
}
