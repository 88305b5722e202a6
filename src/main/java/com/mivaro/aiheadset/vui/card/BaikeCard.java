/*
 * Displays a card whose image, title and text come from a JSON string inside a BaikeResponseItem,
 * and opens a detail page when tapped. setBaikeData parses the string into a BaikeInfo held in a
 * field. It then loads the image with Glide and fills the two text views. The container's click
 * listener reads that same field later, so a tap before any data is bound does nothing.
 * openWebview checks connectivity, starts an activity by a custom action with the URL as an extra,
 * and records a click statistic.
 */
package com.mivaro.aiheadset.vui.card;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.mivaro.aiheadset.R;
import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.aiheadset.utils.NetworkUtils;
import com.mivaro.aiheadset.utils.ToastUtils;
import com.mivaro.aiheadset.vui.bean.BaikeResponseItem;
import com.mivaro.mobile.login.util.LoginStringUtils;
import com.mivaro.statistic.Page;
import com.mivaro.statistic.StatisticManager2;
import com.mivaro.voicecontroller.bean.card.BaikeInfo;

public class BaikeCard extends RelativeLayout {

    private Context context;

    private TextView titleView;
    private TextView detailView;
    private ImageView imageView;
    private LinearLayout container;
    private BaikeInfo baikeInfo;

    public BaikeCard(Context context) {
        this(context, null);
    }

    public BaikeCard(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaikeCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    private void init() {
        // attachToRoot is true, so the layout is added under this view; the findViewById calls
        // that follow depend on that.
        LayoutInflater.from(context).inflate(R.layout.layout_baike_view,this,true);
        container = (LinearLayout) findViewById(R.id.baike);
        imageView = (ImageView) findViewById(R.id.iv_photo);
        titleView = (TextView) findViewById(R.id.tv_title);
        detailView = (TextView) findViewById(R.id.tv_detail);
        container.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // baikeInfo stays null until setBaikeData runs, so a tap on an unbound card is
                // ignored.
                if (baikeInfo != null) {
                    openWebview(baikeInfo.getDetailUrl());
                }
            }
        });
    }

    public void setBaikeData(BaikeResponseItem responseItem){
        String content = responseItem.getContent();
        Gson gson = new Gson();
        // The parsed object replaces any earlier one, so the next tap opens the new item's detail
        // URL.
        baikeInfo = gson.fromJson(content, BaikeInfo.class);
        // The same default mipmap is shown while loading and when loading fails.
        // DiskCacheStrategy.ALL keeps both the source and the decoded image in Glide's disk cache.
        // The 300 ms cross-fade plays when the image arrives.
        RequestOptions options = new RequestOptions().placeholder(R.mipmap.baike_card_defult).
                error(R.mipmap.baike_card_defult).diskCacheStrategy(DiskCacheStrategy.ALL);
        Glide.with(context).load(baikeInfo.getImageUrl()).
                apply(options).transition(new DrawableTransitionOptions().crossFade(300)).into(imageView);
        titleView.setText(baikeInfo.getTitle());
        detailView.setText(baikeInfo.getTextContent());
    }

    public void openWebview(String url){
        // When offline, the method shows a toast and returns here, so neither the activity start
        // nor the click statistic happens.
        if (!NetworkUtils.isNetworkConnected(context)) {
            ToastUtils.showToast(context, LoginStringUtils.getString(R.string.network_connect_tip));
            return;
        }
        LogUtils.debug("toWebview url: " + url);
        // The platform resolves the activity from this action string, and the URL travels under
        // the "url" extra key.
        Intent intent = new Intent("com.mivaro.aiheadset.action.BAIKE_WEBVIEW");
        intent.putExtra("url", url);
        context.startActivity(intent);

        // The statistic is recorded only on the online path, after the start request.
        StatisticManager2.getInstance().recordClick(Page.ClickInfo.CLIKC_KNOWLEDGE_CARD);
    }
}
