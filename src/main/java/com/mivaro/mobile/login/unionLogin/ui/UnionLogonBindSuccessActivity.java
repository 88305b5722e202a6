/*
 * Final screen of the union-login bind flow: it shows which provider was bound and a masked phone
 * number. It then returns the accessToken and scene extras with RESULT_OK, either when OK is
 * pressed or on its own after five seconds. model.providerType sets providerIndex from 0 to 3,
 * which picks the icon, the tip texts, the statistics layer and the page name. When a customer
 * number is present and the FreshmanGift switch is "1", a DrawRedPacketTask is sent, and onResult
 * shows or hides the gift panel by its outcome.
 */
package com.mivaro.mobile.login.unionLogin.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.login.LoginBaseActivity;
import com.mivaro.mobile.login.LoginConfig;
import com.mivaro.mobile.login.LoginWebOpener;
import com.mivaro.mobile.login.R;
import com.mivaro.mobile.login.common.request.DrawRedPacketTask;
import com.mivaro.mobile.login.unionLogin.model.UnionLogonModel;
import com.mivaro.mobile.login.util.LoginStringUtils;
import com.mivaro.service.ebuy.config.SuningUrl;
import com.mivaro.service.ebuy.service.prefs.SwitchStore;

public class UnionLogonBindSuccessActivity extends LoginBaseActivity implements SuningNetTask.OnResultListener {
    private UnionLogonModel model;
    private String account;
    private String accessToken;
    private String scene;
    /**
     * Stays 0 when model is null or no providerType matches, so the type-0 page name is used.
     */
    private int providerIndex;

