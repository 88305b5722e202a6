/*
 * Base for chat message views that show a list of products. The six-argument showMessage stores
 * the product list and then calls the standard showMessage, which builds a fresh adapter from it.
 * Called directly, the standard overload reuses whatever list was stored last. Taps on a list row
 * or an adapter item open that product's page, and long presses on either open the message menu.
 * Any layout a subclass uses must contain a CommodityListView with id iv_commodity, because
 * findView casts it and attaches listeners.
 */
package com.mivaro.mobile.yunxin.ui.view.message.product;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;

import com.mivaro.mobile.yunxin.common.bean.ConversationEntity;
import com.mivaro.mobile.yunxin.common.bean.MsgEntity;
import com.mivaro.mobile.yunxin.common.bean.ProductEntity;
import com.mivaro.mobile.yunxin.common.utils.biz.MessageUtils;
import com.mivaro.mobile.yunxin.depend.impl.YunXinDepend;
import com.mivaro.mobile.yunxin.ui.R;
import com.mivaro.mobile.yunxin.ui.base.SuningBaseActivity;
import com.mivaro.mobile.yunxin.ui.utils.ActivityJumpUtils;
import com.mivaro.mobile.yunxin.ui.view.CommodityListView;
import com.mivaro.mobile.yunxin.ui.view.message.BaseStateMessageView;

import java.util.List;

public abstract class BaseProductProjectionMessageView extends BaseStateMessageView
        implements AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener,
        CommodityProjectionAdapter.OnCommodityItemClickListener {

    /**
     * Set only by the six-argument showMessage and may be null; read by the adapter and by
     * goToGoodsPage.
     */
    private List<ProductEntity> mProductEntityList;

    protected CommodityListView mIvCommodity;

    public BaseProductProjectionMessageView(Context context) {
        this(context, null);
    }

    public BaseProductProjectionMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void findView() {
        super.findView();
        mIvCommodity = (CommodityListView) findViewById(R.id.iv_commodity);
        mIvCommodity.setOnItemLongClickListener(this);
        mIvCommodity.setOnItemClickListener(this);
    }

    public void showMessage(SuningBaseActivity activity, MsgEntity message, ConversationEntity conversation, List<MsgEntity> msgList, final int position, List<ProductEntity> mProductEntityList) {
        this.mProductEntityList = mProductEntityList;
        showMessage(activity, message, conversation, msgList, position);
    }

    @Override
    public void showMessage(SuningBaseActivity activity, MsgEntity message, ConversationEntity conversation, List<MsgEntity> msgList, final int position) {
        super.showMessage(activity, message, conversation, msgList, position);
        if (mMessage == null) {
            return;
        }
        // A new adapter is created on every bind, and it gets isServerMsg from the subclass. The
        // item click listener is registered after the adapter is attached.
        CommodityProjectionAdapter adapter = new CommodityProjectionAdapter(mActivity, context, mProductEntityList, isServerMsg());
        mIvCommodity.setAdapter(adapter);
        adapter.setItemClickListener(this);
    }


    @Override
    public void onClick(int position) {
        goToGoodsPage(position);
    }

    @Override
    public boolean onLongClick(View view, int option) {
        showMenu();
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long option) {
        goToGoodsPage(position);
    }

    /**
     * 商品跳转
     *
     * @param position Item index
     */
    private void goToGoodsPage(int position) {
        // The analytics event is sent before the guards, so it is recorded even when no page
        // opens.
        YunXinDepend.getInstance().setCustomEvent("comclick", "pageid$@$modid$@$eleid", "14306$@$1430600$@$143060006");
        if (mActivity == null || mProductEntityList == null) {
            return;
        }
        // position indexes the stored list directly, so it must come from the same list the
        // adapter was built with.
        ProductEntity product = mProductEntityList.get(position);
        if (product == null || TextUtils.isEmpty(product.getGUrl())) {
            return;
        }
        ActivityJumpUtils.jumpPageRouter(mActivity.that, product.getGUrl());
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        showMenu();
        return true;
    }

    @Override
    public int[] getMenuItems() {
        if (mMessage != null) {
            if (isChatFragment()) {
                // In a chat fragment, a message that passes isShowCancelOption and has chat type
                // "1" gets item 2 instead of item 1. Every other non-null message gets items 0 and
                // 1, and a null message gives null.
                if (MessageUtils.isShowCancelOption(mMessage) && "1".equals(mMessage.getChatType())) {
                    return new int[]{0,
                            2};
                } else {
                    return new int[]{0,
                            1};
                }
            } else {
                return new int[]{0, 1};
            }
        }
        return null;
    }

    @Override
    protected String getMenuCopyText() {
        // Copies the message's raw content text rather than any product detail.
        return mMessage.getMsgContent();
    }
}
