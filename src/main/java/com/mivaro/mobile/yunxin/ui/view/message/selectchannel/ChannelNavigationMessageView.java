/*
 * Renders a server message that offers a grid of business sub-channels and routes the chat to the
 * one the user taps. showMessage takes the channel list from the message's biz-info entity or,
 * failing that, parses the message content as JSON. It then builds an adapter over that list, sets
 * the title, hint and expand row by the message's code type, and sizes the grid to fit its rows.
 * The expand/collapse state lives in the adapter and is copied onto the message so it survives
 * rebinding. A tap runs fragmentJump, which picks robot or human style and calls goChat to rewrite
 * the activity's intent before switching the chat fragment.
 */
package com.mivaro.mobile.yunxin.ui.view.message.selectchannel;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.google.gson.Gson;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.bean.ChannelBizInfoEntity;
import com.mivaro.mobile.yunxin.common.bean.ChannelItemEntity;
import com.mivaro.mobile.yunxin.common.bean.ConversationEntity;
import com.mivaro.mobile.yunxin.common.bean.MsgEntity;
import com.mivaro.mobile.yunxin.common.utils.biz.ConversationUtils;
import com.mivaro.mobile.yunxin.common.utils.common.DimenUtils;
import com.mivaro.mobile.yunxin.depend.impl.YunXinDepend;
import com.mivaro.mobile.yunxin.ui.R;
import com.mivaro.mobile.yunxin.ui.activity.IChatActivityHandleFragment;
import com.mivaro.mobile.yunxin.ui.base.SuningBaseActivity;
import com.mivaro.mobile.yunxin.ui.utils.ViewUtils;
import com.mivaro.mobile.yunxin.ui.view.common.XChildGridView;
import com.mivaro.mobile.yunxin.ui.view.message.BaseHeaderMessageView;

import java.util.List;

/**
 * 例如：售后业务。
 */

public class ChannelNavigationMessageView extends BaseHeaderMessageView implements View.OnClickListener {
    private static final String TAG = "ChannelNavigationMessageView";
    protected TextView mTitle;
    protected TextView mHint;
    protected XChildGridView mChildGridView;
    //业务子渠道列表
    protected List<ChannelItemEntity> mChannelList;
    protected ChannelNavigationViewAdapter mAdapter;
    private TextView bottomTextView;
    private View bottomView;
    private LinearLayout mMoreLayout;
    //分割线
    private View bottomLine;
    /**
     * Message bound last; showMessage compares it by reference to decide whether the cached list
     * and adapter still belong to the message being shown.
     */
    private MsgEntity mMessage;

    public ChannelNavigationMessageView(Context context) {
        this(context, null);
    }

