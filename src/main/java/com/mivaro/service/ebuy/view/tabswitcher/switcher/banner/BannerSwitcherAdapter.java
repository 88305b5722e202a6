/*
 * PagerAdapter that makes a fixed list of page views look endless. getCount reports
 * Integer.MAX_VALUE, and position p shows the page at p % size. Several live positions can map to
 * the same view. instantiateItem therefore detaches the view from any parent before adding it and
 * counts the positions holding it, and destroyItem removes the view only when the last of them
 * goes.
 */
package com.mivaro.service.ebuy.view.tabswitcher.switcher.banner;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.mivaro.service.ebuy.view.tabswitcher.page.LayoutPage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 描述：Banner的ViewPager适配器
 */
public class BannerSwitcherAdapter extends PagerAdapter {

    private List<? extends LayoutPage> mList = new ArrayList<>();

    /**
     * Divisor for mapping positions to pages; it is 1 when the list is null.
     */
    private int mSize;

    /** How many live pager positions show each page view. */
    private final Map<View, Integer> mBindCounts = new HashMap<>();

    public BannerSwitcherAdapter(ArrayList<? extends LayoutPage> layoutPages) {
        this.mList = layoutPages;
        this.mSize = layoutPages == null ? 1 : layoutPages.size();
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        // Example with 3 pages: position 7 maps to page 1.
        View view = mList.get(position % mSize).getContentView();
        // A view shared by several live positions leaves the pager with the last of them.
        Integer count = mBindCounts.get(view);
        // No count, or a count of 1, means this position is the view's last holder.
        if (count == null || count <= 1) {
            mBindCounts.remove(view);
            ((ViewPager) container).removeView(view);
        } else {
            mBindCounts.put(view, count - 1);
        }
    }

    @Override
    public void finishUpdate(View container) {

    }

    @Override
    public int getCount() {
        // Any non-null list reports Integer.MAX_VALUE, so swiping never reaches an end; a null
        // list reports no pages.
        return mList == null ? 0 : Integer.MAX_VALUE;
    }

    @Override
    public Object instantiateItem(View container, int position) {
        ViewPager viewPager = (ViewPager) container;
        View view = mList.get(position % mSize).getContentView();
        // A view can have only one parent. With few pages, a view still attached for one position
        // can be asked for again at another, so it is detached first.
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        viewPager.addView(view);
        Integer count = mBindCounts.get(view);
        // The count goes up even when the view was already attached, so destroying the older
        // position only lowers it.
        mBindCounts.put(view, count == null ? 1 : count + 1);
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the view itself as the key, so an identity check is enough.
        return view == object;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {

    }

    @Override
    public Parcelable saveState() {
        // No pager state is kept, and restoreState ignores what it is given.
        return null;
    }

    @Override
    public void startUpdate(View container) {

    }
}
