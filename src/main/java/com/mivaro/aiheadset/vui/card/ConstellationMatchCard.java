/*
 * Shows a constellation pairing card with the two names, a match percentage and a description
 * parsed from a JSON string, and opens a further page when tapped. setconstellationMatchData
 * parses the content into a ConstellationMatchInfo field. It builds the two display strings from
 * that info, and the container's click listener later reads the same field for its moreUrl.
 * openWebview shares the action, extra key and statistic constant with the other constellation
 * cards.
 */
package com.mivaro.aiheadset.vui.card;

import android.content.Context;
import android.content.Intent;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.mivaro.aiheadset.R;
import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.aiheadset.utils.NetworkUtils;
import com.mivaro.aiheadset.utils.ToastUtils;
import com.mivaro.aiheadset.vui.bean.ConstellationMatchResponseItem;
import com.mivaro.mobile.login.util.LoginStringUtils;
import com.mivaro.statistic.Page;
import com.mivaro.statistic.StatisticManager2;
import com.mivaro.voicecontroller.bean.card.ConstellationMatchInfo;

/**
 * 星座信息-星座配对信息
 */
public class ConstellationMatchCard extends RelativeLayout {

    private Context context;

    private ConstraintLayout container;
    private TextView nameView;
    private TextView matchView;
    private TextView contentView;
    private ConstellationMatchInfo matchInfo;

    public ConstellationMatchCard(Context context) {
        this(context, null);
    }

    public ConstellationMatchCard(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ConstellationMatchCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    private void init() {
        LayoutInflater.from(context).inflate(R.layout.layout_constellation_match_view,this,true);
        // The inner ConstraintLayout receives taps; the three text views are found inside the
        // inflated layout.
        container = (ConstraintLayout) findViewById(R.id.constellation_match_card);

        nameView = (TextView) findViewById(R.id.tv_constellation_name);
        matchView = (TextView) findViewById(R.id.tv_constellation_match);
        contentView = (TextView) findViewById(R.id.tv_constellation_content);

        container.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // matchInfo is null before any bind, so early taps do nothing.
                if (matchInfo != null) {
                    openWebview(matchInfo.getMoreUrl());
                }
            }
        });
    }

    public void setconstellationMatchData(ConstellationMatchResponseItem responseItem){
        String content = responseItem.getContent();
        Gson gson = new Gson();
        // Replaces any earlier info, so both the text and the tap target follow the latest
        // response.
        matchInfo = gson.fromJson(content, ConstellationMatchInfo.class);
        // Joins the two names with " vs ", so names A and B show as "A vs B".
        nameView.setText(matchInfo.getName() + " vs " + matchInfo.getMatchName());
        // The level is shown as it comes, followed by a percent sign, with no range check. For
        // example, level 85 displays as "匹配指数 85%".
        matchView.setText("匹配指数 " + matchInfo.getMatchLevel() + "%");
        contentView.setText(matchInfo.getDescription());
    }

    public void openWebview(String url){
        // When offline, the method shows a toast and returns, so nothing is started or recorded.
        if (!NetworkUtils.isNetworkConnected(context)) {
            ToastUtils.showToast(context, LoginStringUtils.getString(R.string.network_connect_tip));
            return;
        }
        LogUtils.debug("toWebview url: " + url);
        Intent intent = new Intent("com.mivaro.aiheadset.action.BAIKE_WEBVIEW");
        intent.putExtra("url", url);
        context.startActivity(intent);

        StatisticManager2.getInstance().recordClick(Page.ClickInfo.CLICK_CONSTELLATION_CARD);
    }
}
