/*
 * A home-screen banner image that loads its picture with Glide and, on click, logs a statistics
 * event and opens an in-app web page chosen by the banner's command type. setMainBanner stores the
 * item that onClick later reads, so clicks before it is called only log the event.
 */
package com.mivaro.aiheadset.widget;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.mivaro.aiheadset.R;
import com.mivaro.aiheadset.utils.DoubleClickGuard;
import com.mivaro.cloud.templete.section.ElementItem;
import com.mivaro.statistic.Page;
import com.mivaro.statistic.StatisticManager2;

/**
 * 首页banner图
 */

public class MainBannerView extends AppCompatImageView implements View.OnClickListener {
    /**
     * Last item passed to setMainBanner; may be null.
     */
    private ElementItem bannerInfo;

    public MainBannerView(Context context) {
        super(context);
        initView();
    }

    public MainBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public MainBannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        setOnClickListener(this);
    }


    public void setMainBanner(ElementItem bannerInfo) {
        this.bannerInfo = bannerInfo;
        // Center-crop plus rounded corners; the default banner image stands in while loading and
        // when the load fails.
        RequestOptions options = new RequestOptions()
                .centerCrop()
                .placeholder(R.mipmap.banner_default)
                .error(R.mipmap.banner_default)
                .transform(new RoundedCorners(getContext().getResources().getDimensionPixelOffset(R.dimen.main_banner_corner)));
        // A null item or empty icon URL loads the bundled default image instead of a remote one.
        if (null == bannerInfo || TextUtils.isEmpty(bannerInfo.getIcon())) {
            Glide.with(MainBannerView.this).load(R.mipmap.banner_default)
                    .apply(options)
                    .into(this);
        } else {
            Glide.with(MainBannerView.this).load(bannerInfo.getIcon())
                    .apply(options)
                    .into(this);
        }

    }

    @Override
    public void onClick(View v) {
        // Repeated taps are dropped by the guard keyed on this view's id, before any logging.
        if (DoubleClickGuard.isDoubleClick(v.getId())) {
            return;
        }
        StatisticManager2.getInstance().onClickEvent(Page.ClickInfo.CLICK_INDEX_CAROUSEL);
        // 点击后打开相关的webview
        if (bannerInfo != null && bannerInfo.getCmdType() != null) {
            // Only H5 and MALL open a page; other command types and a null type do nothing beyond
            // the logged click.
            switch (bannerInfo.getCmdType()) {
                case H5:// H5连接，打开webview
                    Intent webIntent = new Intent("com.mivaro.aiheadset.action.WEBVIEW");
                    // Limiting the intent to this app's package keeps the action from resolving to
                    // another app.
                    webIntent.setPackage(getContext().getPackageName());
                    // Both branches pass the item's action command as the "url" extra.
                    webIntent.putExtra("url", bannerInfo.getActCmd());
                    getContext().startActivity(webIntent);
                    break;
                case MALL:// 商城链接打开商城页面
                    Intent shopIntent = new Intent("com.mivaro.aiheadset.action.SHOP_WEBVIEW");
                    shopIntent.setPackage(getContext().getPackageName());
                    shopIntent.putExtra("url", bannerInfo.getActCmd());
                    getContext().startActivity(shopIntent);
                    break;
            }
        }
    }
}
