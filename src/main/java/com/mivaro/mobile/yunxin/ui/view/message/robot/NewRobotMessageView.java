/*
 * Renders one incoming smart-assistant chat message whose template, when its init flag is "show",
 * picks which of the content text, hint text, common list, logistics list and bottom button
 * appear. showMessage filters the message. handleContentAndHintView then resets visibilities by
 * template code and sizes the two text views, and a per-code handler fills in the pieces. Link and
 * button data are reshaped into tab items for one shared list, and list, product, bottom-button
 * and text-span clicks are each passed to the presenter's doRobotClickEvent with an event and a
 * label. The logistics list keeps its current header and footer in fields so a reused view can
 * strip them before rebinding, and its footer opens a popup that is built once and then reused.
 * The static handlerNewRobotTextContent turns a list of text segments into plain or spanned text,
 * and it also fills hints and the logistics header.
 */
package com.mivaro.mobile.yunxin.ui.view.message.robot;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.bean.ConversationEntity;
import com.mivaro.mobile.yunxin.common.bean.MsgEntity;
import com.mivaro.mobile.yunxin.common.bean.robot.RobotMsgTemplate;
import com.mivaro.mobile.yunxin.common.utils.biz.MessageUtils;
import com.mivaro.mobile.yunxin.ui.R;
import com.mivaro.mobile.yunxin.ui.base.SuningBaseActivity;
import com.mivaro.mobile.yunxin.ui.base.YXChatPresenter;
import com.mivaro.mobile.yunxin.ui.utils.ViewUtils;
import com.mivaro.mobile.yunxin.ui.view.common.XChildListView;
import com.mivaro.mobile.yunxin.ui.view.message.BaseRobotGuidanceMessageView;
import com.mivaro.mobile.yunxin.ui.view.textview.EmojiTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 新版智能客服的业务流展示控件
 *
 */
public class NewRobotMessageView extends BaseRobotGuidanceMessageView {

    /**
     * Log tag, also used by the static text helper, which has no instance.
     */
    private static final String TAG = "NewRobotMessageView";
    // 内容展示 - robot_item_chat_content_tv
    public EmojiTextView robotContentTV;
    // 拓展内容展示（提示语） - robot_item_chat_content_extend_tv
    public EmojiTextView robotContentExtendTV;
    // 通用列表 - robot_item_lv
    public XChildListView robotCommonLV;
    // 物流列表 - robot_item_logistics_lv
    public XChildListView robotLogisticsLV;
    // 底部的按钮 - robot_item_bottom_btn_tv
    public TextView robotBottomBtnLV;
    // 底部按钮的分割线 - robot_item_bottom_btn_line
    public View robotBottomBtnLine;
    // 物流popupWindow
    private PopupWindow mLogisticsPopupWindow;
    // 物流的popupWindow的适配器
    private NewRobotLogisticsPopupWindowAdapter mLogisticsAdapter;
    // 物流列表当前的头部和底部
    private View mLogisticsHeadView;
    /**
     * The header and footer last added to robotLogisticsLV are kept so the next bind can remove
     * them before adding new ones, because this view can be bound again to another message.
     */
    private View mLogisticsFooterView;

    /**
     * Code-created instances pass no XML attributes.
     */
    public NewRobotMessageView(Context context) {
        this(context, null);
    }

