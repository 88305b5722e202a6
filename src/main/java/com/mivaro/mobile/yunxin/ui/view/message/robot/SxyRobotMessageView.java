/*
 * Renders one pre-sale robot chat message: styled text at the top and, under it, either a
 * transfer-channel entry or a horizontal list, picked by the template code. findView binds the
 * views, and showMessage fills them from the mMessage it reads after super.showMessage. The
 * channel entry sends a transfer request through sxyTransferOtherChannel. On success it strips the
 * channel list from the stored message and switches the chat to the chosen channel. The channel,
 * filter and product lists all draw into the same RecyclerView fields, and each bind replaces
 * their layout manager and adapter.
 */
package com.mivaro.mobile.yunxin.ui.view.message.robot;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.mivaro.mobile.ebuy.snsdk.meteor.Meteor;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.bean.ConversationEntity;
import com.mivaro.mobile.yunxin.common.bean.MsgEntity;
import com.mivaro.mobile.yunxin.common.bean.robot.RobotMsgTemplate;
import com.mivaro.mobile.yunxin.common.network.logical.TransferChatByChannelProcessor;
import com.mivaro.mobile.yunxin.common.service.im.manager.ConnectionManager;
import com.mivaro.mobile.yunxin.common.utils.biz.MessageUtils;
import com.mivaro.mobile.yunxin.depend.impl.YunXinDepend;
import com.mivaro.mobile.yunxin.ui.R;
import com.mivaro.mobile.yunxin.ui.base.SuningBaseActivity;
import com.mivaro.mobile.yunxin.ui.base.YXChatPresenter;
import com.mivaro.mobile.yunxin.ui.utils.ViewUtils;
import com.mivaro.mobile.yunxin.ui.view.message.BaseHeaderMessageView;
import com.mivaro.mobile.yunxin.ui.view.textview.EmojiTextView;

import java.util.List;

/**
 * 售前机器人消息视图
 */

public class SxyRobotMessageView extends BaseHeaderMessageView {
    /**
     * Log tag passed to every SuningLog call in this class.
     */
    private String TAG = "SxyRobotMessageView";
    private EmojiTextView robotContentTV;

    /**
     * Three-column grid that holds each channel after the first.
     */
    public RecyclerView robotSxyChannelRV;
    /**
     * Shared by the filter, product-share and sale-product lists; it is hidden when a channel
     * template is shown.
     */
    private RecyclerView robotSxyRV;

    /**
     * Container for the channel entry; its click listener transfers to the first channel.
     */
    private LinearLayout robotSxyChannelLL;

    public SxyRobotMessageView(Context context) {
        this(context, null);
    }

