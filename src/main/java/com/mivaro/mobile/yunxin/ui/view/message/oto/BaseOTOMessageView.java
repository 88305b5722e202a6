/*
 * Draws a template card message in a one-to-one chat row from a decoded template entity. On each
 * bind, showMessage decodes the template from the list entry, updates the send-state indicators,
 * and then fills the title, labels, image, up to four description lines, a star rating, a state
 * line and up to two buttons from the customer-side content. Clicks on the whole card, on a button
 * or on a rich-text span all lead to doTemplateClickEvent. That method logs a custom tracking
 * event and then acts on the event type. The child views are looked up once in findView and reused
 * on every bind, so each bind resets whatever it does not fill: it hides views, clears text and
 * removes listeners.
 */
package com.mivaro.mobile.yunxin.ui.view.message.oto;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.mobile.ebuy.snsdk.meteor.Meteor;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.bean.ConversationEntity;
import com.mivaro.mobile.yunxin.common.bean.MsgEntity;
import com.mivaro.mobile.yunxin.common.bean.TemplateMsgEntity;
import com.mivaro.mobile.yunxin.common.config.MessageConstant;
import com.mivaro.mobile.yunxin.common.service.helper.TemplateMsgHelper;
import com.mivaro.mobile.yunxin.common.utils.common.DataUtils;
import com.mivaro.mobile.yunxin.common.utils.common.StringUtils;
import com.mivaro.mobile.yunxin.depend.impl.YunXinDepend;
import com.mivaro.mobile.yunxin.ui.R;
import com.mivaro.mobile.yunxin.ui.base.SuningBaseActivity;
import com.mivaro.mobile.yunxin.ui.base.YXBaseChatFragment;
import com.mivaro.mobile.yunxin.ui.utils.ActivityJumpUtils;
import com.mivaro.mobile.yunxin.ui.utils.ViewUtils;
import com.mivaro.mobile.yunxin.ui.view.message.BaseHeaderMessageView;

import java.util.List;

public abstract class BaseOTOMessageView extends BaseHeaderMessageView {


    protected static final String TAG = "BaseOTOMessageView";

    /**
     * Eleven star drawables, indexed from 0 to 10. An index below 10 draws a partially filled star
     * with that many tenths filled, and index 10 draws a full star. The rating code picks one
     * index per star.
     */
    private static int[] starRes = {R.drawable.star_yellow_0, R.drawable.star_yellow_1,
            R.drawable.star_yellow_2, R.drawable.star_yellow_3, R.drawable.star_yellow_4,
            R.drawable.star_yellow_5, R.drawable.star_yellow_6, R.drawable.star_yellow_7,
            R.drawable.star_yellow_8, R.drawable.star_yellow_9, R.drawable.star_yellow_full};



    /**
     * Card child views, resolved in findView. Any of them may be null if the inflated layout lacks
     * that id, which is why most uses check for null or go through the ViewUtils helpers.
     */
    protected LinearLayout templateLayout;
    protected TextView templateSeparateTV;
    protected View templateChatSpaceView;
    protected ImageView templateSendErrorIV;
    protected ProgressBar templateSendProgressPB;
    protected TextView templateTitleTV;
    protected TextView templateLabelOneTV;
    protected TextView templateLabelTwoTV;
    protected View templateLineOneV;
    protected View templateLineTwoV;
    protected ImageView templateImageIV;
    protected TextView templateDescOneTV;
    protected TextView templateDescTwoTV;
    protected TextView templateDescThrTV;
    protected TextView templateDescFouTV;
    protected LinearLayout templateDescStarLL;
    protected ImageView templateDescStarOneIV;
    protected ImageView templateDescStarTwoIV;
    protected ImageView templateDescStarThrIV;
    protected ImageView templateDescStarFouIV;
    protected ImageView templateDescStarFivIV;
    protected TextView templateDescEvaluateTV;
    protected TextView templateStateTV;
    protected TextView templateButtonOneTV;
    protected TextView templateButtonTwoTV;
    protected LinearLayout templateButtonsParent;

