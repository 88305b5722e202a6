package com.mivaro.mobile.components.view.tab.tab;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.mivaro.mobile.components.view.tab.pager.LayoutPager;

import java.util.List;

/**
 * Shows the layouts of tab pages in a ViewPager.
 */
class LayoutViewPagerChangeAdapter extends PagerAdapter {

    private final List<LayoutPager> mPages;

    LayoutViewPagerChangeAdapter(List<LayoutPager> pages) {
        mPages = pages;
    }

    @Override
    public int getCount() {
        return mPages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Pages are their own views, so the key from instantiateItem is the view itself.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = mPages.get(position).getContentView();
        // Each page has one fixed view. It must have no parent when added, or addView throws.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removing the view lets that same view be added again later.
        container.removeView((View) object);
    }
}
