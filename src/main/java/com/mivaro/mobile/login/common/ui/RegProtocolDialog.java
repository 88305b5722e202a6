/*
 * Shows the registration agreement text as alternating bold and plain segments, four labels that
 * each open an agreement page, and confirm and exit buttons. The title can be set before or after
 * creation because it is buffered in pendingTitle. Tapping a label goes through one of the open
 * methods to toWebview, which starts the web view activity named by LoginConfig. The buttons
 * dismiss the dialog and then call the matching listener if one is set.
 */
package com.mivaro.mobile.login.common.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.aiheadset.utils.PrivacyPolicyHelper;
import com.mivaro.mobile.login.LoginConfig;
import com.mivaro.mobile.login.R;

public class RegProtocolDialog extends Dialog implements View.OnClickListener {

    private Context context;

    private TextView titleView;

    /**
     * Remembers the last title, so a title set before onCreate is applied once the title view
     * exists.
     */
    private CharSequence pendingTitle;

    private TextView contentView;


    private Button confirmButton;

    private TextView exitButton;

    private ConfirmListener confirmListener;

    private Resources resources;

    private CancelListener cancelListener;

    private UrlListener urlListener;
    private TextView suningPrivacyText;
    private TextView ysPrivacyText;
    private TextView yfbPrivacyText;
    private TextView yfbysPrivacyText;

    public interface ConfirmListener{
        public void onConfirm();
    }

    public interface UrlListener{

    }

    public interface CancelListener{
        public void onCancel();
    }

    public void setOnComfimListener(ConfirmListener listener){
        confirmListener=listener;
    }

    public void setOnCancelListener(CancelListener listener){
        cancelListener=listener;
    }

    public void setOnUrlListener(UrlListener listener){
        urlListener=listener;
    }

    public RegProtocolDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        resources = context.getResources();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reg_protocol_dialog_layout);
        initViews();
    }

    /**
     * Works either before or after onCreate: before it, only pendingTitle is stored; after it, the
     * view is updated directly as well.
     */
    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        pendingTitle = title;
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    /**
     * Runs once from onCreate. It applies the buffered title first, then wires the buttons and the
     * four agreement labels.
     */
    private void initViews() {
        titleView = (TextView) findViewById(R.id.dialog_title_tv);
        if (pendingTitle != null) {
            titleView.setText(pendingTitle);
        }
        contentView = (TextView) findViewById(R.id.dialog_content_tv);
        suningPrivacyText = (TextView) findViewById(R.id.suning_privacy_text);
        ysPrivacyText = (TextView) findViewById(R.id.ys_privacy_text);
        yfbPrivacyText = (TextView) findViewById(R.id.yfb_privacy_text);
        yfbysPrivacyText = (TextView) findViewById(R.id.yfbys_privacy_text);
        confirmButton = findViewById(R.id.btn_confirm);
        exitButton = (TextView) findViewById(R.id.update_exit_btn);
        confirmButton.setOnClickListener(this);
        exitButton.setOnClickListener(this);
        // Each label is bound to a fixed page through its own open method, so the page depends on
        // which view was tapped, not on the label text.
        suningPrivacyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openUserRule();
            }
        });

        ysPrivacyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSuningPrivacy();
            }
        });

        yfbPrivacyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openYfbRule();
            }
        });

        yfbysPrivacyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openYfbysRule();
            }
        });

        setupProtocolText(contentView);
    }
    /**
     * Appends seven resource strings in order, with segments 1, 3, 5 and 7 bold and segments 2, 4
     * and 6 plain. The result reads as bold and normal runs in turn.
     */
    private void setupProtocolText(TextView textView) {


        String content1 = resources.getString(R.string.reg_protocol_content_str1);
        String content2 = resources.getString(R.string.reg_protocol_content_str2);
        String content3 = resources.getString(R.string.reg_protocol_content_str3);
        String content4 = resources.getString(R.string.reg_protocol_content_str4);
        String content5 = resources.getString(R.string.reg_protocol_content_str5);
        String content6 = resources.getString(R.string.reg_protocol_content_str6);
        String content7 = resources.getString(R.string.reg_protocol_content_str7);
        SpannableString span1 = new SpannableString(content1);
        SpannableString span2 = new SpannableString(content2);
        SpannableString span3 = new SpannableString(content3);
        SpannableString span4 = new SpannableString(content4);
        SpannableString span5 = new SpannableString(content5);
        SpannableString span6 = new SpannableString(content6);
        SpannableString span7 = new SpannableString(content7);
        // Each bold span covers its whole segment, from 0 to its length.
        span1.setSpan(new StyleSpan(Typeface.BOLD), 0, span1.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        span3.setSpan(new StyleSpan(Typeface.BOLD), 0, span3.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        span5.setSpan(new StyleSpan(Typeface.BOLD), 0, span5.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        span7.setSpan(new StyleSpan(Typeface.BOLD), 0, span7.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        textView.append(span1);
        textView.append(span2);
        textView.append(span3);
        textView.append(span4);
        textView.append(span5);
        textView.append(span6);
        textView.append(span7);
        // Gives the content view link-style tap handling and clears the color used to highlight a
        // tapped span.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setHighlightColor(resources.getColor(android.R.color.transparent));

    }

    /**
     * Both buttons dismiss before calling their listener. When no listener is set, the button only
     * closes the dialog.
     */
    @Override
    public void onClick(View v) {

        int id = v.getId();
        if (id == R.id.btn_confirm) {
            dismiss();
            if (confirmListener != null) {
                confirmListener.onConfirm();

            }
        } else if (id == R.id.update_exit_btn) {
            dismiss();
            if (cancelListener != null) {
                cancelListener.onCancel();
            }
        }

    }


    /**
     * Each open method pairs a URL from PrivacyPolicyHelper with a title string and passes both to
     * toWebview.
     */
    public void openUserRule() {
        toWebview(PrivacyPolicyHelper.getPrivacyEbuyUrl(context),resources.getString(R.string.privacy_register_user_rule_text));
    }

    public void openSuningPrivacy() {
        toWebview(PrivacyPolicyHelper.getPrivacyStatementUrl(context),resources.getString(R.string.suning_privacy_poloicy_text));
    }

    public void openYfbRule() {
        toWebview(PrivacyPolicyHelper.getPrivacyYfbUrl(context),resources.getString(R.string.privacy_register_yfb_rule_text));
    }

    public void openYfbysRule() {
        toWebview(PrivacyPolicyHelper.getPrivacyYfbYsUrl(context),resources.getString(R.string.yfb_privacy_statement_text));
    }


    /**
     * Builds an explicit intent from the configured activity class name with "url" and "title"
     * extras. If LoginConfig returns no name, only the debug log happens.
     */
    public void toWebview(String url,String title) {
        LogUtils.debug("toWebview url: " + url);
        if(LoginConfig.getInstance().getWebViewActivityName() != null){
            Intent intent = new Intent();
            intent.setClassName(getContext(), LoginConfig.getInstance().getWebViewActivityName());
            intent.putExtra("url", url);
            intent.putExtra("title", title);
            context.startActivity(intent);
        }

    }

}
