/*
 * Renders a robot "first ask" chat message with three parts: styled dialog text, pages of featured
 * questions, and a row of self-help channel tiles. showMessage checks the entity and its template,
 * then fills the text, splits the question tabs into pages of up to four for
 * RobotFirstAskQuestionsAdapter, and passes the icon entries to RobotFirstAskChannelsAdapter. Both
 * adapters call back into handleQuestionsClick and handleSelfHelpClick, which send the item's
 * event and text to the inherited presenter. The static handlerNewRobotTextContent joins the text
 * segments into one string and lays bold, colour and clickable spans over each segment's range.
 */
package com.mivaro.mobile.yunxin.ui.view.message.robot.firstask;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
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
import com.mivaro.mobile.yunxin.ui.view.message.BaseHeaderMessageView;
import com.mivaro.mobile.yunxin.ui.view.textview.EmojiTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 机器人首询精选问题View
 */

public class RobotFirstAskMsgView extends BaseHeaderMessageView {
    private static final String TAG = "RobotFirstAskMsgView";
    public EmojiTextView robotContentTV;
    private RecyclerView mQuestionsRV;
    private RecyclerView mSelfHelpRV;

    public RobotFirstAskMsgView(Context context) {
        super(context, null);
    }

    public RobotFirstAskMsgView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * No long-press menu items for this message type.
     */
    @Override
    public int[] getMenuItems() {
        return new int[0];
    }

