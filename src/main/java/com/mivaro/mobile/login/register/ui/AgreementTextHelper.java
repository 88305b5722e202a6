/*
 * Fills a TextView with an agreement sentence built from a prefix and four string resources, each
 * wrapped in a clickable span. Tapping a span opens the matching page in the web activity class
 * configured in LoginConfig. The constructors build the text straight away, so the TextView must
 * be ready when the helper is created.
 */
package com.mivaro.mobile.login.register.ui;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.aiheadset.utils.PrivacyUtils;
import com.mivaro.mobile.login.LoginConfig;
import com.mivaro.mobile.login.R;
import com.mivaro.mobile.login.custom.view.FloatUpWebViewDialog;

public class AgreementTextHelper {
    private static final String REGISTER_USERRULE_URL = "file:///android_asset/register_user_rule.html";
    private static final String REGISTER_YIFUBAORULE_URL = "file:///android_asset/register_yifubao_rule.html";
    private static final String REGISTER_ADVERT_URL = "file:///android_asset/register_advert_rule.html";
    private Context mContext;
    private TextView mTvLink;
    private int mUnionTye;


    public AgreementTextHelper(Context context, TextView mTvLink) {
        this.mContext = context;
        this.mTvLink = mTvLink;
        setLinkRule(mTvLink);
    }

    public AgreementTextHelper(Context context, TextView mTvLink,int unionType) {
        this.mContext = context;
        this.mTvLink = mTvLink;
        this.mUnionTye = unionType;
        setLinkRule(mTvLink);
    }

    /**
     * 设置注册协议、易付宝协议、隐私政策、易付宝隐私政策的可点击链接
     */
    private void setLinkRule(TextView v) {
        String userRule = mContext.getResources().getString(R.string.register_user_rule);
        String yfbRule = mContext.getResources().getString(R.string.register_yfb_rule);
        String privacyStatement = mContext.getResources().getString(R.string.privacy_statement);
        String yfbPrivacyStatement = mContext.getResources().getString(R.string.yfb_privacy_statement);

        SpannableString userRuleSpanStr = new SpannableString(userRule);
        SpannableString yfbRuleSpanStr = new SpannableString(yfbRule);
        SpannableString privacyStatementSpanStr = new SpannableString(privacyStatement);
        SpannableString yfbPrivacyStatementSpanStr = new SpannableString(yfbPrivacyStatement);

        MyClickableSpan myClickableSpan1 = new MyClickableSpan(userRule);
        MyClickableSpan myClickableSpan2 = new MyClickableSpan(yfbRule);
        MyClickableSpan myClickableSpan3 = new MyClickableSpan(privacyStatement);
        MyClickableSpan myClickableSpan4 = new MyClickableSpan(yfbPrivacyStatement);

        // Each span covers its whole string, so a tap anywhere on that phrase triggers it.
        userRuleSpanStr.setSpan(myClickableSpan1, 0, userRule.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        yfbRuleSpanStr.setSpan(myClickableSpan2, 0, yfbRule.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        privacyStatementSpanStr.setSpan(myClickableSpan3, 0, privacyStatement.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        yfbPrivacyStatementSpanStr.setSpan(myClickableSpan4, 0, yfbPrivacyStatement.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        // setText replaces any earlier content before the appends, so building again does not
        // duplicate the phrases. The shown order is prefix, user rule, payment rule, privacy
        // statement, "and", payment privacy statement.
        v.setText(mContext.getString(R.string.cp_lottery_lottery_confirm));
        v.append(userRuleSpanStr);
        v.append(yfbRuleSpanStr);
        v.append(privacyStatementSpanStr);
        v.append(mContext.getString(R.string.and));
        v.append(yfbPrivacyStatementSpanStr);

        // Without LinkMovementMethod the spans' onClick is never called; the transparent highlight
        // hides the press background.
        v.setMovementMethod(LinkMovementMethod.getInstance());
        v.setHighlightColor(mContext.getResources().getColor(android.R.color.transparent));
    }


    private void showDialog(String url, String title) {
        FloatUpWebViewDialog fl = new FloatUpWebViewDialog(mContext, title);

        fl.show();

    }

    /**
     * Keeps the text it was built with, and on a tap picks the destination by comparing that text
     * with the same string resources.
     */
    private class MyClickableSpan extends ClickableSpan {
        String text;

        public MyClickableSpan(String text) {
            this.text = text;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // super is not called, so the default ClickableSpan underline and link colour are not
            // applied; only this colour is.
            ds.setColor(mContext.getResources().getColor(R.color.update_btn_color));
        }

        @Override
        public void onClick(View widget) {
            // Branches are tried in order and the first resource string found inside the span text
            // wins. A phrase that contains an earlier resource string is therefore routed to that
            // earlier branch.
            if (text.contains(mContext.getString(R.string.register_user_rule))) {
                String ebuyPrivacyUrl = PrivacyUtils.getPrivacyEbuyUrl(mContext);
                toWebview(ebuyPrivacyUrl, mContext.getString(R.string.register_user_rule));
            } else if (text.contains(mContext.getString(R.string.register_yfb_rule))) {
                String yfbPrivacyUrl = PrivacyUtils.getPrivacyYFBUrl(mContext);
                toWebview(yfbPrivacyUrl, mContext.getString(R.string.register_yfb_rule));
            } else if (text.contains(mContext.getString(R.string.privacy_statement))) {
                String ebuyPrivacyStatement = PrivacyUtils.getPrivacyStatementUrl(mContext);
                toWebview(ebuyPrivacyStatement, mContext.getString(R.string.privacy_statement));
            } else if (text.contains(mContext.getString(R.string.yfb_privacy_statement))) {
                // The payment privacy page opens only if the phrase also contains union_logon_yfb;
                // otherwise the tap does nothing.
                if (text.contains(mContext.getString(R.string.union_logon_yfb))) {
                    String yfbPrivacyStatement = PrivacyUtils.getPrivacyYFBYSUrl(mContext);
                    toWebview(yfbPrivacyStatement, mContext.getString(R.string.yfb_privacy_statement));
                }
            }

        }

        public void toWebview(String url, String title) {
            LogUtils.debug("toWebview url: " + url);
            // When no web view class is configured, tapping does nothing; otherwise the URL and
            // title go to the activity as "url" and "title" extras.
            if (LoginConfig.getInstance().getWebViewClass() != null) {
                Intent intent = new Intent();
                intent.setClassName(mContext, LoginConfig.getInstance().getWebViewClass());
                intent.putExtra("url", url);
                intent.putExtra("title", title);
                mContext.startActivity(intent);
            }
        }
    }
}
