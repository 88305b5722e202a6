/*
 * Shows the first-run privacy notice with accept and decline buttons and a tappable policy link.
 * onCreate inflates the layout and builds the notice text from three string resources, the last
 * one wrapped in a clickable span. Tapping the span starts WebViewResetPwdActivity with the policy
 * URL from PrivacyPolicyHelper and a title. Each button dismisses the dialog before calling its
 * own listener, and either listener may be left unset.
 */
package com.mivaro.mobile.login.common.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.aiheadset.utils.PrivacyPolicyHelper;
import com.mivaro.mobile.login.R;
import com.mivaro.mobile.login.webview.WebViewResetPwdActivity;

/**
 * 首次进入
 */
public class FirstProtocolDialog extends Dialog implements View.OnClickListener {
    private TextView titleView, contentView, confirmButton, cancelButton;
    private ConfirmListener confirmListener;
    private CancelListener cancelListener;
    private UrlListener urlListener;
    private Resources resources;
    /**
     * Kept for starting the web view activity and for looking up the policy URL.
     */
    private Context context;

    public interface ConfirmListener {
        void onClick();
    }

    public interface CancelListener {
        void onClick();
    }

    public interface UrlListener {
    }

    public void setOnComfimListener(ConfirmListener listener) {
        this.confirmListener = listener;
    }

    public void setOnCancelListener(CancelListener listener) {
        this.cancelListener = listener;
    }

    public void setOnUrlListener(UrlListener listener) {
        this.urlListener = listener;
    }

    public FirstProtocolDialog(Context context, int theme) {
        super(context, theme);
        resources = context.getResources();
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.first_protocol_dialog_layout);
        initViews();
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        titleView.setText(title);
    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.dialog_title_tv);
        contentView = (TextView) findViewById(R.id.dialog_content_tv);
        confirmButton = (TextView) findViewById(R.id.update_now_btn);
        cancelButton = (TextView) findViewById(R.id.update_exit_btn);
        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        setupPrivacyText(contentView);
    }

    /**
     * The text is appended rather than set, so it follows whatever the layout already put in
     * contentView. Only the policy part carries the span, which covers it from 0 to
     * privacy_text.length().
     */
    private void setupPrivacyText(TextView contentView) {
        String s1 = resources.getString(R.string.privacy_statement_content_str1);
        String s2 = resources.getString(R.string.privacy_statement_content_str3);
        String privacy_text = resources.getString(R.string.headset_privacy_poloicy);

        SpannableString textSpan = new SpannableString(privacy_text);
        textSpan.setSpan(new PrivacyLinkSpan(privacy_text), 0, privacy_text.length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        contentView.append(s1);
        contentView.append(s2);
        contentView.append(textSpan);
        // Without LinkMovementMethod the TextView would not route taps to the ClickableSpan. The
        // transparent highlight color stops the link background from flashing when pressed.
        contentView.setMovementMethod(LinkMovementMethod.getInstance());
        contentView.setHighlightColor(resources.getColor(android.R.color.transparent));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.update_now_btn) {
            dismiss();
            if (confirmListener != null) {
                confirmListener.onClick();
            }
        } else if (id == R.id.update_exit_btn) {
            dismiss();
            if (cancelListener != null) {
                cancelListener.onClick();
            }
        }
    }

    private class PrivacyLinkSpan extends ClickableSpan {
        String text_showed;

        public PrivacyLinkSpan(String text_showed) {
            this.text_showed = text_showed;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(resources.getColor(R.color.update_btn_color));
        }

        @Override
        public void onClick(View widget) {
            // The span is built from this same resource string in setupPrivacyText, so the check
            // matches and the policy page opens.
            if (text_showed.contains(resources.getString(R.string.headset_privacy_poloicy))) {
                openWebView(PrivacyPolicyHelper.getPrivacyHeadsetUrl(context),
                        resources.getString(R.string.headset_privacy_poloicy_text));
            }
        }
    }

    public void openWebView(String url, String title) {
        // The target activity receives the address and heading as the extras "url" and "title",
        // and it is started through the context passed to the constructor.
        LogUtils.debug("toWebview url: " + url);
        Intent intent = new Intent();
        intent.setClass(getContext(), WebViewResetPwdActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }
}
