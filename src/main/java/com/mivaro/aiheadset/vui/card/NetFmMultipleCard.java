/*
 * Shows a list of audio results as a paged card. A ViewPager adapter builds one NetFmMultipleView
 * per page, each fed the item list from that page's offset, alongside a page indicator and a fixed
 * header. bindData swaps in a new response item, rebuilds every page and restores the page stored
 * on that item. Clicks and buffering events from a page view carry a page-local index, which
 * becomes a list index via page * pageSize + index before it reaches the card's listeners. Page
 * changes are reported together with the card index given to bindData.
 */
package com.mivaro.aiheadset.vui.card;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.aiheadset.R;
import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.aiheadset.vui.bean.NetFmMultipleResponseItem;
import com.mivaro.aiheadset.vui.bean.NetFmSingleResponseItem;
import com.mivaro.aiheadset.vui.card.widget.WrapContentHeightViewPager;
import com.mivaro.aiheadset.widget.StickPageIndicator;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * VUI-多条响应类
 */

public class NetFmMultipleCard extends RelativeLayout {
    private Context context;

    private WrapContentHeightViewPager pager;
    private PageViewAdapter pagerAdapter;
    private StickPageIndicator pageIndicator;
    private TextView titleText;
    private ImageView titleIcon;
    private View rootView;

    private NetFmMultipleResponseItem responseItem;
    /**
     * List from the current response item; the adapter and the click and buffering handlers all
     * index into it.
     */
    private List<NetFmSingleResponseItem> items;

    /**
     * Card position given to bindData and reported back with every page selection; this is not the
     * pager's current page.
     */
    private int pageIndex;
    /**
     * Written as a side effect of the adapter's getCount and read by bindData to size the
     * indicator.
     */
    private int pageCount;
    // Items shown per page
    private int pageSize = 4;

    /**
     * Both start at -1; updatePlayItem hands playItemIndex to each page view.
     */
    private int playPageIndex = -1;
    private int playItemIndex = -1;

    /**
     * The shorter constructors delegate here; initView inflates the layout, finds the views and
     * attaches the adapter before any bindData call.
     */
    public NetFmMultipleCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    public NetFmMultipleCard(Context context) {
        this(context, null);
    }

    public NetFmMultipleCard(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Order matters here. notifyDataSetChanged makes the pager call getCount, which recomputes the
     * pageCount read just below for the indicator; it runs before setCurrentItem, since a laid-out
     * pager throws when the count changed without it.
     */
    public void bindData(NetFmMultipleResponseItem item, int pageIndex) {
        responseItem = item;
        items = item.getNetFmSingleResponseItemList();
        this.pageIndex = pageIndex;
        LogUtils.verbose("pageIndex = " + responseItem.getPageIndex());
        // Read first: notifyDataSetChanged may move the pager, and the page listener stores the
        // page it reports on this item.
        int savedPage = responseItem.getPageIndex();
        pagerAdapter.notifyDataSetChanged();
        pager.setCurrentItem(savedPage);
        if (pageIndicator != null) {
            LogUtils.verbose("size = " + items.size());
            // The indicator appears only when there is more than one page of four. For example, 9
            // items give pageCount 3, so setItemSize(3) is called.
            if (items.size() > 4){
                LogUtils.verbose("pageCount = " + pageCount);
                pageIndicator.setItemSize(pageCount);
                pageIndicator.setVisibility(VISIBLE);
            }else {
                pageIndicator.setVisibility(GONE);
            }
        }
        if (titleText != null && titleIcon != null) {
            titleIcon.setImageResource(R.mipmap.audio_lable);
            titleText.setText("有声内容");
        }
    }

    /**
     * destroyItem does not remove entries, and instantiateItem overwrites by position, so this
     * reaches at most one view for each position from 0 to 4, including pages the pager has
     * already dropped.
     */
    public void updatePlayItem() {
        for (Map.Entry<Integer, NetFmMultipleView> entry : pageViews.entrySet()) {
            NetFmMultipleView view = entry.getValue();
            if (view != null) {
                LogUtils.verbose("mPlayItemIndex = " + playItemIndex + " mPlayPageIndex = " + playPageIndex);
                view.setPlayItem(playItemIndex);
            }
        }
    }

    private ConcurrentHashMap<Integer, NetFmMultipleView> pageViews = new ConcurrentHashMap<>();
    private class PageViewAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            pageCount = 0;
            if (items != null) {
                if (items.size() % pageSize == 0) {
                    pageCount = items.size() / pageSize;
                }else {
                    pageCount = items.size() / pageSize + 1;
                }
            }
            if (pageCount > 5) {
                pageCount = 5;
            }
            return pageCount;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            LogUtils.verbose("instantiateItem = " + position + " mPlayPageIndex = " + playPageIndex);
            NetFmMultipleView view = new NetFmMultipleView(context);
            container.addView(view);
            switch (position) {
                case 0:
                    view.setData(items);
                    break;
                case 1:
                    view.setData(items.subList(pageSize, items.size()));
                    break;
                case 2:
                    view.setData(items.subList(pageSize * 2, items.size()));
                    break;
                case 3:
                    view.setData(items.subList(pageSize * 3, items.size()));
                    break;
                case 4:
                    view.setData(items.subList(pageSize * 4, items.size()));
                    break;
            }
            // The tag stores the page number, so the click handlers can turn the view's local
            // index into a list index.
            pageViews.put(position, view);
            view.setTag(position);
            view.setOnClickMultipleViewControlListener(itemControlListener);
            view.setOnClickMultipleViewListener(itemListener);
            view.setOnViewPageListener(pageListener);
            return view;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position,
            @NonNull Object object) {
            container.removeView((View) object);
        }

