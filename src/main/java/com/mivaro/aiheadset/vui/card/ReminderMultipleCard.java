/*
 * Pages a list of reminders four at a time in a height-wrapping ViewPager, with at most five
 * pages. A page indicator is shown when there is more than one page's worth. setData swaps in the
 * list, refreshes the adapter so the page count is recomputed, sizes the indicator and jumps to
 * the item's page index. Each page is a ReminderMultipleView built fresh by the adapter, and page
 * changes move the indicator.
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
import android.widget.RelativeLayout;

import com.mivaro.aiheadset.R;
import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.aiheadset.vui.bean.ReminderMultipleResponseItem;
import com.mivaro.aiheadset.vui.bean.ReminderResponseItem;
import com.mivaro.aiheadset.vui.card.widget.WrapContentHeightViewPager;
import com.mivaro.aiheadset.widget.StickPageIndicator;

import java.util.List;

public class ReminderMultipleCard extends RelativeLayout {
    private Context context;

    private WrapContentHeightViewPager pager;
    private ReminderPagerAdapter pagerAdapter;
    /**
     * Written by the adapter's getCount and read by setData for the indicator size, so it is only
     * current after the pager has asked for the count.
     */
    private int pageCount;
    private StickPageIndicator indicator;
    private List<ReminderResponseItem> reminders;
    /**
     * Reminders per page, matching the four rows a ReminderMultipleView fills.
     */
    private int pageSize = 4;

    public ReminderMultipleCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        //圆角背景
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setCornerRadius(getResources().getDimensionPixelSize(R.dimen.music_card_radius));
        gradientDrawable.setColor(getResources().getColor(R.color.vui_card_background_color));
        setBackground(gradientDrawable);
        initView();
    }

    public ReminderMultipleCard(Context context) {
        this(context, null);
    }

    public ReminderMultipleCard(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void setData(ReminderMultipleResponseItem item) {
        if (null == item) {
            return;
        }
        reminders = item.getmMeminderResponseItemList();
        // notifyDataSetChanged makes the pager call getCount, which refreshes pageCount before the
        // indicator reads it. Because getItemPosition returns POSITION_NONE, every existing page
        // is rebuilt from the new list.
        pagerAdapter.notifyDataSetChanged();
        int index = item.getPageIndex();
        pagerAdapter.notifyDataSetChanged();
        if (indicator != null) {
            // The indicator appears only past one full page: 4 reminders keep it hidden, while 5
            // show it with pageCount 2.
            if (reminders.size() > pageSize) {
                indicator.setItemSize(pageCount);
                indicator.setVisibility(VISIBLE);
            } else indicator.setVisibility(GONE);
        }
        pager.setCurrentItem(index);
    }

    //初始化
    private void initView() {
        inflate(context, R.layout.card_multiple_reminder, this);
        bindViews();
        setPageListener();
    }

    private void bindViews() {
        pager = findViewById(R.id.vp_multiple_reminder);
        pagerAdapter = new ReminderPagerAdapter();
        pager.setAdapter(pagerAdapter);
        indicator = findViewById(R.id.spi_vp_reminder);
    }

    //监听
    private void setPageListener() {
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                LogUtils.verbose("pageIndex = " + i);
                indicator.setIndex(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    /**
     * Creates one ReminderMultipleView per page and recreates them all on each data change.
     */
    private class ReminderPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            // Rounds up: 10 reminders give 10 / 4 = 2 with a remainder, so 3 pages; a null list
            // gives 0. The result is capped at 5, so at most 20 reminders can be reached.
            pageCount = 0;
            if (reminders != null) {
                if (reminders.size() % pageSize == 0) {
                    pageCount = reminders.size() / pageSize;
                } else {
                    pageCount = reminders.size() / pageSize + 1;
                }
            }
            //最多5页
            if (pageCount > 5) {
                pageCount = 5;
            }
            return pageCount;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
            return view == o;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, final int position) {
            LogUtils.verbose("instantiateItem = " + position);
            ReminderMultipleView view = new ReminderMultipleView(context);
            container.addView(view);
            // Each page gets the list from its first index to the end, and the view shows only the
            // first four entries. With 10 reminders, page 1 gets indices 4 to 9 and shows 4 to 7,
            // and page 2 gets 8 and 9.
            switch (position) {
                case 0:
                    view.setData(reminders.subList(0, reminders.size()));
                    break;
                case 1:
                    view.setData(reminders.subList(pageSize, reminders.size()));
                    break;
                case 2:
                    view.setData(reminders.subList(2 * pageSize, reminders.size()));
                    break;
                case 3:
                    view.setData(reminders.subList(3 * pageSize, reminders.size()));
                    break;
                case 4:
                    view.setData(reminders.subList(4 * pageSize, reminders.size()));
                    break;
            }
            view.setTag(position);
            return view;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            return POSITION_NONE;
        }
    }


}