    public BaseOTOMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void findView() {
        // The super call runs first, so the header views from the parent class are bound before
        // this class's card views.
        super.findView();
        templateLayout = this.findViewById(R.id.chat_item_layout);
        templateSeparateTV = this.findViewById(R.id.chat_item_separate_tv);
        templateChatSpaceView = this.findViewById(R.id.chat_space_view);
        templateSendErrorIV = this.findViewById(R.id.chat_send_error);
        templateSendProgressPB = this.findViewById(R.id.chat_send_progress);
        templateTitleTV = this.findViewById(R.id.chat_item_title_tv);
        templateLabelOneTV = this.findViewById(R.id.chat_item_label_one_tv);
        templateLabelTwoTV = this.findViewById(R.id.chat_item_label_two_tv);
        templateLineOneV = this.findViewById(R.id.chat_item_split_line_one);
        templateLineTwoV = this.findViewById(R.id.chat_item_split_line_two);
        templateImageIV = this.findViewById(R.id.chat_item_image_iv);
        templateDescOneTV = this.findViewById(R.id.chat_item_desc_one_tv);
        templateDescTwoTV = this.findViewById(R.id.chat_item_desc_two_tv);
        templateDescThrTV = this.findViewById(R.id.chat_item_desc_thr_tv);
        templateDescFouTV = this.findViewById(R.id.chat_item_desc_fou_tv);
        templateDescStarLL = this.findViewById(R.id.chat_item_desc_star_layout);
        templateDescStarOneIV = this.findViewById(R.id.chat_item_desc_star_one);
        templateDescStarTwoIV = this.findViewById(R.id.chat_item_desc_star_two);
        templateDescStarThrIV = this.findViewById(R.id.chat_item_desc_star_three);
        templateDescStarFouIV = this.findViewById(R.id.chat_item_desc_star_four);
        templateDescStarFivIV = this.findViewById(R.id.chat_item_desc_star_five);
        templateDescEvaluateTV = this.findViewById(R.id.chat_item_desc_evaluate);
        templateStateTV = this.findViewById(R.id.chat_item_chat_state_tv);
        templateButtonOneTV = this.findViewById(R.id.chat_item_button_one_tv);
        templateButtonTwoTV = this.findViewById(R.id.chat_item_button_two_tv);
        templateButtonsParent = this.findViewById(R.id.chat_item_button_parent);
    }

    @Override
    public void showMessage(SuningBaseActivity activity, final MsgEntity msgEntity, ConversationEntity conversationEntity, List<MsgEntity> msgList, final int position) {
        // The parent renders the header part of the row before the guards below run, so the header
        // is drawn even when the card content is skipped.
        super.showMessage(activity, msgEntity, conversationEntity, msgList, position);
        if (msgEntity == null || conversationEntity == null || msgList == null) {
            return;
        }
        // The template is decoded from the list entry at position, not from the msgEntity
        // argument. The list and position must therefore match the bound row, and position must be
        // a valid index.
        final TemplateMsgEntity templateMsgEntity = TemplateMsgHelper.decodeTemplateFromMsgEntity(msgList.get(position));
        if (templateMsgEntity == null) {
            return;
        }
        // Send state is applied before content. isServerMsg() comes from the parent class and
        // decides how route events are handled later.
        handleTemplateState(position, msgList);
        handleTemplateInfo(templateMsgEntity, context, isServerMsg());

    }