    public SxyRobotMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_chat_sxy_robot_view;
    }

    /**
     * Binds the views by id from the layout of getLayoutId. The casts fail if an id is bound to
     * another view type, and any id missing from the layout leaves its field null, which later
     * code partly guards against.
     */
    @Override
    protected void findView() {
        super.findView();
        robotContentTV = (EmojiTextView) findViewById(R.id.robot_item_chat_content_tv);
        robotSxyRV = (RecyclerView) findViewById(R.id.sxy_recycler_view);
        robotSxyChannelLL = (LinearLayout) findViewById(R.id.channel_layout);//渠道入口布局
        robotSxyFistChannelLL = (LinearLayout) findViewById(R.id.first_channel_ll);//第一个渠道布局
        robotSxyFistChannelIV = (ImageView) findViewById(R.id.first_channel_iv);//第一个渠道图标
        robotSxyFistChannelTV = (TextView) findViewById(R.id.first_channel_tv);//第一个渠道名字
        robotSxyChannelRV = (RecyclerView) findViewById(R.id.sxy_channel_recycler_view);//其他渠道列表
    }

    /**
     * These fields are assigned in findView, even though they are declared below it.
     */
    private LinearLayout robotSxyFistChannelLL;// 第一个渠道布局
    private ImageView robotSxyFistChannelIV;// 第一个渠道图标
    private TextView robotSxyFistChannelTV;// 第一个渠道名字

    /*
     * 机器人视图显示
     */
    @Override
    public void showMessage(SuningBaseActivity activity, MsgEntity msgEntity, ConversationEntity conversationEntity, List<MsgEntity> msgEntities, int position) {
        // Returns without drawing unless the message exists, is a pre-sale robot message,
        // isServerMsg holds (always true here) and MessageUtils accepts the list and position. If
        // the template or its dialog is null, nothing below runs.
        super.showMessage(activity, msgEntity, conversationEntity, msgEntities, position);
        if (this.mMessage == null || !this.mMessage.isSxyRobotMsg()
                || !isServerMsg() || !MessageUtils.checkMsgListParams(msgEntities, position)) {
            return;
        }

        RobotMsgTemplate robotMsgTemplate = this.mMessage.getRobotMsgTemplate();
        if (robotMsgTemplate != null && robotMsgTemplate.getDialog() != null) {
            String code = robotMsgTemplate.getTemplateCode();
            RobotMsgTemplate.Dialog dialog = robotMsgTemplate.getDialog();
            //文本数据显示
            List<RobotMsgTemplate.StrObj> strObjList = dialog.getContent();
            // Text is drawn only when MessageUtils finds a usable text segment and the content
            // view was bound.
            if (!MessageUtils.isRobotStrObjListEmpty(strObjList)) {
                if (robotContentTV != null) {
                    this.handlerNewRobotTextContent(mActivity, context, strObjList, robotContentTV, this.mPresenter);
                }
            }

            //列表数据展示
            if ("1013".equals(code)) {//转接渠道
                // Code 1013 draws the channel entry; showChannelList also hides robotSxyRV itself.
                showChannelList(dialog);
            } else {
                // Every other code hides the channel block. If the shared list view was never
                // bound, nothing more is drawn.
                ViewUtils.setViewVisibility(robotSxyChannelLL, View.GONE);
                if (robotSxyRV == null) {
                    return;
                }
                // The list view is made visible before the code is checked. A code other than
                // 1015, 1016 or 1017 leaves it visible and sets no new adapter on it.
                ViewUtils.setViewVisibility(robotSxyRV, View.VISIBLE);
                if ("1015".equals(code)) {//筛选列表
                    showFilterList(dialog);
                } else if ("1016".equals(code)) {//商品分享
                    showProductList(dialog);
                } else if ("1017".equals(code)) {//售前商品列表
                    showSaleProductList(dialog);
                }
            }
        }
    }


    /**
     * Shows the first channel in the fixed layout and the rest in the grid. With four channels,
     * index 0 fills the first-channel layout and indices 1 to 3 fill one grid row of three. A null
     * or empty list hides the whole block.
     */
    private void showChannelList(RobotMsgTemplate.Dialog dialog) {
        if (dialog == null) {
            return;
        }
        ViewUtils.setViewVisibility(robotSxyRV, View.GONE);
        List<RobotMsgTemplate.ChannelObj> channelList = dialog.getChannelList();
        if (channelList == null || channelList.size() <= 0) {
            ViewUtils.setViewVisibility(robotSxyChannelLL, View.GONE);
            return;
        }

        // The first element may be null. In that case only the first-channel layout is hidden, and
        // the grid is still filled.
        final RobotMsgTemplate.ChannelObj channelObj = channelList.get(0);
        ViewUtils.setViewVisibility(robotSxyChannelLL, View.VISIBLE);

        if (channelObj == null) {
            ViewUtils.setViewVisibility(robotSxyFistChannelLL, View.GONE);
        } else {
            ViewUtils.setViewVisibility(robotSxyFistChannelLL, View.VISIBLE);
            ViewUtils.setViewText(robotSxyFistChannelTV, channelObj.getName());

            if (!TextUtils.isEmpty(channelObj.getImage()) && robotSxyFistChannelIV != null) {
                Meteor.with(context).loadImage(
                        channelObj.getImage(), robotSxyFistChannelIV,
                        R.drawable.icon_channel_item_default);
            }

            // The listener goes on the whole channel container. It is cleared when the channel has
            // no event, so a listener from an earlier bind of this view cannot fire for the wrong
            // channel.
            if (channelObj.getEvent() != null && robotSxyChannelLL != null) {
                robotSxyChannelLL.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sxyTransferOtherChannel(channelObj, mMessage);
                    }
                });
            } else if (robotSxyChannelLL != null) {
                robotSxyChannelLL.setOnClickListener(null);
            }
        }

        // subList is backed by channelList. With a single channel it is empty, and the grid is
        // still shown, with an empty adapter.
        List<RobotMsgTemplate.ChannelObj> channelObjList = channelList.subList(1, channelList.size());
        if (robotSxyChannelRV == null || channelList.size() <= 0) {
            ViewUtils.setViewVisibility(robotSxyChannelRV, View.GONE);
        } else {
            ViewUtils.setViewVisibility(robotSxyChannelRV, View.VISIBLE);
            GridLayoutManager linearLayoutManager = new GridLayoutManager(context, 3);
            robotSxyChannelRV.setLayoutManager(linearLayoutManager);

            // This view is passed to the adapter so that the grid items hold a reference back to
            // it.
            SxyChannelListAdapter adapter = new SxyChannelListAdapter(context, channelObjList, mMessage, this);
            robotSxyChannelRV.setAdapter(adapter);
        }
    }

    /**
     * Filter type "2" turns on selection mode in the adapter. A missing bean hides the list. An
     * empty filter list leaves the list view as it was, with no new adapter.
     */
    private void showFilterList(RobotMsgTemplate.Dialog dialog) {
        if (dialog == null) {
            return;
        }
        RobotMsgTemplate.FilterBean filterBean = dialog.getFilterBean();
        if (filterBean == null) {
            ViewUtils.setViewVisibility(robotSxyRV, View.GONE);
        } else {
            boolean isSelect = "2".equals(filterBean.getType());
            List<RobotMsgTemplate.FilterObj> filterList = filterBean.getFilterList();
            if (filterList != null && filterList.size() > 0) {
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
                linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                robotSxyRV.setLayoutManager(linearLayoutManager);

                SxyFilterListAdapter sxyfilterLlistAdapter = new SxyFilterListAdapter(context, mPresenter, filterList, isSelect, mMessage);
                robotSxyRV.setAdapter(sxyfilterLlistAdapter);
            }
        }
    }

    /**
     * Same pattern as the filter list, for product-share items: a missing bean hides the list, and
     * an empty item list sets no new adapter.
     */
    private void showProductList(RobotMsgTemplate.Dialog dialog) {
        if (dialog == null) {
            return;
        }
        RobotMsgTemplate.SxyProductBean sxyProductBean = dialog.getSxyProductBean();
        if (sxyProductBean == null) {
            ViewUtils.setViewVisibility(robotSxyRV, View.GONE);
        } else {
            List<RobotMsgTemplate.SxyProductObj> sxyProductObjectList = sxyProductBean.getSxyProductList();
            if (sxyProductObjectList != null && sxyProductObjectList.size() > 0) {
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
                linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                robotSxyRV.setLayoutManager(linearLayoutManager);

                SxyProductListAdapter sxyProductListAdapter = new SxyProductListAdapter(
                        context, mPresenter, sxyProductObjectList, sxyProductBean, mMessage, mActivity);
                robotSxyRV.setAdapter(sxyProductListAdapter);
            }
        }
    }

    /**
     * Same pattern again, for sale product items, which are handed to SaleProductListAdapter
     * together with their bean.
     */
    private void showSaleProductList(RobotMsgTemplate.Dialog dialog) {
        if (dialog == null) {
            return;
        }
        RobotMsgTemplate.SaleProductBean sxyProductBean = dialog.getSaleProductBean();
        if (sxyProductBean == null) {
            ViewUtils.setViewVisibility(robotSxyRV, View.GONE);
        } else {
            List<RobotMsgTemplate.SaleProductObj> sxyProductObjectList = sxyProductBean.getSaleProductList();
            if (sxyProductObjectList != null && sxyProductObjectList.size() > 0) {
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
                linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                robotSxyRV.setLayoutManager(linearLayoutManager);

                SaleProductListAdapter sxyProductListAdapter = new SaleProductListAdapter(
                        context, mPresenter, sxyProductObjectList, sxyProductBean, mMessage, mActivity);
                robotSxyRV.setAdapter(sxyProductListAdapter);
            }
        }
    }

    /**
     * Does nothing when the channel or its id is empty. It fires a custom tracking event only when
     * the bp type, keys and values are all non-empty, then posts a transfer request for the
     * current session and chat.
     */
    public void sxyTransferOtherChannel(final RobotMsgTemplate.ChannelObj channelObj, final MsgEntity message) {
        if (channelObj == null || TextUtils.isEmpty(channelObj.getId())) {
            return;
        }
        // 埋点数据
        RobotMsgTemplate.EventObj eventObj = channelObj.getEvent();
        if (eventObj != null && !TextUtils.isEmpty(eventObj.getBpType())
                && !TextUtils.isEmpty(eventObj.getBpKeys())
                && !TextUtils.isEmpty(eventObj.getBpValues())) {
            YunXinDepend.getInstance().setCustomEvent(eventObj.getBpType(), eventObj.getBpKeys(), eventObj.getBpValues());
        }

        String sessionId = ConnectionManager.getInstance().getSessionId();
        String sessionChatId = mCurConversation != null ? mCurConversation.getChatId() : "";
        final String channelId = channelObj.getId();
        String conChannelId = mCurConversation != null ? mCurConversation.getChannelId() : "";
        // A null channel id becomes "" so that the equals call below cannot throw.
        conChannelId = TextUtils.isEmpty(conChannelId) ? "" : conChannelId;
        // Channel type "3" is sent only when the target matches the conversation's channel. For
        // example, current "A" with a click on "A" gives "3", and a click on "B" gives "". With no
        // conversation the current id is "", and a non-empty target never matches it.
        String channelType = conChannelId.equals(channelId) ? "3" : "";
        TransferChatByChannelProcessor transferChatByChannelProcessor = new TransferChatByChannelProcessor(context,
                new TransferChatByChannelProcessor.TransferChannelListener() {
                    @Override
                    public void result(boolean result, String errorMessage) {
                        // On success, the channel list is removed from the template and the
                        // message is saved again, so a redraw no longer shows the entry. The
                        // presenter then switches to the chosen channel. On failure, the server's
                        // error text is shown as a toast.
                        if (result) {
                            // 更新当前消息，去掉渠道列表
                            if (message.getRobotMsgTemplate() != null && message.getRobotMsgTemplate().getDialog() != null) {
                                message.getRobotMsgTemplate().getDialog().setChannelList(null);
                                // If serialising throws, the failure is logged and updateMessage
                                // still runs, with whatever content the message already held.
                                try {
                                    message.setMsgContent(new Gson().toJson(message.getRobotMsgTemplate()));
                                } catch (Exception e) {
                                    SuningLog.w(TAG, "_fun#showChannelList: MalformedJsonException");
                                }
                                if (mPresenter != null) {
                                    mPresenter.updateMessage(message);
                                }
                            }

                            if (mPresenter != null) {
                                // 切换到所选渠道
                                mPresenter.changeToTransferOtherChannel(channelId, false);
                            }
                        } else {
                            if (mActivity != null) {
                                mActivity.displayToast(errorMessage);
                            }
                        }
                    }
                });
        // The final empty argument is passed as-is to the processor.
        transferChatByChannelProcessor.post(sessionId, sessionChatId, channelId, channelType, "");
    }

    /**
     * Returns null in place of a menu item array for this message type.
     */
    @Override
    public int[] getMenuItems() {
        return null;
    }

    /**
     * Always true, so the server-message clause in showMessage never rejects a message here.
     */
    @Override
    protected boolean isServerMsg() {
        return true;
    }

    /**
     * Robot icon used as the default header image.
     */
    @Override
    protected int getDefaultHeaderRes() {
        return R.drawable.ic_conversation_robot;
    }

    /**
     * Makes two passes over the segments with the same skip rule, so that offsets line up. The
     * first pass joins the non-empty texts and records whether any segment is bold, coloured or
     * has an event. The second pass sets spans only if one of those flags is set. For example, "Hi
     * " followed by a bold "there" gives the content "Hi there", with bold on 3..8.
     */
    public void handlerNewRobotTextContent(SuningBaseActivity activity, Context context, List<RobotMsgTemplate.StrObj> strObjList,
                                           final TextView contentTV, final YXChatPresenter chatFragment) {
        SuningLog.i(TAG, "fun#handlerNewRobotTextContent");
        // Returns without touching the view when any argument is null or the list is empty.
        if (activity == null || context == null || contentTV == null
                || strObjList == null || strObjList.size() == 0) {
            SuningLog.e(TAG, "fun#handlerNewRobotTextContent: params is empty");
            return;
        }

        // 判断是否有特殊显示
        int contentLength = 0;
        String content = "";
        boolean hasClickEvent = false;
        boolean hasBold = false;
        boolean hasColor = false;
        // Null segments and segments with empty text add nothing to the content, and they are
        // skipped again in the span pass.
        for (RobotMsgTemplate.StrObj strObj : strObjList) {
            if (strObj == null || TextUtils.isEmpty(strObj.getText())) {
                continue;
            }
            content += strObj.getText();
            if (!TextUtils.isEmpty(strObj.getColor())) {
                hasColor = true;
            }
            if ("true".equalsIgnoreCase(strObj.getBold())) {
                hasBold = true;
            }
            if (strObj.getEvent() != null) {
                hasClickEvent = true;
            }
        }

        if (hasColor || hasClickEvent || hasBold) {
            SpannableString spannableString = new SpannableString(content);
            // 加粗、颜色和点击事件
            for (final RobotMsgTemplate.StrObj strObj : strObjList) {
                if (strObj == null || TextUtils.isEmpty(strObj.getText())) {
                    continue;
                }
                // Span range for this segment in the joined text. The end is exclusive, so it
                // becomes the next segment's start.
                int start = contentLength;
                int end = contentLength + strObj.getText().length();
                if ("true".equalsIgnoreCase(strObj.getBold())) {
                    spannableString.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                // A coloured segment gets a clickable span even without an event. A tap on it then
                // passes a null event to doRobotClickEvent.
                if (strObj.getEvent() != null || !TextUtils.isEmpty(strObj.getColor())) {
                    spannableString.setSpan(new ClickableSpan() {
                        @Override
                        public void onClick(View widget) {
                            if (chatFragment != null) {
                                chatFragment.doRobotClickEvent(strObj.getEvent(), strObj.getText());
                            }
                        }

                        @Override
                        public void updateDrawState(TextPaint ds) {
                            // The super call applies ClickableSpan's default link colour and
                            // underline. A custom colour only replaces that colour when parseColor
                            // accepts it.
                            super.updateDrawState(ds);
                            String color = strObj.getColor();
                            if (!TextUtils.isEmpty(color)) {
                                try {
                                    // Color.parseColor throws IllegalArgumentException for strings
                                    // it cannot read. The exception is caught, and the default
                                    // link colour stays.
                                    ds.setColor(Color.parseColor(color));// 设置字体颜色
                                } catch (Exception e) {
                                    SuningLog.e(TAG, "fun#handlerNewRobotTextContent: Exception unknown color : " + color);
                                }
                                ds.setUnderlineText(true);// 显示下划线
                            }
                        }
                    }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);//SPAN_EXCLUSIVE_EXCLUSIVE表示前后都不包括
                }

                contentLength = end;
            }
            contentTV.setText(spannableString);
            // LinkMovementMethod is needed for the ClickableSpans to receive taps on the TextView.
            contentTV.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            // With no bold, colour or event, the joined text is set as plain text and no movement
            // method is installed.
            contentTV.setText(content);
        }
    }
}
