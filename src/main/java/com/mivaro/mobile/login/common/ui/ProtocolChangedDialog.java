/*
 * Tells the user that agreements have changed and offers confirm and exit buttons. The body lists
 * a tappable link for each agreement type the user has accepted. setupProtocolText builds the body
 * from string resources, and each link carries its own label so PrivacyLinkSpan can map a tap back
 * to a page URL and title. toWebview then opens that page in the activity named by LoginConfig.
 * Confirming dismisses the dialog, sends a signed user request and calls the confirm listener;
 * exiting dismisses and calls the cancel listener.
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

import com.mivaro.aiheadset.net.ResponseListener;
import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.aiheadset.utils.NetworkUtils;
import com.mivaro.aiheadset.utils.PrivacyPolicyHelper;
import com.mivaro.aiheadset.utils.ToastUtils;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.login.LoginConfig;
import com.mivaro.mobile.login.LoginManager;
import com.mivaro.mobile.login.R;
import com.mivaro.mobile.login.userinfo.headimg.SignedJsonRequest;

import org.json.JSONObject;

public class ProtocolChangedDialog extends Dialog implements View.OnClickListener {

    private Context context;

    private TextView titleView;

    private TextView contentView;

    private TextView confirmButton;

    private TextView exitButton;

    /**
     * May stay null, in which case the confirm button only closes the dialog and sends no request.
     */
    private ConfirmListener confirmListener;

    private Resources resources;

    /**
     * May stay null, in which case the exit button only closes the dialog.
     */
    private CancelListener cancelListener;

    private UrlListener urlListener;

    public interface ConfirmListener{
        public void onClick();
    }

    public interface UrlListener{

    }

    public interface CancelListener{
        public void onClick();
    }

    /**
     * Replaces any earlier listener, since only one confirm listener is kept.
     */
    public void setOnComfimListener(ConfirmListener listener){
        confirmListener=listener;
    }

    public void setOnCancelListener(CancelListener listener){
        cancelListener=listener;
    }

    public void setOnUrlListener(UrlListener listener){
        urlListener=listener;
    }

    public ProtocolChangedDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        resources = context.getResources();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.protocol_changed_dialog_layout);
        initViews();
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        titleView.setText(title);
    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.dialog_title_tv);
        confirmButton = (TextView) findViewById(R.id.update_now_btn);
        exitButton = (TextView) findViewById(R.id.update_exit_btn);
        contentView = (TextView) findViewById(R.id.dialog_content_tv);
        confirmButton.setOnClickListener(this);
        exitButton.setOnClickListener(this);
        setupProtocolText(contentView);
    }
    /**
     * Appends the plain intro text and then, in a fixed order, each link whose agreement type is
     * accepted. Each span covers its whole label and is given that label, which its onClick later
     * uses to tell the links apart.
     */
    private void setupProtocolText(TextView textView) {


        String content = resources.getString(R.string.protocol_changed_dialog_content);
        String userRule = resources.getString(R.string.privacy_register_user_rule);
        SpannableString spUserRule = new SpannableString(userRule);
        // The span runs from 0 to the label length, so a tap anywhere on the label reaches the
        // same span.
        spUserRule.setSpan(new PrivacyLinkSpan(userRule),0, userRule.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        String yfbRule = resources.getString(R.string.privacy_register_yfb_rule);
        SpannableString spYfbRule = new SpannableString(yfbRule);
        spYfbRule.setSpan(new PrivacyLinkSpan(yfbRule),0, yfbRule.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        String policy = resources.getString(R.string.suning_privacy_poloicy);
        SpannableString spPolicy = new SpannableString(policy);
        spPolicy.setSpan(new PrivacyLinkSpan(policy),0, policy.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        String yfbYsRule = resources.getString(R.string.privacy_register_yfbys_rule);
        SpannableString spYfbYsRule = new SpannableString(yfbYsRule);
        spYfbYsRule.setSpan(new PrivacyLinkSpan(yfbYsRule),0, yfbYsRule.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        String policyHeadset = resources.getString(R.string.headset_privacy_poloicy);
        SpannableString spPolicyHeadset = new SpannableString(policyHeadset);
        spPolicyHeadset.setSpan(new PrivacyLinkSpan(policyHeadset),0, policyHeadset.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        // append adds to whatever the view already shows and keeps spans intact, so this must run
        // only once per view, as initViews does.
        textView.append(content);
        // only the policies of the given types are listed
        if(PrivacyPolicyHelper.isPrivacyPolicyAccepted(context, 3)){
            textView.append(spUserRule);
        }
        if(PrivacyPolicyHelper.isPrivacyPolicyAccepted(context, 2)){
            textView.append(spYfbRule);
        }
        if(PrivacyPolicyHelper.isPrivacyPolicyAccepted(context, 5)){
            textView.append(spPolicy);
        }
        if(PrivacyPolicyHelper.isPrivacyPolicyAccepted(context, 4)){
            textView.append(spYfbYsRule);
        }
        if(PrivacyPolicyHelper.isPrivacyPolicyAccepted(context, 1)){
            textView.append(spPolicyHeadset);
        }
        // Without LinkMovementMethod the TextView would not route taps to the ClickableSpans. The
        // transparent highlight stops a tapped link from being tinted.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setHighlightColor(resources.getColor(android.R.color.transparent));

    }

    /**
     * Routes a tap to a web page by matching the label it was built with against the same string
     * resources used in setupProtocolText.
     */
    private class PrivacyLinkSpan extends ClickableSpan {

        /**
         * Holds the displayed label, not an address; onClick compares it with resource strings.
         */
        String url="";

        public PrivacyLinkSpan(String url){
            this.url=url;
        }
        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(resources.getColor(R.color.update_btn_color));

        }

        @Override
        public void onClick(View widget) {
            // With no connection a toast is shown and no page is opened.
            if(!NetworkUtils.isNetworkConnected(context)){
                ToastUtils.showToast(context,resources.getString(R.string.no_net_tips));
                return;
            }
            // The checks run in order and the first label found in url wins. If one label contains
            // another that is checked earlier, the earlier page opens.
            if(url.contains(resources.getString(R.string.suning_privacy_poloicy))){
                toWebview(PrivacyPolicyHelper.getPrivacyStatementUrl(context),resources.getString(R.string.suning_privacy_poloicy_text));

            }else if(url.contains(resources.getString(R.string.privacy_register_user_rule))){
                toWebview(PrivacyPolicyHelper.getPrivacyEbuyUrl(context),resources.getString(R.string.privacy_register_user_rule_text));

            }else if(url.contains(resources.getString(R.string.privacy_register_yfb_rule))){
                toWebview(PrivacyPolicyHelper.getPrivacyYfbUrl(context),resources.getString(R.string.privacy_register_yfb_rule_text));

            }else if(url.contains(resources.getString(R.string.privacy_register_yfbys_rule))&&url.contains(resources.getString(R.string.union_logon_yfb))){
                toWebview(PrivacyPolicyHelper.getPrivacyYfbYsUrl(context),resources.getString(R.string.yfb_privacy_statement_text));

            }  else if(url.contains(resources.getString(R.string.headset_privacy_poloicy))){
                toWebview(PrivacyPolicyHelper.getPrivacyHeadsetUrl(context),resources.getString(R.string.headset_privacy_poloicy_text));
            }
        }

    }
    /**
     * Opens the given page in the activity whose class name LoginConfig supplies, passing "url"
     * and "title" extras. When no name is configured, the call only logs.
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


    @Override
    public void onClick(View v) {

        // Both buttons dismiss first, so the dialog is already closing when the listeners run.
        int id = v.getId();
        if (id == R.id.update_now_btn) {
            dismiss();
            if (confirmListener != null) {

                // The user request is sent only when a confirm listener is set, and before that
                // listener is called.
                fetchUserInfo();
                confirmListener.onClick();
            }
        } else if (id == R.id.update_exit_btn) {
            dismiss();
            if (cancelListener != null) {
                cancelListener.onClick();
            }
        }

    }

    /**
     * Builds a signed request for the current user id and executes it. Success logs the response's
     * code field and failure logs the error type; neither result changes the dialog.
     */
    private void fetchUserInfo(){
        String userId = LoginManager.getInstance().getUserId();
        SignedJsonRequest texthequest = new SignedJsonRequest(context, userId, new ResponseListener() {
            @Override
            public void onSuccess(JSONObject body) {

                LogUtils.debug("response："+body.optInt("code"));
            }

            @Override
            public void onError(SuningNetError error) {
                LogUtils.debug("onNetErrorResponse SuningNetError errorType："+error.errorType);
            }
        });
        texthequest.execute();
    }




}