    /**
     * Shared handler for every click on a template. Guards fail silently: a null template or a
     * null event returns at once. This is the path taken when a colour-only span with no event is
     * tapped.
     */
    private void doTemplateClickEvent(Context context, final TemplateMsgEntity templateMsgEntity, final TemplateMsgEntity.EventObj eventObj, final boolean isServerMsg) {
        if (templateMsgEntity == null || eventObj == null) {
            return;
        }
        // Tracking fires only when type, keys and values are all non-empty. It runs before the
        // event-type dispatch, so it fires even for types that do nothing afterwards.
        if (!TextUtils.isEmpty(eventObj.getBpType()) && !TextUtils.isEmpty(eventObj.getBpKeys()) && !TextUtils.isEmpty(eventObj.getBpValues())) {
            // One extra key named pointTime is appended with the same separator that the values
            // use, so keys and values stay aligned. For example, keys "a$@$b" and values "1$@$2"
            // become "a$@$b$@$pointTime" and "1$@$2$@$" followed by the date string.
            String keys = eventObj.getBpKeys() + "$@$pointTime";
            String values1 = eventObj.getBpValues();
            String values2 = DataUtils.getDate(DataUtils.getStepMessageTime());
            // An empty date still adds an empty trailing value, so the value count keeps matching
            // the key count.
            if (TextUtils.isEmpty(values2)) {
                values2 = "";
            }
            String values = values1 + "$@$" + values2;
            YunXinDepend.getInstance().setCustomEvent(eventObj.getBpType(), keys, values);
        }
        if ("url".equals(eventObj.getType())) {
            doTemplateClickUrlEvent(eventObj);
        } else if ("send".equals(eventObj.getType())) {
            // send events need no handling here
        } else if ("notify".equals(eventObj.getType())) {

            // The notify action only applies to templates whose code equals "1005". For any other
            // code this event type is ignored.
            if (!"1005".equals(templateMsgEntity.getTemplateCode())) {
                return;
            }

            // Both the customer and the server content must exist, because both are rewritten into
            // the same confirmed form before the template is sent again.
            final TemplateMsgEntity.ContentObj customerContentObj = templateMsgEntity.getCustomerContent();
            final TemplateMsgEntity.ContentObj serverContentObj = templateMsgEntity.getServerContent();

            if (customerContentObj == null || serverContentObj == null) {
                return;
            }

            // Removing the event and the buttons, and setting a fixed state text, turns the card
            // into a non-interactive state card. The same TextObj instance is shared by both
            // sides.
            customerContentObj.setEvent(null);
            customerContentObj.setButtons(null);
            TemplateMsgEntity.TextObj textObj = TemplateMsgHelper.createSingleTextObj(
                    "\u5df2\u786e\u8ba4", "", "1");
            customerContentObj.setState(textObj);

            serverContentObj.setEvent(null);
            serverContentObj.setButtons(null);
            serverContentObj.setState(textObj);

            // The mutated template is serialized whole and sent as a new template card message.
            // Nothing is sent if serialization yields empty text or there is no presenter. The
            // decoded entity held by the click listener stays mutated either way.
            String templateJson = TemplateMsgHelper.convertTemplateToJsonStr(templateMsgEntity);
            if (!TextUtils.isEmpty(templateJson) && mPresenter != null) {
                mPresenter.sendMessage(MessageConstant.SendMsgType.MSG_TYPE_TEMPLATE_CARD, templateJson, null, "");
            }

        } else if ("route".equals(eventObj.getType())) {

            // Server messages with template code "1002" open a detail page built from adId. Every
            // other route event falls through to the generic page router with adCode and adId.
            if (isServerMsg && "1002".equals(templateMsgEntity.getTemplateCode())) {
                if (!TextUtils.isEmpty(eventObj.getAdId())) {
                    // adId holds up to seven underscore-separated fields in a fixed order. For
                    // example, "P1_S9" gives productCode P1, shopCode S9, productType "3", and
                    // empty strings for the store, latitude and longitude fields. An adId of "_"
                    // splits into zero parts, so the length check skips the jump.
                    String[] parameters = eventObj.getAdId().split("_");
                    if (parameters != null && parameters.length > 0) {
                        Bundle bundle = new Bundle();
                        bundle.putString("productCode", parameters[0]);
                        // Fields that are missing take fixed defaults: shopCode "00000000000",
                        // productType "3", and "" for the four location fields.
                        bundle.putString("shopCode", parameters.length > 1 ? parameters[1] : "00000000000");
                        bundle.putString("productType", parameters.length > 2 ? parameters[2] : "3");
                        bundle.putString("store_citycode", parameters.length > 3 ? parameters[3] : "");
                        bundle.putString("store_id", parameters.length > 4 ? parameters[4] : "");
                        bundle.putString("latitude", parameters.length > 5 ? parameters[5] : "");
                        bundle.putString("longitude", parameters.length > 6 ? parameters[6] : "");
                        mActivity.startCargoDetailActivity(bundle);
                    }
                }

            } else {
                ActivityJumpUtils.pageRouter(context, 0, eventObj.getAdCode(), eventObj.getAdId(), null);
            }

        }
    }