    /**
     * Marks the message as server-sent. Because it returns true, the first condition in
     * showMessage never stops rendering.
     */
    @Override
    protected boolean isServerMsg() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_chat_robot_first_welcome_msg;
    }

    @Override
    protected void findView() {
        // Calls super first so the base class binds its header views before this layout's own
        // views are looked up.
        super.findView();
        robotContentTV = (EmojiTextView) findViewById(R.id.robot_item_chat_content_tv);
        mQuestionsRV = (RecyclerView) findViewById(R.id.questions_RV);
        mSelfHelpRV = (RecyclerView) findViewById(R.id.self_help_RV);
    }

    @Override
    public void showMessage(SuningBaseActivity activity, MsgEntity entity, ConversationEntity con, List<MsgEntity> msgList, int position) {
        super.showMessage(activity, entity, con, msgList, position);

        // Rendering stops without touching the views when the message is not a new-style robot
        // message, has no template, fails MessageUtils' position check, or has an init value other
        // than exactly "show". In that case the recycled view keeps whatever content it showed
        // before.
        if (!isServerMsg() ||
                entity == null ||
                !entity.isNewRobotMsg() ||
                entity.getRobotMsgTemplate() == null ||
                !MessageUtils.checkMsgListParams(msgList, position) ||
                !"show".equals(entity.getRobotMsgTemplate().getInit())) {
            return;
        }
        RobotMsgTemplate robotMsgTemplate = entity.getRobotMsgTemplate();
        // Order is text, then questions, then channels. Each step reads the dialog again and
        // handles a null dialog itself.
        handleRobotTemplateTwoMessage(robotMsgTemplate); //Dialog文案
        handleQuestions(robotMsgTemplate);
        handleSelfHelpChannels(robotMsgTemplate);
    }

    /**
     * Shows the content segments, or the hint segments when the content is empty. The text view is
     * made visible even when both lists are empty; its old text then stays.
     */
    private void handleNewRobotContentAndHint(List<RobotMsgTemplate.StrObj> contentList, List<RobotMsgTemplate.StrObj> hintList) {
        ViewUtils.setViewVisibility(robotContentTV, View.VISIBLE);
        if (MessageUtils.isRobotStrObjListEmpty(contentList)) {
            if (!MessageUtils.isRobotStrObjListEmpty(hintList)) {
                if (robotContentTV != null) {
                    handlerNewRobotTextContent(mActivity, context, hintList, robotContentTV, mPresenter);
                }
            }
            return;
        } else if (robotContentTV != null) {
            //多风格消息
            handlerNewRobotTextContent(mActivity, context, contentList, robotContentTV, mPresenter);
        }
    }

    /**
     * 机器人首询Dialog文案，内容为空时显示提示
     *
     * @param robotMsgTemplate
     */
    private void handleRobotTemplateTwoMessage(RobotMsgTemplate robotMsgTemplate) {
        SuningLog.i(TAG, "fun#handleRobotTemplateTwoMessage");
        RobotMsgTemplate.Dialog dialog = robotMsgTemplate.getDialog();
        if (dialog != null) {
            handleNewRobotContentAndHint(dialog.getContent(), dialog.getHint());
        }
    }

    /**
     * 精选问题
     *
     * @param robotMsgTemplate
     */
    private void handleQuestions(RobotMsgTemplate robotMsgTemplate) {
        RobotMsgTemplate.Dialog dialog = robotMsgTemplate.getDialog();
        if (dialog == null) {
            ViewUtils.setViewVisibility(mQuestionsRV, View.GONE);
            return;
        }
        List<RobotMsgTemplate.TabObj> tabList = dialog.getTabList();
        if (tabList == null || tabList.isEmpty()) {
            ViewUtils.setViewVisibility(mQuestionsRV, View.GONE);
            return;
        }
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        ViewUtils.setViewVisibility(mQuestionsRV, View.VISIBLE);
        mQuestionsRV.setLayoutManager(layoutManager);
        int tabListSize = tabList.size();
        // Number of four-tab pages, rounded up. Example: 10 tabs give ceil(2.5) = 3 pages, holding
        // 4, 4 and 2 tabs.
        int groupSize = (int) Math.ceil(tabListSize / 4D);
        List<RobotFirstAskQuestionEntity> list = new ArrayList<>();
        for (int i = 0; i < groupSize; i++) {
            RobotFirstAskQuestionEntity entity = new RobotFirstAskQuestionEntity();
            // Page i takes tabs 4i to 4i+3. Only the first index is sure to be in range, so the
            // other three are bounds-checked. A null tab leaves its slot empty, and the adapter
            // then hides that row.
            int oneIndex = i * 4;
            if (tabList.get(oneIndex) != null) {
                entity.setOneTab(tabList.get(oneIndex));
            }
            int twoIndex = oneIndex + 1;
            if (twoIndex < tabListSize && tabList.get(twoIndex) != null) {
                entity.setTwoTab(tabList.get(twoIndex));
            }
            int threeIndex = oneIndex + 2;
            if (threeIndex < tabListSize && tabList.get(threeIndex) != null) {
                entity.setThreeTab(tabList.get(threeIndex));
            }
            int fourIndex = oneIndex + 3;
            if (fourIndex < tabListSize && tabList.get(fourIndex) != null) {
                entity.setFourTab(tabList.get(fourIndex));
            }
            list.add(entity);
        }
        // A new adapter is built on every showMessage and replaces any adapter from an earlier
        // binding of this recycled view.
        mQuestionsRV.setAdapter(new RobotFirstAskQuestionsAdapter(context, list, this, mActivity));
    }

    /**
     * 精选问题点击事件
     *
     * @param tabObj
     */
    public void handleQuestionsClick(RobotMsgTemplate.TabObj tabObj) {
        // Sends the tab's button event together with the tab's own text. A tab with no button, or
        // a missing presenter, makes the click a no-op.
        if (tabObj != null) {
            RobotMsgTemplate.ButtonObj buttonObj = tabObj.getButton();
            if (buttonObj != null && mPresenter != null) {
                mPresenter.doRobotClickEvent(buttonObj.getEvent(), tabObj.getText());
            }
        }
    }

    /**
     * 自助渠道点击事件
     *
     * @param iconList
     */
    public void handleSelfHelpClick(RobotMsgTemplate.IconList iconList) {
        // Sends the channel's own event and caption; it does nothing when either the entry or the
        // presenter is null.
        if (iconList != null && mPresenter != null) {
            mPresenter.doRobotClickEvent(iconList.getEvent(), iconList.getText());
        }
    }

    /**
     * The tile row is shown only when the dialog exists and has a non-empty icon list; in every
     * other case it is hidden.
     */
    private void handleSelfHelpChannels(RobotMsgTemplate robotMsgTemplate) {
        if (robotMsgTemplate.getDialog() != null) {
            List<RobotMsgTemplate.IconList> iconList = robotMsgTemplate.getDialog().getIconList();
            if (iconList == null || iconList.isEmpty()) {
                ViewUtils.setViewVisibility(mSelfHelpRV, View.GONE);
                return;
            }
            LinearLayoutManager layoutManager = new LinearLayoutManager(context);
            layoutManager.setOrientation(RecyclerView.HORIZONTAL);
            mSelfHelpRV.setLayoutManager(layoutManager);
            ViewUtils.setViewVisibility(mSelfHelpRV, View.VISIBLE);
            mSelfHelpRV.setAdapter(new RobotFirstAskChannelsAdapter(context, iconList, this, mActivity));
        } else {
            ViewUtils.setViewVisibility(mSelfHelpRV, View.GONE);
        }
    }

    @Override
    protected int getDefaultHeaderRes() {
        return R.drawable.ic_conversation_robot;
    }

    /**
     * 机器人支持的多风格消息
     *
     * @param activity
     * @param context
     * @param strObjs
     * @param textView
     * @param chatFragment
     * @return void
     */
    public static void handlerNewRobotTextContent(SuningBaseActivity activity, Context context, final List<RobotMsgTemplate.StrObj> strObjs,
                                                  TextView textView, final YXChatPresenter chatFragment) {
        SuningLog.i(TAG, "fun#handlerNewRobotTextContent");
        // Returns early, leaving the text view unchanged, when any argument is null or the segment
        // list is empty.
        if (activity == null || context == null || textView == null || strObjs == null || strObjs.size() == 0) {
            SuningLog.e(TAG, "fun#handlerNewRobotTextContent: params is empty");
            return;
        }
        //表示添加点击属性
        boolean mustClick = false;
        boolean hasColor = false;
        boolean hasBold = false;
        String fullText = "";
        // The first pass builds the full string and notes whether any segment needs styling. Null
        // or empty segments are skipped here and again in the second pass, so the span offsets
        // match the joined string.
        for (RobotMsgTemplate.StrObj strObj : strObjs) {
            if (strObj == null) {
                continue;
            }
            if (TextUtils.isEmpty(strObj.getText())) {
                continue;
            }
            fullText = fullText + strObj.getText();
            if (!TextUtils.isEmpty(strObj.getColor())) {
                hasColor = true;
            }
            if ("true".equalsIgnoreCase(strObj.getBold())) {
                hasBold = true;
            }
            if (strObj.getEvent() != null) {
                mustClick = true;
            }
        }
        // When no segment asks for colour, bold or an event, plain setText is used and no
        // LinkMovementMethod is installed.
        if (!hasColor && !mustClick && !hasBold) {
            textView.setText(fullText);
        } else {
            SpannableString sString = new SpannableString(fullText);
            int startValue = 0;
            for (final RobotMsgTemplate.StrObj textEntity : strObjs) {
                if (textEntity == null) {
                    continue;
                }
                if (TextUtils.isEmpty(textEntity.getText())) {
                    continue;
                }
                // Offsets are positions in the joined string. Example: segments "Hi " and "there"
                // get the ranges 0–3 and 3–8.
                int endValue = textEntity.getText().length() + startValue;
                if ("true".equalsIgnoreCase(textEntity.getBold())) { //加粗
                    sString.setSpan(new StyleSpan(Typeface.BOLD), startValue, endValue, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                // A colour alone also adds a ClickableSpan, so a coloured segment is tappable and
                // underlined even without an event. Its onClick then passes the segment's null
                // event to the presenter.
                if (textEntity.getEvent() != null || !TextUtils.isEmpty(textEntity.getColor())) { //点击或者颜色
                    sString.setSpan(new ClickableSpan() {

                        @Override
                        public void updateDrawState(TextPaint ds) {
                            // 提供对文本画笔的外部访问 可对当前文本的颜色进行设置
                            super.updateDrawState(ds);
                            String color = textEntity.getColor();
                            if (!TextUtils.isEmpty(color)) {
                                // An unparseable colour is logged and the default link colour from
                                // super is kept; the underline is still applied.
                                try {
                                    ds.setColor(Color.parseColor(color));
                                } catch (Exception e) {
                                    SuningLog.e(TAG, "fun#handlerNewRobotTextContent: Exception unknown color : " + color);
                                }
                                // The underline is set only for segments that have a colour;
                                // event-only segments keep the default link drawing from super.
                                ds.setUnderlineText(true);
                            }
                        }

                        @Override
                        public void onClick(View widget) {
                            if (chatFragment != null) {
                                chatFragment.doRobotClickEvent(textEntity.getEvent(), textEntity.getText());
                            }
                        }
                    }, startValue, endValue, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                startValue = endValue;
            }
            textView.setText(sString);
            // Without this movement method, taps on ClickableSpan text would not reach onClick.
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }
}
