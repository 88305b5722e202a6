/*
 * Shows a list of app results as swipeable pages of four, with a page indicator when more than one
 * page is needed. setData swaps in the list and notifies the adapter. The adapter works out the
 * page count from the list and caps it at five. It builds one AppMultipleView per page from the
 * part of the list starting at that page's offset. getCount writes pageCount and setData reads it
 * back, so the two methods share that field.
 */
package com.mivaro.aiheadset.vui.card;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.mivaro.aiheadset.R;
import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.aiheadset.vui.bean.AppMultipleResponseItem;
import com.mivaro.aiheadset.vui.bean.AppSingleResponseItem;
import com.mivaro.aiheadset.vui.card.widget.WrapContentHeightViewPager;
import com.mivaro.aiheadset.widget.StickPageIndicator;

import java.util.List;

public class AppMultipleCard extends LinearLayout {
    private Context context;
    private WrapContentHeightViewPager viewPager;
    private StickPageIndicator pageIndicator;
    private AppPagerAdapter pagerAdapter;
    private List<AppSingleResponseItem> items;
    /**
     * Items per page. The page offsets in instantiateItem are multiples of this value, and the
     * indicator threshold in setData compares against it.
     */
    private int pageSize = 4;
    private int pageCount;
    private int playPageIndex = -1;

    /**
     * Applies the rounded card background before inflating. The plain background colour set first
     * is replaced by the drawable.
     */
    public AppMultipleCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        setOrientation(VERTICAL);
        setBackgroundColor(getResources().getColor(R.color.vui_card_background_color));
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadius(getResources().getDimensionPixelSize(R.dimen.music_card_radius));
        drawable.setColor(getResources().getColor(R.color.vui_card_background_color));
        setBackground(drawable);
        initView();
    }

    public AppMultipleCard(Context context) {
        this(context, null);
    }

    public AppMultipleCard(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initView() {
        inflate(context, R.layout.card_multiple_app, this);
        bindViews();
    }

    private void bindViews() {
        viewPager = (WrapContentHeightViewPager) findViewById(R.id.vp_multiple_music);
        pagerAdapter = new AppPagerAdapter();
        viewPager.setAdapter(pagerAdapter);

        pageIndicator = (StickPageIndicator) findViewById(R.id.spi_vp_music);
    }

    public void setData(AppMultipleResponseItem responseItem) {
        if (responseItem == null) {
            return;
        }

        // The list is held by reference, and the adapter reads it on every call. pageCount is read
        // below only after notifyDataSetChanged, because the field changes only when getCount
        // runs.
        items = responseItem.getList();
        pagerAdapter.notifyDataSetChanged();
        LogUtils.verbose("list = " + items);
        LogUtils.verbose("pageCount = " + pageCount);

        if (pageIndicator != null) {
            // The indicator appears only for more than four items, which means at least two pages.
            // For example, 10 items pass 3 to the indicator.
            if (items != null && items.size() > pageSize) {
                pageIndicator.setItemSize(pageCount);
                pageIndicator.setVisibility(VISIBLE);
            } else {
                pageIndicator.setVisibility(GONE);
            }
        }
    }

    private class AppPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            // Rounds size divided by page size up, then caps the result at 5. For example, 10
            // items give 10/4 + 1 = 3 pages, and 25 items give 7, capped to 5. A null list gives
            // 0.
            pageCount = 0;
            if (items != null) {
                if (items.size() % pageSize == 0) {
                    pageCount = items.size() / pageSize;
                } else {
                    pageCount = items.size() / pageSize + 1;
                }
            }
            if (pageCount > 5) {
                pageCount = 5;
            }
            return pageCount;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            LogUtils.verbose("instantiateItem = " + position + " mPlayPageIndex = " + playPageIndex);
            AppMultipleView appMultipleView = new AppMultipleView(context);
            container.addView(appMultipleView);
            // Each page gets the sub-list from its offset to the end of the list. AppMultipleView
            // fills only the first four entries it receives. So with 10 items, page 2 gets items 8
            // and 9, and page 0 can take the whole list.
            switch (position) {
                case 0:
                    appMultipleView.setData(items);
                    break;
                case 1:
                    appMultipleView.setData(items.subList(pageSize, items.size()));
                    break;
                case 2:
                    appMultipleView.setData(items.subList(pageSize * 2, items.size()));
                    break;
                case 3:
                    appMultipleView.setData(items.subList(pageSize * 3, items.size()));
                    break;
                case 4:
                    appMultipleView.setData(items.subList(pageSize * 4, items.size()));
                    break;
                default:
                    break;
            }
            return appMultipleView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        /**
         * POSITION_NONE makes the pager drop and rebuild every page on notifyDataSetChanged, so
         * pages built for an earlier list are not kept.
         */
        @Override
        public int getItemPosition(@NonNull Object object) {
            return POSITION_NONE;
        }
    }
}