    /**
     * Fills every card section from the customer-side content only, even for server messages.
     * isServerMsg only changes what a later click does. It returns early with no view changes if
     * the customer content is missing.
     */
    private void handleTemplateInfo(final TemplateMsgEntity templateMsgEntity, final Context context, final boolean isServerMsg) {
        final TemplateMsgEntity.ContentObj contentObj = templateMsgEntity.getCustomerContent();
        if (contentObj == null) {
            return;
        }
        // The listener is cleared when there is no event, because a recycled row could otherwise
        // keep a handler from an earlier card.
        if (templateLayout != null) {
            if (contentObj.getEvent() != null) {
                templateLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // contentObj.getEvent() is read again at click time, so a later change to
                        // the event, such as the notify flow setting it to null, is seen here.
                        doTemplateClickEvent(context, templateMsgEntity, contentObj.getEvent(), isServerMsg);
                    }
                });
            } else {
                templateLayout.setOnClickListener(null);
            }
        }

        // All remaining sections are nested under this check. If the title or its view is missing,
        // the labels, image, descriptions, rating, state and buttons keep whatever the previous
        // bind left.
        TemplateMsgEntity.TextObj textObj = contentObj.getTitle();
        if (textObj != null && templateTitleTV != null) {
            handleTemplateTextView(context, templateMsgEntity, textObj, this.templateTitleTV, isServerMsg);

            List<TemplateMsgEntity.TextObj> labelTextObjList = contentObj.getLabels();
            if (labelTextObjList != null && labelTextObjList.size() > 0) {
                TemplateMsgEntity.TextObj labelOneTextObj = labelTextObjList.get(0);
                // Label one is hidden when the first entry has no visible text. Label two needs a
                // second entry that is also non-empty.
                if (isTextObjEmpty(labelOneTextObj)) {
                    ViewUtils.setViewVisibility(this.templateLabelOneTV, View.GONE);
                } else {
                    ViewUtils.setViewVisibility(this.templateLabelOneTV, View.VISIBLE);
                    handleTemplateTextView(context, templateMsgEntity, labelOneTextObj, this.templateLabelOneTV, isServerMsg);
                }

                if (labelTextObjList.size() > 1 && !isTextObjEmpty(labelTextObjList.get(1))) {
                    ViewUtils.setViewVisibility(this.templateLabelTwoTV, View.VISIBLE);
                    handleTemplateTextView(context, templateMsgEntity, labelTextObjList.get(1), this.templateLabelTwoTV, isServerMsg);
                } else {
                    ViewUtils.setViewVisibility(this.templateLabelTwoTV, View.GONE);
                }
            } else {
                ViewUtils.setViewVisibility(this.templateLabelOneTV, View.GONE);
                ViewUtils.setViewVisibility(this.templateLabelTwoTV, View.GONE);
            }
            String imageUrl = contentObj.getImageUrl();
            if (!TextUtils.isEmpty(imageUrl)) {
                ViewUtils.setViewVisibility(this.templateImageIV, View.VISIBLE);
                if (context != null) {
                    // The image loader fills the view from the URL and shows the default band
                    // drawable. Without a context the view is made visible but nothing is loaded
                    // into it.
                    Meteor.with(context).loadImage(imageUrl, this.templateImageIV, R.drawable.default_background_band_edge_small);
                }
            } else {
                ViewUtils.setViewVisibility(this.templateImageIV, View.GONE);
            }

            // Up to four description lines map by index to the four description views. A null
            // entry or a missing index hides its view and clears its text, so the text from a
            // recycled row does not linger.
            List<TemplateMsgEntity.TextObj> descTextObjList = contentObj.getDescription();
            if (descTextObjList != null) {
                int descSize = descTextObjList.size();
                if (descSize > 3 && descTextObjList.get(3) != null) {
                    ViewUtils.setViewVisibility(this.templateDescFouTV, View.VISIBLE);
                    handleTemplateTextView(context, templateMsgEntity, descTextObjList.get(3), this.templateDescFouTV, isServerMsg);
                } else {
                    ViewUtils.setViewText(this.templateDescFouTV, "");
                    ViewUtils.setViewVisibility(this.templateDescFouTV, View.GONE);
                }

                if (descSize > 2 && descTextObjList.get(2) != null) {
                    ViewUtils.setViewVisibility(this.templateDescThrTV, View.VISIBLE);
                    handleTemplateTextView(context, templateMsgEntity, descTextObjList.get(2), this.templateDescThrTV, isServerMsg);
                } else {
                    ViewUtils.setViewText(this.templateDescThrTV, "");
                    ViewUtils.setViewVisibility(this.templateDescThrTV, View.GONE);
                }

                // Index 1 is the only description whose layout rule is changed, so
                // templateDescTwoTV must sit inside a RelativeLayout or the cast fails.
                if (descSize > 1 && descTextObjList.get(1) != null && templateDescTwoTV != null) {

                    TemplateMsgEntity.TextObj timeTextObj = descTextObjList.get(1);

                    RelativeLayout.LayoutParams twoTimeLayoutParams = (RelativeLayout.LayoutParams) this.templateDescTwoTV.getLayoutParams();
                    // The rule applies only when there are exactly two description entries, the
                    // code is "1006", and the entry has segments. In that case the second line is
                    // pinned to the parent's bottom. Otherwise the rule is removed by passing 0,
                    // because the layout params persist across binds.
                    if (descSize == 2 && "1006".equals(templateMsgEntity.getTemplateCode()) && timeTextObj != null && timeTextObj.getText() != null) {
                        twoTimeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    } else {
                        twoTimeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
                    }
                    templateDescTwoTV.setLayoutParams(twoTimeLayoutParams);

                    ViewUtils.setViewVisibility(this.templateDescTwoTV, View.VISIBLE);
                    handleTemplateTextView(context, templateMsgEntity, timeTextObj, this.templateDescTwoTV, isServerMsg);
                } else {
                    ViewUtils.setViewText(this.templateDescTwoTV, "");
                    ViewUtils.setViewVisibility(this.templateDescTwoTV, View.GONE);
                }
                if (descSize > 0 && descTextObjList.get(0) != null) {
                    ViewUtils.setViewVisibility(this.templateDescOneTV, View.VISIBLE);
                    handleTemplateTextView(context, templateMsgEntity, descTextObjList.get(0), this.templateDescOneTV, isServerMsg);
                } else {
                    ViewUtils.setViewText(this.templateDescOneTV, "");
                    ViewUtils.setViewVisibility(this.templateDescOneTV, View.GONE);
                }
            } else {
                ViewUtils.setViewText(this.templateDescOneTV, "");
                ViewUtils.setViewText(this.templateDescTwoTV, "");
                ViewUtils.setViewText(this.templateDescThrTV, "");
                ViewUtils.setViewText(this.templateDescFouTV, "");
                ViewUtils.setViewVisibility(this.templateDescOneTV, View.GONE);
                ViewUtils.setViewVisibility(this.templateDescTwoTV, View.GONE);
                ViewUtils.setViewVisibility(this.templateDescThrTV, View.GONE);
                ViewUtils.setViewVisibility(this.templateDescFouTV, View.GONE);
            }


            // The rating block needs a non-empty evaluate string and all five star views.
            // Otherwise the whole star row is hidden.
            String evaluate = contentObj.getEvaluate();
            if (!TextUtils.isEmpty(evaluate) && templateDescStarOneIV != null && templateDescStarTwoIV != null && templateDescStarThrIV != null && templateDescStarFouIV != null && templateDescStarFivIV != null) {
                ViewUtils.setViewVisibility(this.templateDescStarLL, View.VISIBLE);

                // The raw evaluate text with a fixed suffix is shown as written, even when it does
                // not parse as a number in range.
                String evaluateStr = evaluate + "分";
                if (templateDescEvaluateTV != null) {
                    templateDescEvaluateTV.setText(evaluateStr);
                }

                // The score is scaled to tenths of a star. Values outside 0 to 5 fall back to 50,
                // which shows five full stars. For example, 4.5 becomes 45: stars one to four are
                // full and star five uses starRes[5]. A score of 2.0 becomes 20: two full stars,
                // then starRes[0] for stars three to five.
                float starFloat = StringUtils.parseFloatValue(evaluate);
                int starValue = 50;
                if (starFloat >= 0 && starFloat <= 5) {
                    starValue = (int) (starFloat * 10);
                }

                // Each branch fills the stars below the partial one with starRes[10]. It uses the
                // remainder in tenths (starValue minus the branch floor, from 0 to 9) for the
                // partial star and starRes[0] for the stars above it.
                if (starValue >= 50) {
                    templateDescStarOneIV.setImageResource(starRes[10]);
                    templateDescStarTwoIV.setImageResource(starRes[10]);
                    templateDescStarThrIV.setImageResource(starRes[10]);
                    templateDescStarFouIV.setImageResource(starRes[10]);
                    templateDescStarFivIV.setImageResource(starRes[10]);
                } else if (starValue >= 40) {
                    templateDescStarOneIV.setImageResource(starRes[10]);
                    templateDescStarTwoIV.setImageResource(starRes[10]);
                    templateDescStarThrIV.setImageResource(starRes[10]);
                    templateDescStarFouIV.setImageResource(starRes[10]);
                    templateDescStarFivIV.setImageResource(starRes[starValue - 40]);
                } else if (starValue >= 30) {
                    templateDescStarOneIV.setImageResource(starRes[10]);
                    templateDescStarTwoIV.setImageResource(starRes[10]);
                    templateDescStarThrIV.setImageResource(starRes[10]);
                    templateDescStarFouIV.setImageResource(starRes[starValue - 30]);
                    templateDescStarFivIV.setImageResource(starRes[0]);
                } else if (starValue >= 20) {
                    templateDescStarOneIV.setImageResource(starRes[10]);
                    templateDescStarTwoIV.setImageResource(starRes[10]);
                    templateDescStarThrIV.setImageResource(starRes[starValue - 20]);
                    templateDescStarFouIV.setImageResource(starRes[0]);
                    templateDescStarFivIV.setImageResource(starRes[0]);
                } else if (starValue >= 10) {
                    templateDescStarOneIV.setImageResource(starRes[10]);
                    templateDescStarTwoIV.setImageResource(starRes[starValue - 10]);
                    templateDescStarThrIV.setImageResource(starRes[0]);
                    templateDescStarFouIV.setImageResource(starRes[0]);
                    templateDescStarFivIV.setImageResource(starRes[0]);
                } else if (starValue >= 0) {
                    templateDescStarOneIV.setImageResource(starRes[starValue]);
                    templateDescStarTwoIV.setImageResource(starRes[0]);
                    templateDescStarThrIV.setImageResource(starRes[0]);
                    templateDescStarFouIV.setImageResource(starRes[0]);
                    templateDescStarFivIV.setImageResource(starRes[0]);
                }


            } else {
                ViewUtils.setViewVisibility(this.templateDescStarLL, View.GONE);
            }

            // These flags decide below whether the second split line is shown. isButtonEmpty is
            // set only when the button list is null or empty, so a list whose buttons all have
            // empty text still counts as having buttons.
            boolean isStateEmpty = false;
            boolean isButtonEmpty = false;

            TemplateMsgEntity.TextObj stateTextObj = contentObj.getState();
            if (!isTextObjEmpty(stateTextObj) && templateStateTV != null) {
                ViewUtils.setViewVisibility(templateStateTV, View.VISIBLE);
                // Template code "1001" aligns the state text to the start. All other codes centre
                // it, and gravity is reset on every bind because the view is reused.
                if ("1001".equals(templateMsgEntity.getTemplateCode())) {
                    templateStateTV.setGravity(Gravity.START);
                } else {
                    templateStateTV.setGravity(Gravity.CENTER);
                }
                handleTemplateTextView(context, templateMsgEntity, stateTextObj, templateStateTV, isServerMsg);
            } else {
                ViewUtils.setViewVisibility(templateStateTV, View.GONE);
                // The hidden state view is also reset to empty text and one line, so a later bind
                // that shows state without its own maxLines starts from a single line.
                if (templateStateTV != null) {
                    templateStateTV.setText("");
                    templateStateTV.setMaxLines(1);
                }
                isStateEmpty = true;
            }


            List<TemplateMsgEntity.ButtonObj> buttonObjList = contentObj.getButtons();
            if (buttonObjList != null && buttonObjList.size() != 0) {

                final TemplateMsgEntity.ButtonObj buttonOneObj = buttonObjList.get(0);
                // Button one appears only when its text is non-empty. Its click carries the
                // button's own event, which may be null, and in that case doTemplateClickEvent
                // does nothing.
                if (buttonOneObj != null && !TextUtils.isEmpty(buttonOneObj.getText())) {
                    ViewUtils.setViewVisibility(this.templateButtonOneTV, View.VISIBLE);
                    if (templateButtonOneTV != null) {
                        templateButtonOneTV.setText(buttonOneObj.getText());
                        templateButtonOneTV.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                doTemplateClickEvent(context, templateMsgEntity, buttonOneObj.getEvent(), isServerMsg);
                            }
                        });
                    }

                    // Code "1006" uses orange text and an orange selector background, and all
                    // other codes use the default pair. Both are set on every bind so that
                    // recycled buttons do not keep the wrong style.
                    if ("1006".equals(templateMsgEntity.getTemplateCode())) {
                        templateButtonOneTV.setTextColor(ContextCompat.getColor(context, R.color.orange));
                        templateButtonOneTV.setBackgroundResource(R.drawable.btn_bg_corner_rectangle_selector_orange);
                    } else {
                        templateButtonOneTV.setTextColor(ContextCompat.getColor(context, R.color.group_font_2));
                        templateButtonOneTV.setBackgroundResource(R.drawable.btn_bg_corner_rectangle_selector);
                    }

                } else {
                    ViewUtils.setViewVisibility(this.templateButtonOneTV, View.GONE);
                    if (templateButtonOneTV != null) {
                        templateButtonOneTV.setOnClickListener(null);
                    }

                }

                // Button two needs a second list entry with non-empty text. When that entry exists
                // but is empty, the button is hidden but its old listener is kept, since it is
                // unreachable while hidden.
                if (buttonObjList.size() > 1) {
                    final TemplateMsgEntity.ButtonObj buttonTwoObj = buttonObjList.get(1);
                    if (buttonTwoObj != null && !TextUtils.isEmpty(buttonTwoObj.getText()) && templateButtonTwoTV != null) {
                        ViewUtils.setViewVisibility(this.templateButtonTwoTV, View.VISIBLE);
                        templateButtonTwoTV.setText(buttonTwoObj.getText());
                        templateButtonTwoTV.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                doTemplateClickEvent(context, templateMsgEntity, buttonTwoObj.getEvent(), isServerMsg);
                            }
                        });
                    } else {
                        ViewUtils.setViewVisibility(this.templateButtonTwoTV, View.GONE);
                    }
                } else {
                    ViewUtils.setViewVisibility(this.templateButtonTwoTV, View.GONE);
                    if (templateButtonTwoTV != null) {
                        templateButtonTwoTV.setOnClickListener(null);
                    }

                }
            } else {
                isButtonEmpty = true;
                ViewUtils.setViewVisibility(this.templateButtonOneTV, View.GONE);
                ViewUtils.setViewVisibility(this.templateButtonTwoTV, View.GONE);
            }

            // Placement of the button container depends on the final visibility of the two
            // buttons: one visible button centres the container, and two visible buttons align it
            // to the right. When neither is visible the layout params are left as they are. The
            // rules are added and never removed, so they build up on the reused params.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.templateButtonsParent.getLayoutParams();
            if (this.templateButtonOneTV.getVisibility() == View.VISIBLE && this.templateButtonTwoTV.getVisibility() != View.VISIBLE) {
                layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                templateButtonsParent.setLayoutParams(layoutParams);

            } else if (this.templateButtonOneTV.getVisibility() == View.VISIBLE && this.templateButtonTwoTV.getVisibility() == View.VISIBLE) {
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                templateButtonsParent.setLayoutParams(layoutParams);
            }

            // The second split line is hidden only when the card has neither state text nor a
            // button list.
            if (isStateEmpty && isButtonEmpty) {
                ViewUtils.setViewVisibility(this.templateLineTwoV, View.GONE);
                ViewUtils.setViewVisibility(this.templateStateTV, View.GONE);
            } else {
                ViewUtils.setViewVisibility(this.templateLineTwoV, View.VISIBLE);
            }

        }
    }

    /**
     * Renders one TextObj into a TextView. Segments with null or empty text are skipped. The rest
     * are joined in order, and each coloured or event-bearing segment gets its own span. Size,
     * bold and maxLines are applied to the whole view. Returns without touching the view when any
     * argument is null or there are no segments.
     */
    private void handleTemplateTextView(final Context context, final TemplateMsgEntity templateMsgEntity, final TemplateMsgEntity.TextObj textObj, final TextView textView, final boolean isServerMsg) {
        if (templateMsgEntity == null || textObj == null || textView == null) {
            return;
        }

        List<TemplateMsgEntity.StringObj> stringObjList = textObj.getText();
        if (stringObjList == null || stringObjList.size() == 0) {
            return;
        }

        boolean existColor = false;
        boolean existEvent = false;
        boolean existSize = false;
        boolean isBold = false;
        String fullText = "";
        String size = "";
        // The first pass builds the full text and collects flags. For size and bold, the last
        // segment that sets a non-empty value wins, and a bold value other than "true", ignoring
        // case, turns bold off.
        for (TemplateMsgEntity.StringObj stringObj : stringObjList) {
            if (stringObj == null || TextUtils.isEmpty(stringObj.getText())) {
                continue;
            }
            fullText += stringObj.getText();

            if (!TextUtils.isEmpty(stringObj.getColor())) {
                existColor = true;
            }
            if (!TextUtils.isEmpty(stringObj.getSize())) {
                existSize = true;
                size = stringObj.getSize();
            }

            if (!TextUtils.isEmpty(stringObj.getBold())) {
                isBold = "true".equalsIgnoreCase(stringObj.getBold());
            }

            if (stringObj.getEvent() != null) {
                existEvent = true;
            }

        }

        // Spans are built only when some segment has a colour or an event. Otherwise plain text is
        // set, so styled text from a recycled view is replaced.
        if (existColor || existEvent) {
            SpannableString spannableString = new SpannableString(fullText);
            int start = 0;
            int end = 0;
            // The second pass skips exactly the same segments as the first, so the start and end
            // offsets line up with fullText. For example, segments "A" with no colour and "bc"
            // with a colour give "Abc", with one span from 1 to 3.
            for (final TemplateMsgEntity.StringObj stringObj : stringObjList) {
                if (stringObj == null || TextUtils.isEmpty(stringObj.getText())) {
                    continue;
                }
                end = start + stringObj.getText().length();
                if (stringObj.getEvent() != null || !TextUtils.isEmpty(stringObj.getColor())) {
                    // A ClickableSpan is used even for colour-only segments, because
                    // updateDrawState is where the colour is applied. The underline is turned off
                    // so the span looks like styled text rather than a link.
                    spannableString.setSpan(new ClickableSpan() {
                        @Override
                        public void onClick(View widget) {
                            doTemplateClickEvent(context, templateMsgEntity, stringObj.getEvent(), isServerMsg);
                        }

                        @Override
                        public void updateDrawState(TextPaint ds) {
                            super.updateDrawState(ds);
                            String color = stringObj.getColor();
                            if (!TextUtils.isEmpty(color)) {
                                try {
                                    // Color.parseColor throws on an unrecognized colour string.
                                    // The error is logged and the span keeps the default link
                                    // paint colour.
                                    ds.setColor(Color.parseColor(color));
                                } catch (Exception e) {
                                    SuningLog.e(TAG, "_fun#handleTemplateTextView: Exception unknown color : " + color);
                                }
                            }
                            ds.setUnderlineText(false);
                        }
                    }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                start = end;
            }
            textView.setText(spannableString);

            // LinkMovementMethod is what lets a TextView send taps to its ClickableSpans. It is
            // installed only when some segment has an event, so colour-only spans do not respond
            // to taps.
            if (existEvent) {
                textView.setMovementMethod(LinkMovementMethod.getInstance());
            }

        } else {
            textView.setText(fullText);
        }

        if (existSize && !TextUtils.isEmpty(size)) {
            try {
                float sizeFloat = StringUtils.parseFloatValue(size);
                // A size of zero or below, for example from unparseable text, leaves the current
                // text size unchanged. Positive values are applied in sp.
                if (sizeFloat > 0) {
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeFloat);
                }
            } catch (Exception e) {
                SuningLog.e(TAG, "_fun#handleTemplateTextView: Exception unknown size : " + size);
            }
        }

        // Typeface is set on every call, not just when bold is requested, so a reused view does
        // not keep bold from a previous bind.
        if (isBold) {
            textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        } else {
            textView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        }

        // A positive maxLines caps the line count, and zero or a negative value removes the cap.
        // An empty value leaves whatever limit the view already has, including the single line set
        // when state text is cleared.
        String maxLines = textObj.getMaxLines();
        if (!TextUtils.isEmpty(maxLines)) {
            int line = StringUtils.parseIntValue(maxLines);
            if (line > 0) {
                textView.setMaxLines(line);
            } else {
                textView.setMaxLines(Integer.MAX_VALUE);
            }
        }

    }

    /**
     * Shows send progress, sent or failed indicators for the message at position. Any status other
     * than sending, success or failure leaves all three views as they were.
     */
    private void handleTemplateState(final int position, List<MsgEntity> messageList) {
        final MsgEntity msgEntity = messageList.get(position);

        int msgState = msgEntity.getMsgStatus();
        if (msgState == MessageConstant.MsgStatus.MSG_SENDING) {
            ViewUtils.setViewVisibility(templateChatSpaceView, View.GONE);
            ViewUtils.setViewVisibility(templateSendErrorIV, View.GONE);
            ViewUtils.setViewVisibility(templateSendProgressPB, View.VISIBLE);
        } else if (msgState == MessageConstant.MsgStatus.MSG_SUCCESS) {
            ViewUtils.setViewVisibility(templateChatSpaceView, View.VISIBLE);
            ViewUtils.setViewVisibility(templateSendErrorIV, View.GONE);
            ViewUtils.setViewVisibility(templateSendProgressPB, View.GONE);
        } else if (msgState == MessageConstant.MsgStatus.MSG_FAILURE) {
            ViewUtils.setViewVisibility(templateChatSpaceView, View.GONE);
            ViewUtils.setViewVisibility(templateSendErrorIV, View.VISIBLE);
            ViewUtils.setViewVisibility(templateSendProgressPB, View.GONE);
            if (templateSendErrorIV != null) {
                // The retry handler captures position and the entity from the list at bind time
                // and passes them to the presenter. The handler is not removed for other statuses,
                // but the error view is hidden in those states.
                templateSendErrorIV.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mPresenter != null) {
                            mPresenter.onResendMessage(position, msgEntity);
                        }
                    }
                });
            }
        }
    }

    /**
     * Opens the event's URL through the page router with a fixed route code. The request code is
     * passed in the bundle so the chat fragment can tell when the page returns. It logs and
     * returns when the URL is empty or the activity or its that field is missing.
     */
    private void doTemplateClickUrlEvent(TemplateMsgEntity.EventObj eventObj) {
        if (eventObj == null || TextUtils.isEmpty(eventObj.getUrl()) || mActivity == null || mActivity.that == null) {
            SuningLog.i(TAG, "_fun#doTemplateClickUrlEvent event or url is empty");
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putInt("requestCode", YXBaseChatFragment.REQUEST_CODE_TEMPLATE_HTML_BACK);
        bundle.putString("background", eventObj.getUrl());
        ActivityJumpUtils.pageRouter(mActivity.that, 0, "110001", "", bundle);
    }

    /**
     * Returns true for a null TextObj, a missing or empty segment list, or segments that are all
     * null or have empty text. One non-empty segment makes the result false.
     */
    private static boolean isTextObjEmpty(TemplateMsgEntity.TextObj textObj) {
        if (textObj == null) {
            return true;
        }
        List<TemplateMsgEntity.StringObj> list = textObj.getText();
        if (list == null || list.size() == 0) {
            return true;
        }
        for (TemplateMsgEntity.StringObj stringObj : list) {
            if (stringObj != null && !TextUtils.isEmpty(stringObj.getText())) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns an empty array, so this view offers no menu entries.
     */
    @Override
    public int[] getMenuItems() {
        return new int[0];
    }
}
