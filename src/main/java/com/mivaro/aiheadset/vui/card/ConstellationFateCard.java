/*
 * Shows a constellation fortune card, with an icon, name, description and a star indicator, all
 * taken from a JSON string in a response item. It opens a further page when tapped.
 * setConstellationFateData parses the content into a ConstellationFortuneInfo field that the
 * container's click listener reads later. It passes the name to ZodiacImageSetter for the icon and
 * passes the fortune level to StarIndicateView. openWebview checks connectivity, starts the shared
 * web-view action with the URL, and records a click.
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
import com.mivaro.aiheadset.vui.bean.ConstellationFateResponseItem;
import com.mivaro.aiheadset.vui.card.widget.StarIndicateView;
import com.mivaro.aiheadset.vui.convert.ZodiacImageSetter;
import com.mivaro.mobile.login.util.LoginStringUtils;
import com.mivaro.statistic.Page;
import com.mivaro.statistic.StatisticManager2;
import com.mivaro.voicecontroller.bean.card.ConstellationFortuneInfo;

/**
 * 星座信息-运势
 */
public class ConstellationFateCard extends RelativeLayout {

    private Context context;

    private ConstraintLayout container;
    private ImageView iconView;
    private StarIndicateView starView;
    private TextView nameView;
    private TextView fateView;
    private TextView contentView;
    private ConstellationFortuneInfo fortuneInfo;
    private ZodiacImageSetter imageLoader;

    public ConstellationFateCard(Context context) {
        this(context, null);
    }

    public ConstellationFateCard(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ConstellationFateCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    private void init() {
        LayoutInflater.from(context).inflate(R.layout.layout_constellation_fate_view,this,true);
        container = (ConstraintLayout) findViewById(R.id.constellation_fate_card);

        iconView = (ImageView) findViewById(R.id.iv_constellation);
        // Casts to the StarIndicateView widget declared in layout_constellation_fate_view; the
        // layout must keep that type at this id.
        starView = (StarIndicateView) findViewById(R.id.star_indicate_view);
        nameView = (TextView) findViewById(R.id.tv_constellation_name);
        fateView = (TextView) findViewById(R.id.tv_constellation_fate);
        contentView = (TextView) findViewById(R.id.tv_constellation_content);

        // Created once in init so every later bind reuses the same setter.
        imageLoader = new ZodiacImageSetter();

        container.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // fortuneInfo is null until data is bound, so early taps are ignored.
                if (fortuneInfo != null) {
                    openWebview(fortuneInfo.getMoreUrl());
                }
            }
        });
    }

    public void setConstellationFateData(ConstellationFateResponseItem responseItem){
        String content = responseItem.getContent();
        Gson gson = new Gson();
        // Each call replaces the earlier info, so the tap target follows the latest bind.
        fortuneInfo = gson.fromJson(content, ConstellationFortuneInfo.class);

        String name = fortuneInfo.getName();
        imageLoader.setZodiacImage(name,iconView);
        nameView.setText(name);
        contentView.setText(fortuneInfo.getDescription());
        // The level goes to setLightStar unchanged, with no clamping or range check here. For
        // example, a level of 3 is passed as 3.
        int fateLevel =  fortuneInfo.getFortuneLevel();
        LogUtils.debug("fateLevel " + fateLevel);
        starView.setLightStar(fateLevel);
    }

    public void openWebview(String url){
        // When offline, a toast appears and the method returns before startActivity and the
        // statistic.
        if (!NetworkUtils.isNetworkConnected(context)) {
            ToastUtils.showToast(context, LoginStringUtils.getString(R.string.network_connect_tip));
            return;
        }
        LogUtils.debug("toWebview url: " + url);
        Intent intent = new Intent("com.mivaro.aiheadset.action.BAIKE_WEBVIEW");
        intent.putExtra("url", url);
        context.startActivity(intent);

        // The detail and match cards record this same constant, so this statistic does not tell
        // the three cards apart.
        StatisticManager2.getInstance().recordClick(Page.ClickInfo.CLICK_CONSTELLATION_CARD);
    }
}
