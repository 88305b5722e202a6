/*
 * Final screen of the third-party bind flow: it shows the provider icon and success hint, hands
 * account and password back to the caller on OK, and may reveal a new-user gift panel. initViews
 * reads the model, account and password as direct intent extras and sets providerIndex, which
 * picks the icon, hint text and statistics page name. A gift query runs only when a stored
 * customer number exists and the "FreshmanGift" switch is "1", and onResult then shows or hides
 * the gift panel.
 */
package com.mivaro.mobile.login.unionLogin.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.mobile.ebuy.snsdk.database.SuningSP;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.login.LoginBaseActivity;
import com.mivaro.mobile.login.LoginConfig;
import com.mivaro.mobile.login.LoginWebOpener;
import com.mivaro.mobile.login.R;
import com.mivaro.mobile.login.common.request.DrawRedPacketTask;
import com.mivaro.mobile.login.unionLogin.model.UnionLogonModel;
import com.mivaro.service.ebuy.config.SuningUrl;
import com.mivaro.service.ebuy.service.prefs.SwitchStore;

/**
 * 三方登录 易付宝第三方登录 登录成功
 */
public class UnionLogonBindYFBSuccessActivity extends LoginBaseActivity implements SuningNetTask.OnResultListener {

    private int providerIndex;
    private RelativeLayout giftLayout;
    private UnionLogonModel unionModel;
    private String account, password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWithHeader(R.layout.activity_unionlogon_yfb_success,true);
        setActionViewVisible(false);
        setTitleRes(R.string.unionlogon_pagetitle_step4);
        initViews();
        // Must follow initViews so that getPageName sees the providerIndex chosen there.
        getPageStatisticsData().setPageName(getPageName());
        getPageStatisticsData().setLayer1("10009");
        getPageStatisticsData().setLayer3("null/null");
        getPageStatisticsData().setLayer4(getString(R.string.layer4_yfb_success));
    }

    /**
     * 初始化界面
     */
    private void initViews() {
        // Reads the extras directly from the intent, not from a nested "bundle" extra as the
        // phone-entry screen does.
        unionModel = (UnionLogonModel) getIntent().getSerializableExtra("model");
        account = getIntent().getStringExtra("account");
        password = getIntent().getStringExtra("password");
        ImageView icon = (ImageView) findViewById(R.id.unionlogon_icon);
        ImageView bindIcon = (ImageView) findViewById(R.id.unionlogon_bind_icon);
        TextView unionLogonHintTv = (TextView) findViewById(R.id.union_logon_hint_tv);
        // With a null model or an unknown providerType, providerIndex stays 0 and the icon and
        // hint keep the layout's defaults.
        if (unionModel != null && unionModel.providerType.equals("YdjkWeixinProvider")) {
            providerIndex = 0;
            icon.setImageDrawable(getResources().getDrawable(R.drawable.login_icon_unionlogon_wechat));
            unionLogonHintTv.setText(getString(R.string.unionlogon_bind_success_wx_hint));
        } else if (unionModel != null && unionModel.providerType.equals("AppQQProvider")) {
            providerIndex = 1;
            icon.setImageDrawable(getResources().getDrawable(R.drawable.login_icon_unionlogon_qq));
            unionLogonHintTv.setText(getString(R.string.unionlogon_bind_success_qq_hint));
        } else if (unionModel != null && unionModel.providerType.equals("EppProvider")) {
            providerIndex = 2;
            icon.setImageDrawable(getResources().getDrawable(R.drawable.login_icon_unionlogon_yfb));
            unionLogonHintTv.setText(getString(R.string.unionlogon_bind_success_yfb_hint));
            if(LoginConfig.getInstance().getAppType() == 2) {
                bindIcon.setImageDrawable(getResources().getDrawable(R.drawable.login_icon_unionlogon_redbaby));
            }
        }

        findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int parentId = providerIndex;

                Intent data = new Intent();
                data.putExtra("account", account);
                data.putExtra("password",password);
                // The caller receives the account and password from the launching intent as
                // RESULT_OK data; either may be null if that extra was absent.
                setResult(RESULT_OK, data);
                finish();
            }
        });

        giftLayout = (RelativeLayout) findViewById(R.id.giftpacks_layout);
        findViewById(R.id.giftpacks_goto_look).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The gift page address is the SuningUrl base plus "newPacket.html", opened
                // through LoginWebOpener.
                String URL_RP = SuningUrl.C_M_SUNING_COM + "newPacket.html";
                LoginWebOpener opener = new LoginWebOpener(UnionLogonBindYFBSuccessActivity.this);
                opener.openUrl(URL_RP);
            }
        });
        // The customer number comes from the "logonCustnum" preference, with an empty string when
        // it is not stored.
        String custnum = SuningSP.getInstance().getPreferencesVal("logonCustnum", "");
        // Both conditions must hold; a missing "FreshmanGift" switch reads as "0", so the panel is
        // hidden.
        if (!TextUtils.isEmpty(custnum)
                && SwitchStore.getInstance(LoginConfig.getContext()).getString("FreshmanGift", "0").equals("1")) {
            queryFreshmanGift(custnum);
        } else {
            // Only this branch hides the panel at once; on the query path it keeps its layout
            // state until onResult decides.
            giftLayout.setVisibility(View.GONE);
        }

    }



    private void queryFreshmanGift(String custnum) {
        DrawRedPacketTask task = new DrawRedPacketTask(custnum);
        task.setOnResultListener(this);
        task.execute();
    }

    @Override
    public String getPageName() {
        // Any providerIndex outside 0 to 2 falls back to the WeChat page name.
        switch (providerIndex) {
            case 0:
                return getString(R.string.unionlogon_pagetitle_statistic_step4_wx);
            case 1:
                return getString(R.string.unionlogon_pagetitle_statistic_step4_qq);
            case 2:
                return getString(R.string.unionlogon_pagetitle_statistic_step4_yfb);
            default:
                return getString(R.string.unionlogon_pagetitle_statistic_step4_wx);
        }
    }

    @Override
    public <T> void onResult(SuningNetTask<T> task, SuningNetResult result) {
        // A result arriving after the activity began finishing is ignored, so the gift panel's
        // visibility is not changed then.
        if (isFinishing()) {
            return;
        }
        // A successful red-packet query shows the gift panel; any failure hides it.
        if (result.isSuccess()) {
            giftLayout.setVisibility(View.VISIBLE);
        } else {
            giftLayout.setVisibility(View.GONE);
        }
    }
}