    public ChannelNavigationMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_chat_channel_navigation_view;
    }

    @Override
    protected void findView() {
        super.findView();
        mTitle = (TextView) findViewById(R.id.channel_navigation_view_title);
        mHint = (TextView) findViewById(R.id.channel_navigation_view_hint);
        mChildGridView = (XChildGridView) findViewById(R.id.channel_xchildview);
        mMoreLayout = (LinearLayout) findViewById(R.id.chat_after_sale_business_more);
        bottomTextView = (TextView) findViewById(R.id.chat_after_sale_business_more_text);
        bottomView = findViewById(R.id.chat_after_sale_business_more);
        bottomLine = findViewById(R.id.chat_after_sale_business_line);
        // The single listener on the more row; onClick toggles the adapter's show-more flag and
        // the button's label.
        bottomView.setOnClickListener(this);

    }

    @Override
    public void showMessage(final SuningBaseActivity activity, MsgEntity message, ConversationEntity conversationEntity, List<MsgEntity> msgItems, int position) {
        super.showMessage(activity, message, conversationEntity, msgItems, position);

        // Any missing input or view leaves the row exactly as the previous bind left it, with no
        // list, adapter or listener changes.
        if (context == null || message == null || mActivity == null || msgItems == null || conversationEntity == null || mChildGridView == null) {

            return;
        }

        // Only a different message object drops the cached list and adapter; rebinding the same
        // object keeps both, so an expanded grid stays expanded.
        if (mMessage != message) {
            mChannelList = null;
            mAdapter = null;
        }
        mMessage = message;
        if (mChannelList == null || mChannelList.isEmpty()) {
            //解析下行短连接长连接后台传参数
            getData(message.getChannelBizInfoEntity());
            //解析下行历史消息后台传参数
            if ((mChannelList == null || mChannelList.isEmpty()) && !TextUtils.isEmpty(message.getMsgContent())) {
                // The JSON content is parsed only when the biz-info entity gave no channels; a
                // parse error is logged and leaves the list empty, so the method returns below.
                try {
                    Gson gson = new Gson();
                    ChannelBizInfoEntity channelBizInfo = gson.fromJson(message.getMsgContent(), ChannelBizInfoEntity.class);
                    getData(channelBizInfo);
                } catch (Exception e) {
                    SuningLog.e(TAG, "_fun#showMessage: " + e);
                }
            }
        }

        // With no channels nothing is wired up or shown.
        if (mChannelList == null || mChannelList.isEmpty()) {

            return;
        }
        // The adapter is created once per message and keeps a reference to this list instance.
        // Later calls for the same message reuse it as it is.
        if (mAdapter == null) {
            mAdapter = new ChannelNavigationViewAdapter(context, mChannelList);
        }
        // The listener is replaced on every bind and reads mChannelList at click time rather than
        // at bind time.
        mChildGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Ignores positions outside the list; for example, with 4 channels only 0 to 3
                // pass.
                if (position < 0 || position > mChannelList.size() - 1) {
                    return;
                }
                if (mChildGridView != null) {
                    // Disabling the grid for 500 ms drops further taps in that window, so a quick
                    // double tap routes only once.
                    mChildGridView.setEnabled(false);
                }
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mChildGridView != null) {
                            mChildGridView.setEnabled(true);
                        }
                    }
                }, 500);

                ChannelItemEntity channelItemEntity = mChannelList.get(position);
                if (channelItemEntity != null) {
                    // The click is reported with the item's page code before navigation starts.
                    YunXinDepend.getInstance().setClickEvent(channelItemEntity.getPageCode());
                    fragmentJump(channelItemEntity);
                }
            }
        });

        String msgTitle = message.getChannelNavigationTips();
        // The code type from the second content field picks the layout; any value other than 1, 2
        // or 3 leaves the title, hint, more row and adapter flag as the layout or an earlier bind
        // set them.
        String codeType = message.getMsgContent1();
        if ("1".equals(codeType)) {       //无需获取商品订单codeType 为  1， 全部业务列表
            // 标题为  请选择您要咨询的业务
            msgTitle = TextUtils.isEmpty(msgTitle) ? "请选择您要咨询的业务" : msgTitle;
            ViewUtils.setViewText(mTitle, msgTitle);
            //隐藏提示
            ViewUtils.setViewText(mHint, "");
            ViewUtils.setViewVisibility(mHint, View.GONE);
            //取消 展开/收起按钮
            mAdapter.setShowMore(true);
            ViewUtils.setViewVisibility(mMoreLayout, View.GONE);
            ViewUtils.setViewVisibility(bottomLine, View.GONE);
        } else if ("2".equals(codeType)) {

            //codeType为  2 标题为 请选择您要咨询的业务，您也可以直接输入内容发起咨询
            msgTitle = TextUtils.isEmpty(msgTitle) ? "请选择您要咨询的业务，您也可以直接输入内容发起咨询" : msgTitle;
            ViewUtils.setViewText(mTitle, msgTitle);
            //隐藏提示
            ViewUtils.setViewText(mHint, "");
            ViewUtils.setViewVisibility(mHint, View.GONE);
            //取消 展开/收起按钮
            mAdapter.setShowMore(true);
            ViewUtils.setViewVisibility(mMoreLayout, View.GONE);
            ViewUtils.setViewVisibility(bottomLine, View.GONE);
        } else if ("3".equals(codeType)) {

            //codeType为  3 标题为 商品相关问题可直接在下方输入，提示为“您也可以选择其他业务：”，可展开/收起
            msgTitle = TextUtils.isEmpty(msgTitle) ? "商品相关问题可直接在下方输入" : msgTitle;
            ViewUtils.setViewText(mTitle, msgTitle);
            ViewUtils.setViewText(mHint, "您也可以选择其他业务：");
            ViewUtils.setViewVisibility(mHint, View.VISIBLE);

            //判断子渠道个数
            if (mChannelList.size() <= 3) {     //小于等于3时，取消 展开/收起按钮
                ViewUtils.setViewVisibility(mMoreLayout, View.GONE);
                ViewUtils.setViewVisibility(bottomLine, View.GONE);
            } else {  //多于3个时，显示 展开/收起按钮
                ViewUtils.setViewVisibility(mMoreLayout, View.VISIBLE);
                // Restores the state onClick saved on the message, so a row rebound after
                // scrolling keeps the user's choice.
                mAdapter.setShowMore(mMessage.isChannelNavigationShowMoreFlag());
                if (mAdapter.isShowMore()) {
                    updateSpreadBottom();
                } else {
                    updateRetractBottom();
                }
            }
        }

        // The adapter must be set first because changeGridViewHeight reads it back from the grid.
        mChildGridView.setAdapter(mAdapter);
        // 3 is the column count the height calculation steps by; it must match the grid's columns
        // or rows are miscounted.
        changeGridViewHeight(mChildGridView, 3);
    }

    /**
     * 解析消息原文
     */
    private void getData(ChannelBizInfoEntity channelBizInfo) {
        // Leaves mChannelList untouched when either level is null; otherwise replaces it with the
        // item list, which may itself be null or empty.
        if (channelBizInfo != null) {
            if (channelBizInfo.getChannelInfoEntity() != null) {
                mChannelList = channelBizInfo.getChannelInfoEntity().getChannelItemList();
            }
        }
    }

    /**
     * 按行测量子项高度，将GridView高度设为所有行的总高度，以显示全部内容
     *
     * @param gridView    要调整高度的GridView
     * @param columnCount 每行的列数
     */
    private void changeGridViewHeight(GridView gridView, int columnCount) {
        if (gridView == null) {
            return;
        }
        ListAdapter adapter = gridView.getAdapter();
        if (adapter == null) {
            return;
        }
        int totalHeight = 0;
        // Steps by columnCount so only the first item of each row is measured and its height
        // counts for the whole row; 7 items in 3 columns measures items 0, 3 and 6, giving three
        // rows.
        for (int i = 0; i < adapter.getCount(); i += columnCount) {
            View listItem = adapter.getView(i, null, gridView);
            // A spec of 0 is UNSPECIFIED, so each item reports its natural height regardless of
            // the grid's width.
            listItem.measure(0, 0); // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }
        ViewGroup.LayoutParams params = gridView.getLayoutParams();
        params.height = totalHeight;
        // The cast needs the parent to supply margin-capable layout params; margins are then
        // cleared so only the summed row height applies.
        ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) params;
        mlp.setMargins(0, 0, 0, 0);
        gridView.setLayoutParams(params);
    }

    /**
     * Expanded state: the label reads collapse with an up arrow; bounds of 8 by 4 dp are set
     * because setCompoundDrawables draws a drawable with the bounds it already has.
     */
    private void updateSpreadBottom() {
        bottomTextView.setText("收起");
        Drawable dropdown = ContextCompat.getDrawable(context, R.drawable.icon_up_arrow);
        dropdown.setBounds(0, 0, DimenUtils.dip2px(context, 8), DimenUtils.dip2px(context, 4));
        bottomTextView.setCompoundDrawables(null, null, dropdown, null);
    }

    /**
     * Collapsed counterpart of updateSpreadBottom, with a down arrow of the same size.
     */
    private void updateRetractBottom() {
        bottomTextView.setText("展开");
        Drawable dropdown = ContextCompat.getDrawable(context, R.drawable.icon_down_arrow);
        dropdown.setBounds(0, 0, DimenUtils.dip2px(context, 8), DimenUtils.dip2px(context, 4));
        bottomTextView.setCompoundDrawables(null, null, dropdown, null);
    }

    @Override
    public int[] getMenuItems() {
        return null;
    }

    @Override
    protected boolean isServerMsg() {
        return true;
    }

    @Override
    public void onClick(View v) {
        //点击更多
        if (mAdapter.isShowMore()) {
            mAdapter.setShowMore(false);
            updateRetractBottom();
        } else {
            mAdapter.setShowMore(true);
            updateSpreadBottom();
        }
        //存储动作
        mMessage.setChannelNavigationShowMoreFlag(mAdapter.isShowMore());

        //刷新聊天布局
        if (mPresenter != null) {
            // The grid's height is recalculated only in showMessage, so the new item count shows
            // once the chat is refreshed and the row rebound.
            mPresenter.refreshChatFragment();
        }
    }

    /**
     * 切换页面
     */
    protected void fragmentJump(ChannelItemEntity channelItemEntity) {
        SuningLog.i(TAG, "_fun#fragmentJump ChannelItemEntity : " + channelItemEntity);
        if (channelItemEntity == null) {
            return;
        }

        // navModel 2 is forced routing, where the style depends on the presenter's order code and
        // order info, the item's navOpenSelect and isSuper; any other navModel uses human style
        // unless the item is the current conversation.
        if ("2".equals(channelItemEntity.getNavModel())) {
            //强制路由的场景
            if (!mPresenter.hasOrderCode()) {
                //无orderCode
                if (mPresenter != null ? mPresenter.hasOrder() : false) {
                    //navModel为2且无orderCode，有购买信息
                    if ("1".equals(channelItemEntity.getNavOpenSelect())) {
                        //路由到二级选单业务
                        if (mPresenter != null) {
                            // With order info, no order code and navOpenSelect 1, routing goes
                            // through the presenter's order flow instead of goChat.
                            mPresenter.order(channelItemEntity);
                        }
                    } else {
                        //直接路由到导航
                        if (mPresenter.isSuper()) {
                            //使用人工样式
                            goChat(channelItemEntity, false);
                        } else {
                            //使用机器人样式
                            goChat(channelItemEntity, true);
                        }
                    }
                } else {
                    //navModel为2且无orderCode，没有购买信息，判断方式同无渠道方式
                    goChat(channelItemEntity, false);
                }

            } else {
                //navModel为2且有orderCode
                if (mPresenter.isSuper()) {
                    //使用人工样式
                    goChat(channelItemEntity, false);
                } else {
                    //使用机器人样式
                    goChat(channelItemEntity, true);
                }

            }

        } else {
            //非强制路由的场景
            if (ConversationUtils.checkIsSameCurConversation(mPresenter.getCurConversation(), channelItemEntity)) {
                // Tapping the channel already open only shows a toast and skips navigation.
                mPresenter.displayToast("您已经在这里啦~");
                return;
            }
            goChat(channelItemEntity, false);

        }
    }

    /**
     * 跳转导航页面
     *
     * @param channelItemEntity 要跳转的子渠道
     * @param isRobo            是否跳转至智能机器人样式的导航页面 true/是 false/否
     */
    protected void goChat(ChannelItemEntity channelItemEntity, boolean isRobo) {
        // Click analytics are sent only when all three codes are present, joined by the $@$
        // separator to match the three-part key; page P, block B and element E give P$@$B$@$E.
        if (!TextUtils.isEmpty(channelItemEntity.getPageCode()) && !TextUtils.isEmpty(channelItemEntity.getBlockCode())
                && !TextUtils.isEmpty(channelItemEntity.getElementCode())) {
            StringBuilder value = new StringBuilder(channelItemEntity.getPageCode());
            value.append("$@$");
            value.append(channelItemEntity.getBlockCode());
            value.append("$@$");
            value.append(channelItemEntity.getElementCode());
            SuningLog.i(TAG, "values=" + value.toString());
            YunXinDepend.getInstance().setCustomEvent("comclick", "pageid$@$modid$@$eleid", value.toString());
        }
        String imGroupId = channelItemEntity.getChannelId();
        SuningLog.i(TAG, "handAfterSaleBusinessMessage channel id : " + imGroupId);

        // Navigation rewrites extras on the activity's existing intent; they are all set before
        // showChatFragment switches the fragment.
        Intent intent = mActivity.getIntent();
        if (intent != null) {
            if (isRobo) {
                // In robot style the group id is passed only when the current conversation's
                // channel type is 2; otherwise an empty id is sent with the item's service code.
                if ("2".equals(mCurConversation.getChannelType())) {
                    intent.putExtra("gId", imGroupId);
                } else {
                    intent.putExtra("gId", "");
                }
                intent.putExtra("navServiceCode", channelItemEntity.getNavServiceCode());
                intent.putExtra("routeModel", "1");
            } else {
                intent.putExtra("gId", imGroupId);
            }
            intent.putExtra("isFromChannel", true);
            intent.putExtra("mContent", "");
            // comeFrompage is reset to default unless specialService was 1; specialService is then
            // cleared, so later jumps always reset comeFrompage.
            if (!"1".equals(intent.getStringExtra("specialService"))) {
                intent.putExtra("comeFrompage", "default");
            }
            intent.putExtra("specialService", "");
            // An empty group id, as robot style gives outside channel type 2, selects interface
            // type 2; any other id selects 1.
            intent.putExtra("serverInterfaceType", TextUtils.isEmpty(imGroupId) ? "2" : "1");

            ((IChatActivityHandleFragment) mActivity).showChatFragment();
        } else {
            SuningLog.w(TAG, "handAfterSaleBusinessMessage mActivity.getIntent() is null");
        }
    }
}
