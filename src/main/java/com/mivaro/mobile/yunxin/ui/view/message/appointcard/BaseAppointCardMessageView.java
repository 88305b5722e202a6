/*
 * Fills a chat row with a card decoded from a template message. findView binds a title, a
 * container for description lines and a button; showMessage reads those fields, so it depends on
 * them being bound first. showMessage decodes the message through TemplateMsgHelper and writes the
 * result into those views. Each text fragment becomes a styled span string via getText, and colors
 * go through parseColor. The first button forwards its event to mPresenter.appoint, while
 * subclasses choose the layout and the isServerMsg value.
 */
package com.mivaro.mobile.yunxin.ui.view.message.appointcard;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.mobile.yunxin.common.bean.ConversationEntity;
import com.mivaro.mobile.yunxin.common.bean.MsgEntity;
import com.mivaro.mobile.yunxin.common.bean.TemplateMsgEntity;
import com.mivaro.mobile.yunxin.common.service.helper.TemplateMsgHelper;
import com.mivaro.mobile.yunxin.ui.R;
import com.mivaro.mobile.yunxin.ui.base.SuningBaseActivity;
import com.mivaro.mobile.yunxin.ui.view.message.BaseStateMessageView;

import java.util.List;

public abstract class BaseAppointCardMessageView extends BaseStateMessageView {

    private static final String TAG = BaseAppointCardMessageView.class.getSimpleName();
    private TextView mTitle;
    private LinearLayout mTextContent;
    private TextView mExamineBtn;

    public BaseAppointCardMessageView(Context context) {
        this(context, null);
    }

    public BaseAppointCardMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void findView() {
        super.findView();
        mTitle = (TextView) findViewById(R.id.appoint_title);
        mTextContent = (LinearLayout) findViewById(R.id.text_content);
        mExamineBtn = (TextView) findViewById(R.id.appoint_btn);
    }

    @Override
    public int[] getMenuItems() {
        return null;
    }

    @Override
    public void showMessage(SuningBaseActivity activity,
                            final MsgEntity msgEntity, ConversationEntity convEntity, List<MsgEntity> list,
                            int position) {
        // The inherited binding runs before any check, so it still happens when the card data
        // below cannot be read. Each early return after it leaves the title, lines and button
        // exactly as they were last set.
        super.showMessage(activity, msgEntity, convEntity, list, position);
        if (msgEntity == null || context == null) {
            return;
        }
        final TemplateMsgEntity templateMsgEntity = TemplateMsgHelper.decodeTemplateFromMsgEntity(msgEntity);
        if (templateMsgEntity == null) {
            return;
        }
        final TemplateMsgEntity.ContentObj contentObj = templateMsgEntity.getCustomerContent();
        if (contentObj == null) {
            return;
        }
        // A null description list stops here, before the title is touched. An empty list still
        // sets the title and button but adds no lines.
        List<TemplateMsgEntity.TextObj> text = contentObj.getDescription();
        if (text == null) {
            return;
        }
        // Only the first fragment of the title is shown. A missing or empty title keeps whatever
        // text the view already had.
        TemplateMsgEntity.TextObj textObj = contentObj.getTitle();
        if (textObj != null) {
            List<TemplateMsgEntity.StringObj> strLst = textObj.getText();
            if (strLst != null && strLst.size() > 0) {
                TemplateMsgEntity.StringObj stringObj = strLst.get(0);
                mTitle.setText(getText(stringObj));
            }
        }
        // Lines are added as new views on every call, so the old ones must be removed first or
        // they would pile up.
        mTextContent.removeAllViews();
        int count = text.size();
        // One TextView is added per entry, even for a null or empty entry. For example, entries A,
        // null, B give three rows, with the middle one blank.
        for (int i = 0; i < count; i++) {
            TemplateMsgEntity.TextObj textObj1 = text.get(i);
            SpannableStringBuilder builder = new SpannableStringBuilder();
            if (textObj1 != null && textObj1.getText() != null && textObj1.getText().size() > 0) {
                List<TemplateMsgEntity.StringObj> stringObjs = textObj1.getText();
                for (TemplateMsgEntity.StringObj stringObj : stringObjs) {
                    builder.append(getText(stringObj));
                }
            }
            TextView textView = new TextView(context);
            textView.setTextColor(ContextCompat.getColor(context, R.color.color_222222));
            // This size is in sp, and a size span on a fragment overrides it for that fragment.
            textView.setTextSize(14);
            textView.setText(builder);
            mTextContent.addView(textView);
        }

        // With no usable first button, the button's text and listener are cleared.
        if (contentObj.getButtons() != null && !contentObj.getButtons().isEmpty()
                && contentObj.getButtons().get(0) != null) {
            final TemplateMsgEntity.ButtonObj buttonObj = contentObj.getButtons().get(0);
            mExamineBtn.setText(buttonObj.getText());
            mExamineBtn.setTextColor(parseColor(buttonObj.getColor()));
            mExamineBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The presenter and event are checked at click time, not at bind time, so a
                    // null event makes the click do nothing.
                    if (mPresenter != null && buttonObj.getEvent() != null) {
                        mPresenter.appoint(buttonObj.getEvent());
                    }
                }
            });
        } else {
            mExamineBtn.setText(null);
            mExamineBtn.setOnClickListener(null);
        }


    }

    /**
     * Each style span covers the whole fragment, so styles change only between fragments, never
     * inside one. A null fragment gives null.
     */
    private SpannableString getText(TemplateMsgEntity.StringObj stringObj) {
        if (stringObj == null) {
            return null;
        }
        SpannableString spannableString = new SpannableString(stringObj.getText());
        if (!TextUtils.isEmpty(stringObj.getSize())) {
            // The size string is expected to be a whole number; the true argument makes it dp
            // rather than pixels.
            AbsoluteSizeSpan sss = new AbsoluteSizeSpan(Integer.valueOf(stringObj.getSize()), true);
            spannableString.setSpan(sss, 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (!TextUtils.isEmpty(stringObj.getColor())) {
            ForegroundColorSpan fcs = new ForegroundColorSpan(parseColor(stringObj.getColor()));
            spannableString.setSpan(fcs, 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // Any non-empty bold value turns bold on, even a value such as false.
        if (!TextUtils.isEmpty(stringObj.getBold())) {
            spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);//字体加粗显示
        }
        return spannableString;
    }

    /**
     * Adds a missing leading '#' and falls back to #333333 for empty or unparseable input. For
     * example, 'ff6600' becomes '#ff6600', while 'red' becomes '#red', which throws and yields
     * #333333.
     */
    private int parseColor(String colorStr) {
        try {
            if (TextUtils.isEmpty(colorStr)) {
                return Color.parseColor("#333333");
            }
            if (!colorStr.startsWith("#")) {
                colorStr = "#" + colorStr;
            }
            return Color.parseColor(colorStr);
        } catch (Exception e) {
            return Color.parseColor("#333333");
        }
    }

}
