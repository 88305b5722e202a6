/*
 * Shows a looping image carousel built from an ElementModule, pairing a ViewPager with the page
 * indicator and an auto-advance timer. Once data is set, the adapter reports Integer.MAX_VALUE
 * pages and maps each page to element position % itemCount, so swiping forward never runs out.
 * Each page selection updates the indicator and schedules a delayed message carrying the next page
 * number. onMessage moves the pager there, which fires onPageSelected again and keeps the cycle
 * going. Attaching to a window restarts the timer and detaching clears it. Taps on a page dispatch
 * on the element's command type to a web screen or to the registered OnItemClickListener.
 */
package com.mivaro.aiheadset.widget;

import com.bumptech.glide.request.transition.DrawableCrossFadeFactory;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.Glide;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.mivaro.aiheadset.R;
import com.mivaro.aiheadset.biushop.ui.WebViewCommonActivity;
import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.aiheadset.utils.NetworkUtils;
import com.mivaro.aiheadset.widget.RoundedCornerTransformation;
import com.mivaro.aiheadset.utils.ToastUtils;
import com.mivaro.aiheadset.utils.WeakHandler;
import com.mivaro.cloud.templete.elements.ElementModule;
import com.mivaro.mobile.login.util.LoginStringUtils;
import com.mivaro.statistic.Page;
import com.mivaro.statistic.StatisticManager;

/**
 * <p><b>Description:</b> 无限ViewPager </p>
 */
public class AutoCycleViewPager extends RelativeLayout implements ViewPager.OnPageChangeListener, WeakHandler.MessageCallback {

    private ViewPager viewPager;
    private AutoCycleViewPageIndicator indicator;
    private CarouselAdapter adapter;
    private Context context;
    private OnItemClickListener listener;

    //添加 WeakHandler 弱引用对象
    private WeakHandler<AutoCycleViewPager> handler;
    private int currentPosition = 0; //初始化显示起始位置
    //存放图片数据
    private ElementModule data;
    //页变换时间间隔
    private int interval = 2000;
    /**
     * Number of elements in data; it stays 0 until setData, and while it is 0 the adapter reports
     * no pages.
     */
    private int itemCount = 0;

