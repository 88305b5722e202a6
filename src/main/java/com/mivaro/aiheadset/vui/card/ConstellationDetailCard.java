/*
 * Shows a constellation detail card, with an icon, name, date range and description parsed from a
 * JSON string, and opens a further page when tapped. setConstellationDetailData parses the content
 * into a ConstellationDetailInfo held in a field, which the container's click listener reads at
 * tap time. The name is passed to ZodiacImageSetter to pick the icon and is also shown as text.
 * openWebview uses the same action and "url" extra as the other cards here, then records the
 * constellation-card click.
 */
package com.mivaro.aiheadset.vui.card;

import android.content.Context;
import android.content.Intent;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.mivaro.aiheadset.R;
import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.aiheadset.utils.NetworkUtils;
import com.mivaro.aiheadset.utils.ToastUtils;
import com.mivaro.aiheadset.vui.bean.ConstellationDetailResponseItem;
import com.mivaro.aiheadset.vui.convert.ZodiacImageSetter;
import com.mivaro.mobile.login.util.LoginStringUtils;
import com.mivaro.statistic.Page;
import com.mivaro.statistic.StatisticManager2;
import com.mivaro.voicecontroller.bean.card.ConstellationDetailInfo;

/**
 * 星座信息详情
 */
public class ConstellationDetailCard extends RelativeLayout {

    private Context context;

    private ConstraintLayout container;
    private ImageView iconView;
    private TextView nameView;
    private TextView dateView;
    private TextView descriptionView;
    private ConstellationDetailInfo detailInfo;
    private ZodiacImageSetter imageLoader;

    public ConstellationDetailCard(Context context) {
        this(context, null);
    }

    public ConstellationDetailCard(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ConstellationDetailCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    private void init() {
        LayoutInflater.from(context).inflate(R.layout.layout_constellation_detail_view,this,true);
        // The inner ConstraintLayout, not this view itself, is the tap target.
        container = (ConstraintLayout) findViewById(R.id.constellation_card);

        iconView = (ImageView) findViewById(R.id.iv_constellation);
        nameView = (TextView) findViewById(R.id.tv_constellation_name);
        dateView = (TextView) findViewById(R.id.tv_constellation_date);
        descriptionView = (TextView) findViewById(R.id.tv_constellation_content);

        // One ZodiacImageSetter per card, created before any data arrives, so the setter method
        // can use it straight away.
        imageLoader = new ZodiacImageSetter();

        container.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // detailInfo is null until data is bound, so taps before that are ignored.
                if (detailInfo != null) {
                    openWebview(detailInfo.getMoreUrl());
                }
            }
        });
    }

    public void setConstellationDetailData(ConstellationDetailResponseItem responseItem){
        String content = responseItem.getContent();
        Gson gson = new Gson();
        // Replaces any earlier info, which switches the tap target to the new moreUrl.
        detailInfo = gson.fromJson(content, ConstellationDetailInfo.class);

        // The logo is only logged here. The icon shown is chosen from the name by
        // ZodiacImageSetter, not from the logo field.
        LogUtils.debug("图片 " + detailInfo.getName() + " " + detailInfo.getLogo());
        String name = detailInfo.getName();
        imageLoader.setZodiacImage(name,iconView);
        nameView.setText(name);
        descriptionView.setText(detailInfo.getDescription());
        dateView.setText(detailInfo.getBirthdayRange());
    }

    public void openWebview(String url){
        // Offline taps stop here with a toast, so no activity is started and no click is recorded.
        if (!NetworkUtils.isNetworkConnected(context)) {
            ToastUtils.showToast(context, LoginStringUtils.getString(R.string.network_connect_tip));
            return;
        }
        LogUtils.debug("toWebview url: " + url);
        // This is the same action string that BaikeCard starts; only the recorded click constant
        // can differ between cards.
        Intent intent = new Intent("com.mivaro.aiheadset.action.BAIKE_WEBVIEW");
        intent.putExtra("url", url);
        context.startActivity(intent);

        StatisticManager2.getInstance().recordClick(Page.ClickInfo.CLICK_CONSTELLATION_CARD);
    }
}
