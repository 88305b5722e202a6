/*
 * Shows a poem card whose text comes from a JSON payload, and opens the linked page in a web view
 * activity when tapped. setAncientPoemData parses the payload with Gson and keeps the result in
 * cardInfo. The click handler later reads the link from that field, so taps made before any data
 * arrives do nothing.
 */
package com.mivaro.aiheadset.vui.card;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.mivaro.aiheadset.R;
import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.aiheadset.utils.NetworkUtils;
import com.mivaro.aiheadset.utils.ToastUtils;
import com.mivaro.aiheadset.vui.bean.AncientPoemResponseItem;
import com.mivaro.mobile.login.util.LoginStringUtils;
import com.mivaro.statistic.Page;
import com.mivaro.statistic.StatisticManager2;
import com.mivaro.voicecontroller.bean.card.AncientPoemCardInfo;

public class AncientPoemCard extends RelativeLayout {
    private LinearLayout poemLayout;
    private TextView contentView;
    private AncientPoemCardInfo cardInfo;
    private Context context;

    public AncientPoemCard(Context context) {
        this(context, null);
    }

    public AncientPoemCard(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AncientPoemCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    private void initView() {
        // Attaches the layout to this card, so the child views can be looked up right after.
        LayoutInflater.from(context).inflate(R.layout.layout_ancient_poem_view, this, true);
        poemLayout = (LinearLayout) findViewById(R.id.ancient_poem);
        contentView = (TextView) findViewById(R.id.tv_content);
        poemLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (cardInfo != null) {
                    openWebView(cardInfo.getHtmlLink());
                }
            }
        });
    }

    /**
     * Needs a non-null item whose content parses as AncientPoemCardInfo. Each call replaces the
     * stored info that later taps use for the link.
     */
    public void setAncientPoemData(AncientPoemResponseItem responseItem) {
        String content = responseItem.getContent();
        cardInfo = new Gson().fromJson(content, AncientPoemCardInfo.class);
        contentView.setText(cardInfo.getContent());
    }

    public void openWebView(String url) {
        // With no network connection, only a toast is shown; no activity is started and no click
        // is counted.
        if (!NetworkUtils.isNetworkConnected(context)) {
            ToastUtils.showToast(context, LoginStringUtils.getString(R.string.network_connect_tip));
            return;
        }
        LogUtils.debug("toWebview url: " + url);
        // The activity is resolved by this action string and gets the link in the url extra. The
        // click statistic is recorded only after startActivity returns without throwing.
        Intent intent = new Intent("com.mivaro.aiheadset.action.BAIKE_WEBVIEW");
        intent.putExtra("url", url);
        context.startActivity(intent);
        StatisticManager2.getInstance().onClickEvent(Page.ClickInfo.CLICK_POETRY_CARD);
    }
}