    public AutoCycleViewPager(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoCycleViewPager(Context context) {
        this(context, null);
    }

    public AutoCycleViewPager(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    private void initView() {
        // Lets child views draw beyond their own bounds instead of being clipped by this layout.
        setClipChildren(false);
        // Inflates the layout as children of this view; it must contain the pager and indicator
        // ids looked up next.
        inflate(context, R.layout.view_auto_cycle_viewpager, this);
        viewPager = (ViewPager) findViewById(R.id.vp_auto_cycle);
        indicator = (AutoCycleViewPageIndicator) findViewById(R.id.ac_vp);

        //初始化 WeakHandler 对象
        handler = new WeakHandler<>(this);

        adapter = new CarouselAdapter();
        // Keeps three pages on each side of the current one alive, so nearby images stay loaded
        // instead of being recreated.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(this);
    }

    /**
     * The element list size drives both the indicator marker count and the adapter's page count;
     * data and its element list must be non-null because both are dereferenced here.
     */
    public void setData(ElementModule data) {
        this.data = data;
        itemCount = data.getElements().size();
        indicator.setItemSize(itemCount);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * Every selection, from a swipe or from onMessage, resets the auto-advance timer, so a manual
     * swipe delays the next automatic turn by the full interval.
     */
    @Override
    public void onPageSelected(int position) {
        // Wraps the raw page number into the element range: for example, page 7 with 3 elements
        // lights marker 1.
        indicator.setIndex(position % itemCount);
        //使用 WeakHandler  切换显示图片
        currentPosition = position;
        //先移除消息
        handler.removeMessages(1);
        //切换显示下一张 拿到消息对象
        Message msg = handler.obtainMessage();
        //消息标记为1
        msg.what = 1;
        //位置自增
        msg.arg1 = currentPosition + 1;
        //延迟 interval 毫秒后发送消息切页
        handler.sendMessageDelayed(msg, interval);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onMessage(Message msg) {
        if (msg.what == 1) {
            // Target page number carried by the message that scheduled this step.
            int currentItem = msg.arg1;
            // With no elements yet, the step is kept pending until setData supplies them.
            if (itemCount == 0) {
                Message next = handler.obtainMessage(1);
                next.arg1 = currentItem;
                handler.sendMessageDelayed(next, interval);
                return;
            }
            // Animated move; the page changes, so onPageSelected fires and schedules the following
            // step.
            viewPager.setCurrentItem(currentItem, true);
        }
    }

    private class CarouselAdapter extends PagerAdapter {
        /**
         * Shared by all pages: a 300 ms cross-fade, plus rounded-corner image options that use the
         * default banner as placeholder and error image and cache everything on disk.
         */
        DrawableCrossFadeFactory transitionOptions = new DrawableCrossFadeFactory.Builder(300).setCrossFadeEnabled(true).build();
        RequestOptions requestOptions = RequestOptions.bitmapTransform(new RoundedCornerTransformation(context))
                .error(R.mipmap.banner_default)
                .placeholder(R.mipmap.banner_default).diskCacheStrategy(DiskCacheStrategy.ALL);

        @Override
        public int getCount() {
            // Zero pages until data arrives; after that, a practically endless count that
            // instantiateItem folds back onto the real elements.
            if (itemCount == 0) {
                return itemCount;
            }
            return Integer.MAX_VALUE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, final int position) {
            // Inflated with no parent and added to the container below; the same view is returned
            // as the page key, which isViewFromObject compares by identity.
            final RelativeLayout itemView = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.itemview_auto_cycle_viewpager, null);
            ImageView mImageView = (ImageView) itemView.findViewById(R.id.iv_item);
            Glide.with(context).load(data.getElements().get(position % itemCount).getIcon()).apply(requestOptions).transition(DrawableTransitionOptions.withCrossFade(transitionOptions))
                    .into(mImageView);
            container.addView(itemView);
            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A click does nothing when the command type is null. MALL and H5 open web
                    // screens, LIST and PLAY go to the listener, and each handled case records a
                    // carousel click with the element's title.
                    if (data.getElements().get(position % itemCount).getCmdType() != null) {
                        switch (data.getElements().get(position % itemCount).getCmdType()) {
                            case MALL://打开商城
                                openCommonWebView(data.getElements().get(position % itemCount).getActCmd());
                                StatisticManager.getInstance().trackClick(Page.ClickInfo.CLICK_MUSIC_CAROUSEL, data.getElements().get(position % itemCount).getTitle());
                                break;
                            case LIST://打开专辑列表
                                listener.onList(data.getElements().get(position % itemCount).getActCmd(), data.getElements().get(position % itemCount).getTitle());
                                StatisticManager.getInstance().trackClick(Page.ClickInfo.CLICK_MUSIC_CAROUSEL, data.getElements().get(position % itemCount).getTitle());
                                break;
                            case PLAY://直接播放
                                listener.onPlay(data.getElements().get(position % itemCount).getActCmd());
                                StatisticManager.getInstance().trackClick(Page.ClickInfo.CLICK_MUSIC_CAROUSEL, data.getElements().get(position % itemCount).getTitle());
                                break;
                            case H5:
                                openBaikeWebView(data.getElements().get(position % itemCount).getActCmd());
                                StatisticManager.getInstance().trackClick(Page.ClickInfo.CLICK_MUSIC_CAROUSEL, data.getElements().get(position % itemCount).getTitle());
                                break;
                            default:
                                break;
                        }
                    }
                }
            });
            return itemView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the page view that instantiateItem returned as its key.
            container.removeView((View) object);
        }
    }

    /**
     * Dropping every pending message here stops any page turn from running while the view is
     * detached.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // 清除 WeakHandler 所有消息
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Schedules only when no step is pending, so reattaching never queues a second timer; it
        // resumes at the page after the last selected one.
        if (handler != null && !handler.hasMessages(1)) {
            //先移除消息
            handler.removeMessages(1);
            //切换显示下一张 拿到消息对象
            Message msg = handler.obtainMessage(1);
            //消息位置自增
            msg.arg1 = currentPosition + 1;
            //延迟 interval 毫秒后发送消息切页
            handler.sendMessageDelayed(msg, interval);
        }
    }

    public void setAutoCycleViewPagerItemOnClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * 跳转到百科详情
     */
    public void openBaikeWebView(String actionUrl) {
        // Without a network connection, a toast is shown and no screen opens.
        if (!NetworkUtils.isNetworkConnected(context)) {
            ToastUtils.showToast(context, LoginStringUtils.getString(R.string.network_connect_tip));
            return;
        }
        LogUtils.debug("toWebview url: " + actionUrl);
        //需要携带url供webview加载
        Intent intent = new Intent("com.mivaro.aiheadset.action.BAIKE_WEBVIEW");
        intent.putExtra("url", actionUrl);
        context.startActivity(intent);
    }

    /**
     * 跳转到商城页面
     */
    public void openCommonWebView(String actionUrl) {
        Intent intent = new Intent();
        intent.setClass(context, WebViewCommonActivity.class);
        intent.putExtra("url", actionUrl);
        // A context that is not an activity needs NEW_TASK to start an activity.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Receives the element's action command and, for lists, also its title.
     */
    public interface OnItemClickListener {
        void onList(String contentId, String title);

        void onPlay(String contentId);
    }
}
