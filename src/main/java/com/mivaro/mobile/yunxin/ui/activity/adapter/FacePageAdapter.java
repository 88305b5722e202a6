package com.mivaro.mobile.yunxin.ui.activity.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public class FacePageAdapter extends PagerAdapter {
    private ArrayList<View> mViewList;

    public FacePageAdapter(ArrayList<View> viewList) {
        mViewList = viewList;
    }

    @Override
    public int getCount() {
        if (mViewList != null) {
            return mViewList.size();
        } else {
            return 0;
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    /**
     * The ViewGroup versions only call super. PagerAdapter routes them to the View-based overloads
     * below, which do the real adding and removing.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return super.instantiateItem(container, position);
    }


    /**
     * Remove a page for the given position.  The adapter is responsible
     * for removing the view from its container, although it only must ensure
     * this is done by the time it returns from {@link #finishUpdate(ViewGroup)}.
     *
     * @param container The containing View from which the page will be removed.
     * @param position  The page position to be removed.
     * @param object    The same object that was returned by
     *                  {@link #instantiateItem(View, int)}.
     */
    @Override
    public void destroyItem(View container, int position, Object object) {
        // 删除页卡
        View view = getViewFromViewList(position);
        // Out-of-range positions and a null or empty list give no view, so nothing is removed.
        if (view != null) {
            ((ViewPager) container).removeView(view);
        }
    }

    /**
     * Create the page for the given position.  The adapter is responsible
     * for adding the view to the container given here, although it only
     * must ensure this is done by the time it returns from
     * {@link #finishUpdate(ViewGroup)}.
     *
     * @param container The containing View in which the page will be shown.
     * @param position  The page position to be instantiated.
     * @return Returns an Object representing the new page.  This does not
     * need to be a View, but can be some other container of the page.
     */
    @Override
    public Object instantiateItem(View container, int position) {
        // 这个方法用来实例化页卡
        View view = getViewFromViewList(position);
        // The pager's pages are the ready-made views from the list. Each view is added here and
        // returned as its own key, which is why isViewFromObject compares by identity.
        if (view != null) {
            ((ViewPager) container).addView(view);
        }
        return view;
    }

    /**
     * Returns null for a null or empty list, or for a position outside 0 to size-1. For example,
     * position 3 in a list of 3 gives null.
     */
    private View getViewFromViewList(int position) {
        if (mViewList != null && !mViewList.isEmpty()) {
            if (position >= 0 && position < mViewList.size()) {
                return mViewList.get(position);
            }
        }
        return null;
    }
}