        /**
         * POSITION_NONE makes notifyDataSetChanged destroy and recreate every page, so the new
         * items reach fresh views.
         */
        @Override
        public int getItemPosition(@NonNull Object object) {
            return PagerAdapter.POSITION_NONE;
        }
    }

    private void initView() {
        LogUtils.verbose("onInitView");
        // With this card as the parent, inflate attaches the layout and returns the card, so
        // lookups on rootView search the card's own children.
        rootView = View.inflate(context, R.layout.card_multiple_netfm, this);
        bindViews(rootView);
        initListeners();
    }

    private void bindViews(View rootView) {
        pager = (WrapContentHeightViewPager) rootView.findViewById(R.id.vp_multiple_netfm);
        pagerAdapter = new PageViewAdapter();
        pager.setAdapter(pagerAdapter);
        pageIndicator = (StickPageIndicator) rootView.findViewById(R.id.spi_vp_netfm);
        titleText = (TextView) findViewById(R.id.tv_title);
        titleIcon = (ImageView) findViewById(R.id.iv_title);
        GradientDrawable bgDrawable = new GradientDrawable();
        bgDrawable.setShape(GradientDrawable.RECTANGLE);
        bgDrawable.setCornerRadius(getResources().getDimensionPixelSize(R.dimen.music_card_radius));
        bgDrawable.setColor(getResources().getColor(R.color.vui_card_background_color));
        setBackground(bgDrawable);
    }

    private void initListeners() {

        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset,
                int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                LogUtils.verbose("pageIndex = " + position);
                pageSelectedListener.onPageSelected3(pageIndex, position);
                pageIndicator.setIndex(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }


    private OnControlClickListener controlListener;
    private NetFmMultipleView.OnClickMultipleViewControlListener itemControlListener
        = new NetFmMultipleView.OnClickMultipleViewControlListener() {
        @Override
        public void onControlClick(NetFmMultipleView multipleView, int index) {
            if (multipleView.getTag() != null && multipleView.getTag() instanceof Integer) {
                int page = (int) multipleView.getTag();
                controlListener.onControlClick(NetFmMultipleCard.this, responseItem, page * pageSize + index);
                LogUtils.verbose("page = " + page + " index =  " + index);
            }
        }
    };
    public interface OnControlClickListener{
        void onControlClick(NetFmMultipleCard fmMultipleCard, NetFmMultipleResponseItem data, int index);
    }
    public void setOnClickFMMultipleCardControlListener(OnControlClickListener listener) {
        this.controlListener = listener;
    }

    private OnItemClickListener itemClickListener;
    private NetFmMultipleView.OnClickMultipleViewListener itemListener
        = new NetFmMultipleView.OnClickMultipleViewListener() {
        @Override
        public void onItemClick(NetFmMultipleView fmMultipleView, int index) {
            if (fmMultipleView.getTag() != null && fmMultipleView.getTag() instanceof Integer) {
                int page = (int) fmMultipleView.getTag();
                LogUtils.verbose("page = " + page + " index =  " + index);
                // Passes the whole list and the multiple-audio list id along with the computed
                // list index; itemClickListener must be set before any item is tapped.
                itemClickListener.onItemClick(NetFmMultipleCard.this, items, responseItem.getMultipleAudioListId(), page * pageSize + index);
            }
        }
    };
    public interface OnItemClickListener{
        void onItemClick(NetFmMultipleCard fmMultipleCard, List<NetFmSingleResponseItem> data, String multipleAudioId, int index);
    }
    public void setOnClickFMMultipleCardListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    private NetFmMultipleView.OnViewPageListener pageListener
        = new NetFmMultipleView.OnViewPageListener() {
        @Override
        public void onItemBuffering(NetFmSingleResponseItem data) {
            if (items != null) {
                int indexOf = items.indexOf(data);
                int page = indexOf / pageSize;
                LogUtils.verbose("page = " + page);
                if (pager != null) {
                    pager.setCurrentItem(page);
                }
            }
        }
    };

    private OnPageSelectedListener pageSelectedListener;
    public interface OnPageSelectedListener{
        /**
         * Receives the card index passed to bindData and the newly selected pager page.
         */
        void onPageSelected3(int cardIndex, int pageIndex);
    }
    public void setOnFMMultipleCardPageSelectedListener(OnPageSelectedListener listener) {
        this.pageSelectedListener = listener;
    }
}