    public NewRobotMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Supplies the item layout whose ids findView looks up below.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.chatting_item_msg_xiaobing_one;
    }

    /**
     * The base views are bound first. Any robot id missing from the layout leaves its field null,
     * and the handlers below check for that before use.
     */
    @Override
    protected void findView() {
        super.findView();

        robotContentTV = (EmojiTextView) findViewById(R.id.robot_item_chat_content_tv);
        robotContentExtendTV = (EmojiTextView) findViewById(R.id.robot_item_chat_content_extend_tv);
        robotCommonLV = (XChildListView) findViewById(R.id.robot_item_lv);
        robotLogisticsLV = (XChildListView) findViewById(R.id.robot_item_logistics_lv);
        robotBottomBtnLV = (TextView) findViewById(R.id.robot_item_bottom_btn_tv);
        robotBottomBtnLine = findViewById(R.id.robot_item_bottom_btn_line);

    }

    /**
     * Runs on every bind of this item: the base part is bound first, then the robot template is
     * validated and dispatched by its templateCode.
     */
    @Override
    public void showMessage(SuningBaseActivity activity, MsgEntity msg,
                            ConversationEntity conversation, List<MsgEntity> msgList, int position) {
        super.showMessage(activity, msg, conversation, msgList, position);

        // isServerMsg is overridden below to return true, so this check passes for this class.
        if (!isServerMsg()) {
            return;
        }

        // 过滤非智能客服消息
        if (msg == null || !msg.isNewRobotMsg() || msg.getRobotMsgTemplate() == null
                || !MessageUtils.checkMsgListParams(msgList, position)) {
            return;
        }

        // init : show or hide - 是否显示这一模板，如果为hide就不显示，什么都不做
        // 模板code: 1001(模板1)/1002(模板2)/1003(模板3)/1004(模板4)
        if (!"show".equals(msg.getRobotMsgTemplate().getInit())) {
            // Comparing on the literal handles a null init value, and any value other than exactly
            // "show" ends the bind here.
            return;
        }

        // 拿到模板消息
        RobotMsgTemplate robotMsgTemplate = msg.getRobotMsgTemplate();

        // 处理内容和提示语的控件展示
        handleContentAndHintView(robotMsgTemplate);

        // 按模板编号处理新版机器人的模板消息
        if ("1001".equals(robotMsgTemplate.getTemplateCode())) {// 模板1：提示文字、提示语（用于询问语） - 只有文字
            // Template codes are compared as strings. Code 1001 renders text only, with no list.
            handleRobotTemplateOneMessage(robotMsgTemplate);
        } else if ("1002".equals(robotMsgTemplate.getTemplateCode())) {// 模板2：提示文字、提示语 + 列表（布局1） - 文字 + 列表
            handleRobotTemplateTwoMessage(robotMsgTemplate);
        } else if ("1003".equals(robotMsgTemplate.getTemplateCode())
                || "1005".equals(robotMsgTemplate.getTemplateCode())) {// 模板3：提示文字、提示语 + 列表（布局3 链接） - 文字 + 链接
            // Codes 1003 and 1005 share the link-list handler. A code matched by none of these
            // branches gets only the visibility reset and width setup done by
            // handleContentAndHintView.
            handleRobotTemplateThrMessage(robotMsgTemplate);
        } else if ("1004".equals(robotMsgTemplate.getTemplateCode())) {// 模板4（提示文字、提示语 + 按钮（布局1） - 文字 + 按钮
            handleRobotTemplateFouMessage(robotMsgTemplate);
        } else if ("1006".equals(robotMsgTemplate.getTemplateCode())) {// 模板6：提示文字、提示语 + 动态物流UI + 列表（布局3） - 文字展示物流的内容
            handleRobotTemplateSixMessage(robotMsgTemplate);
        } else if ("1009".equals(robotMsgTemplate.getTemplateCode())) {// 模板9：提示文字、提示语 + 商品卡片列表 - 文字 + 列表（item是商品卡片）
            handleRobotTemplateNinMessage(robotMsgTemplate);
        }

    }

    // 显示内容和底部提示语的view,根据机器人内容来定
    private void handleContentAndHintView(RobotMsgTemplate robotTemplate) {
        // 展示相关的View时，把不相关的View隐藏，防止刷新UI错乱的问题
        closeOtherRobotView(robotTemplate);

        // Width is set only when both text views exist; the visibility reset above has already run
        // either way.
        if (robotContentTV == null || robotContentExtendTV == null) {
            return;
        }
        // Both text views must sit in a LinearLayout, or these casts throw ClassCastException.
        LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) robotContentTV.getLayoutParams();
        LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) robotContentExtendTV.getLayoutParams();
        if (params1 == null || params2 == null) {
            return;
        }
        // 如果该控件有列表控件，设置width
        if (MessageUtils.isRobotMsgHasList(robotTemplate)) {
            // When MessageUtils reports that the template carries a list, both text views fill the
            // parent width; otherwise they shrink to their text.
            params1.width = LinearLayout.LayoutParams.MATCH_PARENT;
            params2.width = LinearLayout.LayoutParams.MATCH_PARENT;
        }
        // 如果该控件没有列表控件，设置width
        else {
            params1.width = LinearLayout.LayoutParams.WRAP_CONTENT;
            params2.width = LinearLayout.LayoutParams.WRAP_CONTENT;
        }
        // Setting the params again makes the views lay out with the new width.
        robotContentTV.setLayoutParams(params1);
        robotContentExtendTV.setLayoutParams(params2);
    }


    // 处理模板1的消息
    private void handleRobotTemplateOneMessage(RobotMsgTemplate robotTemplate) {
        // Template 1001: content and hint only.
        SuningLog.i(TAG, "fun#handleRobotTemplateOneMessage");
        RobotMsgTemplate.Dialog dialog = robotTemplate.getDialog();
        // A missing dialog leaves the views as closeOtherRobotView set them.
        if (dialog == null) {
            return;
        }
        // 不显示列表，只显示内容和提示语
        handleNewRobotContentAndHint(dialog.getContent(), dialog.getHint());
    }

    // 处理模板2的消息
    private void handleRobotTemplateTwoMessage(RobotMsgTemplate robotTemplate) {
        // Template 1002: content, hint and a selectable tab list.
        SuningLog.i(TAG, "fun#handleRobotTemplateTwoMessage");
        RobotMsgTemplate.Dialog dialog = robotTemplate.getDialog();
        if (dialog == null) {
            return;
        }
        // 内容和提示语
        handleNewRobotContentAndHint(dialog.getContent(), dialog.getHint());
        // 展示列表
        handleNewRobotTabList(dialog.getTabList());
    }

    // 处理模板3的消息
    private void handleRobotTemplateThrMessage(RobotMsgTemplate robotTemplate) {
        // Templates 1003 and 1005: content, hint and a list of text links.
        SuningLog.i(TAG, "fun#handleRobotTemplateThrMessage");
        RobotMsgTemplate.Dialog dialog = robotTemplate.getDialog();
        if (dialog == null) {
            return;
        }
        // 内容和提示语
        handleNewRobotContentAndHint(dialog.getContent(), dialog.getHint());
        // 内容和提示语 + 列表(内容和跳转)
        handleNewRobotTextLinkedList(dialog.getLinkedList());
    }

    // 处理模板4的消息
    private void handleRobotTemplateFouMessage(RobotMsgTemplate robotTemplate) {
        // Template 1004: content, hint and a list of buttons, drawn with the same tab list.
        SuningLog.i(TAG, "fun#handleRobotTemplateFouMessage");

        RobotMsgTemplate.Dialog dialog = robotTemplate.getDialog();
        if (dialog == null) {
            return;
        }

        // 内容和提示语
        handleNewRobotContentAndHint(dialog.getContent(), dialog.getHint());
        // 内容和提示语 + 列表(内容和跳转)
        handleNewRobotButtonsList(dialog.getButtonList());
    }

    // 处理模板6的消息
    private void handleRobotTemplateSixMessage(RobotMsgTemplate robotTemplate) {
        // Template 1006: logistics content, logistics rows with the hint as list header, optional
        // extra buttons, and a bottom button.
        SuningLog.i(TAG, "fun#handleRobotTemplateSixMessage");

        RobotMsgTemplate.Dialog dialog = robotTemplate.getDialog();
        if (dialog == null) {
            return;
        }

        // The logistics data sits in a nested LogDialog; without it only the visibility reset
        // applies.
        RobotMsgTemplate.LogDialog logDialog = dialog.getLogDialog();
        if (logDialog == null) {
            return;
        }

        // 内容和提示语
        handleNewRobotContentAndHint(logDialog.getContent(), null);

        // 物流展示
        handleNewRobotLogisticsList(logDialog.getLogList(), logDialog.getHint());

        // 处理内容和物流列表为空，但hint有值的情况展示hint
        if (MessageUtils.isRobotStrObjListEmpty(logDialog.getContent())
                && (logDialog.getLogList() == null || logDialog.getLogList().size() == 0)
                && !MessageUtils.isRobotStrObjListEmpty(logDialog.getHint())) {
            // The content call above passes a null hint, so with empty content it hides
            // robotContentTV. Example: content empty, log list null, hint ["Tip"] gives the text
            // view shown again with "Tip". When log rows exist, the hint is already the list
            // header and is not repeated here.
            if (robotContentTV != null) {
                ViewUtils.setViewVisibility(robotContentTV, View.VISIBLE);
                // Fills the view after making it visible, using the same presenter for span
                // clicks.
                NewRobotMessageView.handlerNewRobotTextContent(mActivity, context, logDialog.getHint(), robotContentTV, mPresenter);
            }
        }

        // 更多 - 列表(内容和跳转) - 没有更多的话，就不显示了
        handleNewRobotButtonsList(logDialog.getButtonList());

        // 底部展示文字（重新选择订单）
        handleNewRobotBottomBtn(logDialog.getRightBut());
    }

    // 处理模板9的消息
    private void handleRobotTemplateNinMessage(RobotMsgTemplate robotTemplate) {
        // Template 1009: content, hint and a list of product cards.
        SuningLog.i(TAG, "fun#handleRobotTemplateNinMessage");
        RobotMsgTemplate.Dialog dialog = robotTemplate.getDialog();
        if (dialog == null) {
            return;
        }
        // 内容和提示语
        handleNewRobotContentAndHint(dialog.getContent(), dialog.getHint());

        // 展示商品卡片列表
        handleNewRobotProductList(dialog.getProductList());
    }

    // 处理内容和提示数据的展示
    private void handleNewRobotContentAndHint(List<RobotMsgTemplate.StrObj> content, List<RobotMsgTemplate.StrObj> hint) {
        // Defaults are set first so each branch below only changes what differs: content shown,
        // extension hidden. Example: content empty and hint ["B"] puts B in the main view; content
        // ["A"] and hint ["B"] shows A in the main view and B in the extension view.
        ViewUtils.setViewVisibility(robotContentTV, View.VISIBLE);
        ViewUtils.setViewVisibility(robotContentExtendTV, View.GONE);

        // 如果主内容为空，则把提示的内容作为主要内容展示
        if (MessageUtils.isRobotStrObjListEmpty(content)) {
            // 如果主内容为空，提示语为空
            if (MessageUtils.isRobotStrObjListEmpty(hint) || robotContentTV == null) {
                // 主内容和提示语的控件都不显示
                ViewUtils.setViewVisibility(robotContentTV, View.GONE);
            } else { // 如果主提示语非空
                // 把提示的内容放到主控件展示
                NewRobotMessageView.handlerNewRobotTextContent(mActivity, context, hint, robotContentTV, mPresenter);
            }
        }
        // 如果主内容非空，提示语为空或非空
        else {
            // 设置主内容的数据
            if (robotContentTV != null) {
                // Main content goes to the main view; a non-empty hint then fills the extension
                // view and shows it.
                NewRobotMessageView.handlerNewRobotTextContent(mActivity, context, content, robotContentTV, mPresenter);
            }

            // 拓展的主内容为非空
            if (!MessageUtils.isRobotStrObjListEmpty(hint) && robotContentExtendTV != null) {
                // The extension view is shown only after its text is set, and only when the hint
                // has content.
                NewRobotMessageView.handlerNewRobotTextContent(mActivity, context, hint, robotContentExtendTV, mPresenter);
                ViewUtils.setViewVisibility(robotContentExtendTV, View.VISIBLE);
            }
        }
    }

    // 处理列表的样式1此时列表的是文字
    private void handleNewRobotTabList(final List<RobotMsgTemplate.TabObj> tabList) {
        // A null or empty list, or a missing list view, hides the common list so a reused item
        // does not keep old rows.
        if (tabList == null || tabList.size() <= 0 || robotCommonLV == null) {
            ViewUtils.setViewVisibility(robotCommonLV, View.GONE);
            return;
        }

        // The list is shown again here because an earlier bind of a reused view may have hidden
        // it.
        ViewUtils.setViewVisibility(robotCommonLV, View.VISIBLE);
        // 设置适配器
        robotCommonLV.setAdapter(new NewRobotTabsAdapter(context, tabList));
        // 设置监听
        robotCommonLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // Each bind replaces the listener, so clicks always use this bind's tabList.
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long id) {
                // Positions outside tabList are ignored, so any position the list reports beyond
                // the data does nothing.
                if (i < 0 || i > tabList.size() - 1) {
                    return;
                }
                // A null tab or a tab without a button is ignored.
                RobotMsgTemplate.TabObj tabObj = tabList.get(i);
                if (tabObj == null) {
                    return;
                }
                RobotMsgTemplate.ButtonObj buttonObj = tabObj.getButton();
                if (buttonObj == null) {
                    return;
                }
                // The presenter gets the button's event plus the tab text as the label; without a
                // presenter the click does nothing.
                if (mPresenter != null) {
                    mPresenter.doRobotClickEvent(buttonObj.getEvent(), tabObj.getText());
                }
            }
        });
    }

    // 处理列表的样式3 -> 内容+跳转链接(例如查看物流进行跳转)
    private void handleNewRobotTextLinkedList(List<RobotMsgTemplate.TextLinkedObj> textLinkedList) {
        // An empty link list hides the common list instead of showing old rows.
        if (textLinkedList == null || textLinkedList.size() <= 0) {
            ViewUtils.setViewVisibility(robotCommonLV, View.GONE);
            return;
        }

        // 将linkedList数据转化成tabList
        List<RobotMsgTemplate.TabObj> tabList = new ArrayList<>();
        // Each link with non-empty text becomes a TabObj whose new ButtonObj carries only the link
        // event. Example: [{text "Track", event e}, {text ""}] gives one tab "Track" that sends e
        // on click.
        for (RobotMsgTemplate.TextLinkedObj linkedObj : textLinkedList) {
            if (linkedObj == null || TextUtils.isEmpty(linkedObj.getText())) {
                continue;
            }
            RobotMsgTemplate.TabObj tabObj = new RobotMsgTemplate.TabObj();
            tabObj.setText(linkedObj.getText());
            RobotMsgTemplate.ButtonObj buttonObj = new RobotMsgTemplate.ButtonObj();
            buttonObj.setEvent(linkedObj.getEvent());
            tabObj.setButton(buttonObj);
            tabList.add(tabObj);
        }

        // Every link may be dropped for empty text, in which case the list is hidden.
        if (tabList.size() <= 0) {
            ViewUtils.setViewVisibility(robotCommonLV, View.GONE);
            return;
        }

        // Links then reuse the tab list rendering and click path.
        handleNewRobotTabList(tabList);
    }

    // 处理列表的样式2 -> 内容+按钮(例如查看商品退款进度进行跳转)
    private void handleNewRobotButtonsList(List<RobotMsgTemplate.ButtonObj> buttonList) {
        // A null or empty button list hides the common list; template 1006 reaches this when it
        // has no extra buttons.
        if (buttonList == null || buttonList.size() <= 0) {
            ViewUtils.setViewVisibility(robotCommonLV, View.GONE);
            return;
        }

        // 将buttonList数据转化成tabList（因为也是按钮样式，只不过含义变了-->tabs是列表选择，buttons是按钮）
        List<RobotMsgTemplate.TabObj> tabList = new ArrayList<>();
        // Buttons with empty text are skipped; each kept button becomes the tab's own button, so
        // its event is sent unchanged.
        for (RobotMsgTemplate.ButtonObj buttonObj : buttonList) {
            if (buttonObj == null || TextUtils.isEmpty(buttonObj.getText())) {
                continue;
            }
            RobotMsgTemplate.TabObj tabObj = new RobotMsgTemplate.TabObj();
            tabObj.setText(buttonObj.getText());
            tabObj.setButton(buttonObj);
            tabList.add(tabObj);
        }

        // Hidden when no button had text.
        if (tabList.size() <= 0) {
            ViewUtils.setViewVisibility(robotCommonLV, View.GONE);
            return;
        }

        // Buttons render through the same tab list.
        handleNewRobotTabList(tabList);
    }

    // 处理物流的相关逻辑
    private void handleNewRobotLogisticsList(final List<RobotMsgTemplate.LogObj> logList, final List<RobotMsgTemplate.StrObj> hint) {
        // With no rows, or no list view, the logistics list is hidden and no header, footer or
        // adapter is touched.
        if (logList == null || logList.size() <= 0 || robotLogisticsLV == null) {
            ViewUtils.setViewVisibility(robotLogisticsLV, View.GONE);
            return;
        }

        // 隐藏底部按钮的分割线
        ViewUtils.setViewVisibility(robotBottomBtnLine, View.GONE);

        // 移除上一次绑定的头部和底部
        if (mLogisticsHeadView != null) {
            // Removing the previous header and footer first keeps them from stacking when this
            // reused view is bound again.
            robotLogisticsLV.removeHeaderView(mLogisticsHeadView);
            mLogisticsHeadView = null;
        }
        if (mLogisticsFooterView != null) {
            robotLogisticsLV.removeFooterView(mLogisticsFooterView);
            mLogisticsFooterView = null;
        }
        // Clearing the adapter first lets the header and footer be added before the new adapter is
        // set, which older ListView versions require.
        robotLogisticsLV.setAdapter(null);

        // 展示提示语（作为物流列表的头部）
        if (hint != null && hint.size() > 0 && robotLogisticsLV.getHeaderViewsCount() < 1) {
            // The header is inflated without a parent and then attached to the list as its first
            // row.
            View headView = mActivity.getLayoutInflater().inflate(R.layout.chatting_item_msg_xiaobing_one_item_f_header, null);
            TextView hintTV = (TextView) headView.findViewById(R.id.robot_item_logistics_head);
            // The header view is added even when the hint segments hold no text; its text is
            // filled only when they do.
            if (!MessageUtils.isRobotStrObjListEmpty(hint) && hintTV != null) {
                NewRobotMessageView.handlerNewRobotTextContent(mActivity, context, hint, hintTV, mPresenter);
            }
            // Stored so the next bind can remove it.
            robotLogisticsLV.addHeaderView(headView);
            mLogisticsHeadView = headView;
        }

        // 设置查看更多物流信息的按钮
        if (logList.size() > 3 && robotLogisticsLV.getFooterViewsCount() < 1) {
            View footerView = mActivity.getLayoutInflater().inflate(R.layout.chatting_item_msg_xiaobing_one_item_f_footer, null);

            footerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without a presenter the footer click does nothing.
                    if (mPresenter == null) {
                        return;
                    }

                    // The popup title defaults to this fixed text and is replaced by the first
                    // hint segment's text when that is non-empty.
                    String text = "物流详情";
                    if (hint != null && hint.size() > 0 && !TextUtils.isEmpty(hint.get(0).getText())) {
                        text = hint.get(0).getText();
                    }
                    // The full row list is handed to the popup.
                    showLogisticsPopupWindow(logList, text);
                }
            });
            robotLogisticsLV.addFooterView(footerView);
            mLogisticsFooterView = footerView;
        }

        // 设置适配器
        robotLogisticsLV.setAdapter(new NewRobotLogisticsAdapter(context, logList));
    }

    // 处理列表的样式4 -> 商品卡片列表
    private void handleNewRobotProductList(final List<RobotMsgTemplate.ProductObj> productList) {
        // Visibility for a non-empty list comes from the 1009 branch of closeOtherRobotView; this
        // method only hides the list.
        if (productList == null || productList.size() <= 0 || robotCommonLV == null) {
            ViewUtils.setViewVisibility(robotCommonLV, View.GONE);
            return;
        }

        // 设置适配器
        robotCommonLV.setAdapter(new NewRobotProductListAdapter(context, productList));
        // 设置监听
        robotCommonLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long id) {
                // Positions outside productList are ignored.
                if (i < 0 || i >= productList.size()) {
                    return;
                }
                if (productList.get(i) == null) {
                    return;
                }
                if (mPresenter != null) {
                    // The presenter gets the product's event and its product name as the label.
                    mPresenter.doRobotClickEvent(productList.get(i).getEvent(), productList.get(i).getProductName());
                }
            }
        });
    }

    // 处理底部按钮的样式(例如 重新选择订单)
    private void handleNewRobotBottomBtn(final RobotMsgTemplate.ButtonObj buttonObj) {
        // No button data hides both the bottom button and its divider line.
        if (buttonObj == null || robotBottomBtnLV == null) {
            ViewUtils.setViewVisibility(robotBottomBtnLV, View.GONE);
            ViewUtils.setViewVisibility(robotBottomBtnLine, View.GONE);
            return;
        }
        // 标题
        if (!TextUtils.isEmpty(buttonObj.getText())) {
            // An empty button text falls back to the string resource for the label.
            robotBottomBtnLV.setText(buttonObj.getText());
        } else {
            robotBottomBtnLV.setText(R.string.re_select_order);
        }
        // The listener is replaced on each bind and captures this message's button.
        robotBottomBtnLV.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPresenter != null) {
                    mPresenter.doRobotClickEvent(buttonObj.getEvent(), buttonObj.getText());
                }
            }
        });
    }

    // 展示全部物流信息的popupWindow
    private void showLogisticsPopupWindow(final List<RobotMsgTemplate.LogObj> logList, String title) {

        // The popup, its close handlers and its adapter are built only on first use; later calls
        // reuse them and only refresh the list.
        if (mLogisticsPopupWindow == null) {
            View contentView = LayoutInflater.from(context).inflate(R.layout.popup_window_robot_logistics, null);
            // 添加标题
            ((TextView) contentView.findViewById(R.id.robot_open_dialog_title)).setText(title);

            RelativeLayout out_area = (RelativeLayout) contentView.findViewById(R.id.out_area);
            // 添加取消按钮
            contentView.findViewById(R.id.out_area_btn).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissal runs only while the host activity is not finishing.
                    if (mActivity != null) {
                        if (!mActivity.isFinishing()) ViewUtils.dismissPopupWindow(mLogisticsPopupWindow);
                    }
                }
            });

            // The adapter is kept in a field so later calls can swap in a new row list.
            ListView typeListView = (ListView) contentView.findViewById(R.id.listView);
            mLogisticsAdapter = new NewRobotLogisticsPopupWindowAdapter(context, logList);
            typeListView.setAdapter(mLogisticsAdapter);

            // The popup fills the screen, and out_area is the region around its content.
            mLogisticsPopupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mLogisticsPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#99000000")));
            // Focusable plus outside-touchable with a background set lets the back key and outside
            // touches close the popup.
            mLogisticsPopupWindow.setFocusable(true);
            mLogisticsPopupWindow.setOutsideTouchable(true);

            // A tap on the outer area closes the popup, the same way as the close button.
            out_area.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {// 点击外部区域关闭popupWindow
                    if (mActivity != null) {
                        if (!mActivity.isFinishing()) ViewUtils.dismissPopupWindow(mLogisticsPopupWindow);
                    }
                }
            });
        }

        // The list is refreshed on every call, including the first, so a reused popup shows the
        // rows of the message that was tapped.
        if (mLogisticsAdapter != null) {
            // 刷新数据
            mLogisticsAdapter.setList(logList);
            // 一定记得调用notifyDataSetChanged
            mLogisticsAdapter.notifyDataSetChanged();
        }

        if (mLogisticsPopupWindow != null && mActivity != null) {
            // The popup is anchored to a view in the host activity; if that id is not in its
            // layout, nothing is shown.
            View parent = mActivity.findViewById(R.id.order_popup_window_parent);
            if (parent != null && mActivity != null && !mActivity.isFinishing()) {
                // The keyboard is hidden before the popup appears over the bottom of the screen.
                if (mPresenter != null) mPresenter.hideKeyboard();
                mLogisticsPopupWindow.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
        }
    }

    // 展示相关的View时，把不相关的View隐藏，防止刷新UI错乱的问题
    private void closeOtherRobotView(RobotMsgTemplate robotTemplate) {
        // A null template or empty code skips the reset, so the views keep their previous state.
        if (robotTemplate == null || TextUtils.isEmpty(robotTemplate.getTemplateCode())) {
            return;
        }

        // 处理模板1的消息
        if ("1001".equals(robotTemplate.getTemplateCode())) {// 模板1：提示文字、提示语（用于询问语） - 只有文字
            // These are starting states only. The handlers may then hide the content or lists
            // again, or show the extension view when a hint exists.
            ViewUtils.setViewVisibility(robotContentTV, View.VISIBLE);
            ViewUtils.setViewVisibility(robotContentExtendTV, View.VISIBLE);
            ViewUtils.setViewVisibility(robotCommonLV, View.GONE);
            ViewUtils.setViewVisibility(robotLogisticsLV, View.GONE);
            ViewUtils.setViewVisibility(robotBottomBtnLV, View.GONE);
            ViewUtils.setViewVisibility(robotBottomBtnLine, View.GONE);
        }
        // 处理模板2的消息
        else if ("1002".equals(robotTemplate.getTemplateCode())) {// 模板2：提示文字、提示语 + 列表（布局1） - 文字 + 列表
            // Template 1002 starts with both text views and the common list visible.
            ViewUtils.setViewVisibility(robotContentTV, View.VISIBLE);
            ViewUtils.setViewVisibility(robotContentExtendTV, View.VISIBLE);
            ViewUtils.setViewVisibility(robotCommonLV, View.VISIBLE);
            ViewUtils.setViewVisibility(robotLogisticsLV, View.GONE);
            ViewUtils.setViewVisibility(robotBottomBtnLV, View.GONE);
            ViewUtils.setViewVisibility(robotBottomBtnLine, View.GONE);
        }
        // 处理模板3的消息
        else if ("1003".equals(robotTemplate.getTemplateCode())) {
            // Template 1003 starts like 1002, with the link list in the common list view.
            ViewUtils.setViewVisibility(robotContentTV, View.VISIBLE);
            ViewUtils.setViewVisibility(robotContentExtendTV, View.VISIBLE);
            ViewUtils.setViewVisibility(robotCommonLV, View.VISIBLE);
            ViewUtils.setViewVisibility(robotLogisticsLV, View.GONE);
            ViewUtils.setViewVisibility(robotBottomBtnLV, View.GONE);
            ViewUtils.setViewVisibility(robotBottomBtnLine, View.GONE);

        }
        // 处理模板4的消息
        else if ("1004".equals(robotTemplate.getTemplateCode())) {// 模板4（提示文字、提示语 + 按钮（布局1） - 文字 + 按钮
            // Template 1004 starts with the extension view hidden; handleNewRobotContentAndHint
            // shows it again if a hint has text.
            ViewUtils.setViewVisibility(robotContentTV, View.VISIBLE);
            ViewUtils.setViewVisibility(robotCommonLV, View.VISIBLE);
            ViewUtils.setViewVisibility(robotContentExtendTV, View.GONE);
            ViewUtils.setViewVisibility(robotLogisticsLV, View.GONE);
            ViewUtils.setViewVisibility(robotBottomBtnLV, View.GONE);
            ViewUtils.setViewVisibility(robotBottomBtnLine, View.GONE);
        }
        // 处理模板5的消息
        else if ("1005".equals(robotTemplate.getTemplateCode())) {// 模板3：提示文字、提示语 + 列表（布局3 链接） - 文字 + 链接
            // Template 1005 shares the 1003 handler but starts with the extension view hidden.
            ViewUtils.setViewVisibility(robotContentTV, View.VISIBLE);
            ViewUtils.setViewVisibility(robotCommonLV, View.VISIBLE);
            ViewUtils.setViewVisibility(robotContentExtendTV, View.GONE);
            ViewUtils.setViewVisibility(robotLogisticsLV, View.GONE);
            ViewUtils.setViewVisibility(robotBottomBtnLV, View.GONE);
            ViewUtils.setViewVisibility(robotBottomBtnLine, View.GONE);
        }
        // 处理模板6的消息
        else if ("1006".equals(robotTemplate.getTemplateCode())) {// 模板6：提示文字、提示语 + 动态物流UI + 列表（布局3） - 文字展示物流的内容
            // Template 1006 starts with the bottom button and divider shown. The logistics handler
            // hides the divider when rows exist, and the bottom-button handler hides both when
            // there is no right button.
            ViewUtils.setViewVisibility(robotContentTV, View.VISIBLE);
            ViewUtils.setViewVisibility(robotLogisticsLV, View.VISIBLE);
            ViewUtils.setViewVisibility(robotBottomBtnLV, View.VISIBLE);
            ViewUtils.setViewVisibility(robotBottomBtnLine, View.VISIBLE);

            //      隐藏其它View
            ViewUtils.setViewVisibility(robotContentExtendTV, View.GONE);
            ViewUtils.setViewVisibility(robotCommonLV, View.GONE);
        }
        // 处理模板9的消息
        else if ("1009".equals(robotTemplate.getTemplateCode())) {// 模板9：提示文字、提示语 + 商品卡片列表 - 文字 + 列表（item是商品卡片）
            // Template 1009 starts with the common list visible; the product handler only hides it
            // when the list is empty.
            ViewUtils.setViewVisibility(robotContentTV, View.VISIBLE);
            ViewUtils.setViewVisibility(robotCommonLV, View.VISIBLE);
            ViewUtils.setViewVisibility(robotContentExtendTV, View.GONE);
            ViewUtils.setViewVisibility(robotLogisticsLV, View.GONE);
            ViewUtils.setViewVisibility(robotBottomBtnLV, View.GONE);
            ViewUtils.setViewVisibility(robotBottomBtnLine, View.GONE);
        }
    }

    /**
     * Always true here, which lets showMessage go past its first check.
     */
    @Override
    protected boolean isServerMsg() {
        return true;
    }

    /**
     * Default avatar drawable used for this message type.
     */
    @Override
    protected int getDefaultHeaderRes() {
        return R.drawable.ic_conversation_robot;
    }


    /**
     * No copy text and no menu items are supplied for these messages, and onMenuClick has no
     * action.
     */
    @Override
    protected String getMenuCopyText() {
        return null;
    }

    @Override
    public int[] getMenuItems() {
        return null;
    }

    @Override
    protected void onMenuClick(int id) {

    }


    /**
     * Builds the text of one view from ordered segments: plain text when no segment has color,
     * bold or event, otherwise spans. Its clicks go to the given presenter.
     */
    public static void handlerNewRobotTextContent(final SuningBaseActivity activity, final Context context, List<RobotMsgTemplate.StrObj> strObjList, TextView contentView, final YXChatPresenter chatFragment) {

        SuningLog.i(TAG, "fun#handlerNewRobotTextContent");

        // Any null argument or an empty segment list logs and leaves the view's current text
        // unchanged.
        if (activity == null || context == null || contentView == null || strObjList == null || strObjList.size() == 0) {
            SuningLog.e(TAG, "fun#handlerNewRobotTextContent: params is empty");
            return;
        }

        // 拼接StrObj的text
        String totalText = "";
        // Flags gathered in the first pass decide whether spans are needed at all.
        boolean hasColor = false;
        boolean hasEvent = false;
        boolean hasBold = false;
        // First pass joins the non-empty segment texts in order into totalText.
        for (RobotMsgTemplate.StrObj tempTextEntity : strObjList) {
            if (tempTextEntity == null || TextUtils.isEmpty(tempTextEntity.getText())) {
                continue;
            }
            // 拼接内容
            totalText = totalText + tempTextEntity.getText();

            // 是否有颜色
            if (!TextUtils.isEmpty(tempTextEntity.getColor())) {
                hasColor = true;
            }
            // 是否需要加粗
            if ("true".equalsIgnoreCase(tempTextEntity.getBold())) {
                hasBold = true;
            }
            // 需不需要跳转
            if (tempTextEntity.getEvent() != null) {
                hasEvent = true;
            }
        }

        // 如果拼接的内容没有颜色加粗和超链接的话，直接显示原内容即可
        if (!hasColor && !hasEvent && !hasBold) {
            // Plain text is set directly when no segment needs styling or clicks.
            contentView.setText(totalText);
            return;
        }

        // tempStart and tempEnd track each segment's range within totalText.
        int tempStart = 0;
        int tempEnd = 0;
        // 如果有颜色，需要表现成超链接的样子，通过自定义ClickableSpan，实现ClickableSpan这种效果
        Spannable span = new SpannableString(totalText);
        // The second pass must skip exactly the same segments as the first so the offsets match
        // totalText. Example: ["Hi ", "order" with color] gives "Hi order", ranges 0–3 and 3–8,
        // and only 3–8 becomes clickable.
        for (final RobotMsgTemplate.StrObj tempTextEntity : strObjList) {
            if (tempTextEntity == null || TextUtils.isEmpty(tempTextEntity.getText())) {
                continue;
            }
            // End offset is exclusive: start plus this segment's length.
            tempEnd = tempStart + tempTextEntity.getText().length();

            // 设置全粗体效果
            if ("true".equalsIgnoreCase(tempTextEntity.getBold())) // 该字段的值是string，并不是boolean
            {
                // Bold covers just this segment's range.
                span.setSpan(new StyleSpan(Typeface.BOLD), tempStart, tempEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }


            // 设置超链接效果
            if (tempTextEntity.getEvent() != null || !TextUtils.isEmpty(tempTextEntity.getColor())) {
                // A segment with an event or a color becomes clickable, so a colored segment
                // without an event still sends a click with a null event and its text.
                ClickableSpan clickSpan = new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        // Without a presenter, span clicks do nothing.
                        if (chatFragment != null) {
                            chatFragment.doRobotClickEvent(tempTextEntity.getEvent(), tempTextEntity.getText());
                        }
                    }

                    // 添加颜色和下划线
                    @Override
                    public void updateDrawState(TextPaint ds) {
                        // The superclass applies the link color and underline; the color is then
                        // replaced below when the segment has one.
                        super.updateDrawState(ds);

                        String tempColor = tempTextEntity.getColor();
                        if (!TextUtils.isEmpty(tempColor)) {
                            try {
                                // Color.parseColor throws on an unparsable string; the error is
                                // logged and the default link color stays.
                                ds.setColor(Color.parseColor(tempColor));
                            } catch (Exception e) {
                                SuningLog.e(TAG, "fun#handlerNewRobotTextContent: Exception unknown color : " + tempColor);
                            }

                            // Colored segments are drawn underlined.
                            ds.setUnderlineText(true);
                        }
                    }
                };

                // The clickable span covers just this segment's range.
                span.setSpan(clickSpan, tempStart, tempEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            // The next segment starts where this one ended.
            tempStart = tempEnd;
        }

        // LinkMovementMethod is needed for ClickableSpan taps to reach onClick.
        contentView.setText(span);
        contentView.setMovementMethod(LinkMovementMethod.getInstance());

    }

}