    private RelativeLayout giftLayout;
    private String custNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWithHeader(R.layout.activity_unionlogon_success, true);
        setActionViewVisible(false);
        setTitleRes(R.string.unionlogon_pagetitle_step4);
        initViews();

    }

    private void initViews() {
        model = (UnionLogonModel) getIntent().getSerializableExtra("model");
        account = getIntent().getStringExtra("account");
        accessToken = getIntent().getStringExtra("accessToken");
        custNum = getIntent().getStringExtra("custNum");
        scene = getIntent().getStringExtra("scene");
        // Without an account of at least nine characters, setup stops here: no icons, no
        // listeners, no gift query and no auto-close timer, because the masking below reads from
        // index 9.
        if (TextUtils.isEmpty(account) || account.length() < 9) {
            return;
        }
        ImageView unionLoginIcon = (ImageView) findViewById(R.id.unionlogon_icon);
        ImageView unionLoginBindIcon = (ImageView) findViewById(R.id.unionlogon_bind_icon);
        TextView unionLogoBindTip1 = (TextView) findViewById(R.id.tv_union_logon_tip1);
        TextView unionLogoBindTip2 = (TextView) findViewById(R.id.tv_union_logon_tip2);

        // Keeps the first three characters, puts six stars in place of indices 3 to 8, and keeps
        // the rest; "13812345678" becomes "138******78".
        String sufAccount = account.substring(0, 3) + "******" + account.substring(9, account.length());

        if (model != null && model.providerType.equals("YdjkWeixinProvider")) {
            providerIndex = 0;
            unionLoginIcon.setImageDrawable(getResources().getDrawable(R.drawable.login_icon_unionlogon_wechat));
            unionLogoBindTip1.setText(LoginStringUtils.getFormattedString(R.string.unionlogon_bind_success_tip1, model.nickName + getString(R.string.union_logon_wechat)));
            unionLogoBindTip2.setText(LoginStringUtils.getFormattedString(R.string.unionlogon_bind_success_tip2, sufAccount));

            getPageStatisticsData().setLayer4(getString(R.string.layer4_wx_success));
        } else if (model != null && model.providerType.equals("AppQQProvider")) {
            providerIndex = 1;
            unionLoginIcon.setImageDrawable(getResources().getDrawable(R.drawable.login_icon_unionlogon_qq));
            unionLogoBindTip1.setText(LoginStringUtils.getFormattedString(R.string.unionlogon_bind_success_tip1, model.nickName + getString(R.string.union_logon_qq)));
            unionLogoBindTip2.setText(LoginStringUtils.getFormattedString(R.string.unionlogon_bind_success_tip2, sufAccount));

            getPageStatisticsData().setLayer4(getString(R.string.layer4_qq_success));
        } else if (model != null && model.providerType.equals("EppProvider")) {
            providerIndex = 2;
            unionLoginIcon.setImageDrawable(getResources().getDrawable(R.drawable.login_icon_unionlogon_yfb));
            if (LoginConfig.getInstance().getAppType() == 2) {
                unionLoginBindIcon.setImageDrawable(getResources().getDrawable(R.drawable.login_icon_unionlogon_redbaby));
            }
            getPageStatisticsData().setLayer4(getString(R.string.layer4_yfb_success));
        } else if (model != null && model.providerType.equals("AppAlipayProvider")) {
            providerIndex = 3;
            unionLoginIcon.setImageDrawable(getResources().getDrawable(R.drawable.login_icon_unionlogon_zfb));
            unionLogoBindTip1.setText(LoginStringUtils.getFormattedString(R.string.unionlogon_bind_success_tip1, model.nickName + getString(R.string.union_logon_zfb)));
            unionLogoBindTip2.setText(LoginStringUtils.getFormattedString(R.string.unionlogon_bind_success_tip2, sufAccount));

            getPageStatisticsData().setLayer4(getString(R.string.layer4_zfb_success));
        }

        // Set after the branch because getPageName reads providerIndex.
        getPageStatisticsData().setPageName(getPageName());
        getPageStatisticsData().setLayer1("10009");
        getPageStatisticsData().setLayer3("null/null");

        findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Every provider type goes on to the same code below, which returns accessToken
                // and scene with RESULT_OK and finishes.
                if (providerIndex == 0 || providerIndex == 1) {
                } else if (providerIndex == 2) {
                }
                Intent intent = new Intent();
                intent.putExtra("accessToken", accessToken);
                intent.putExtra("scene", scene);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });

        giftLayout = (RelativeLayout) findViewById(R.id.giftpacks_layout);
        findViewById(R.id.giftpacks_goto_look).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String url = SuningUrl.C_M_SUNING_COM + "newPacket.html";
                new LoginWebOpener(UnionLogonBindSuccessActivity.this).openUrl(url);
            }
        });

        // The gift query runs only with a non-empty custNum and the FreshmanGift switch stored as
        // "1", which defaults to "0"; otherwise the panel is hidden here and stays hidden.
        if (!TextUtils.isEmpty(custNum) && SwitchStore.getInstance(LoginConfig.getContext()).getString("FreshmanGift", "0").equals("1")) {
            queryFreshmanGift(custNum);
        } else {
            // 默认隐藏
            giftLayout.setVisibility(View.GONE);
        }

        // Five seconds after setup, the screen returns the same result as the OK button, so the
        // caller gets RESULT_OK even if the user does nothing.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent();
                intent.putExtra("accessToken", accessToken);
                intent.putExtra("scene", scene);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        }, 5000);
    }

    /**
     * The gift task is the only one reporting to this activity's onResult, so no task id is set or
     * checked.
     */
    private void queryFreshmanGift(String custNum) {
        DrawRedPacketTask task = new DrawRedPacketTask(custNum);
        task.setOnResultListener(this);
        task.execute();
    }

    @Override
    public String getPageName() {
        switch (providerIndex) {
            case 0:
                return getString(R.string.unionlogon_pagetitle_statistic_step4_wx);
            case 1:
                return getString(R.string.unionlogon_pagetitle_statistic_step4_qq);
            case 2:
                return getString(R.string.unionlogon_pagetitle_statistic_step4_yfb);
            case 3:
                return getString(R.string.unionlogon_pagetitle_statistic_step4_zfb);
            default:
                return getString(R.string.unionlogon_pagetitle_statistic_step4_wx);
        }
    }


    @Override
    public <T> void onResult(SuningNetTask<T> suningNetTask, SuningNetResult suningNetResult) {
        // The reply can arrive after the OK button or the five-second timer has already finished
        // the screen; in that case the panel is left alone.
        if (isFinishing()) {
            return;
        }
        // Success shows the gift panel and its link to newPacket.html; any failure keeps it
        // hidden.
        if (suningNetResult.isSuccess()) {
            giftLayout.setVisibility(View.VISIBLE);
        } else {
            giftLayout.setVisibility(View.GONE);
        }
    }
}
