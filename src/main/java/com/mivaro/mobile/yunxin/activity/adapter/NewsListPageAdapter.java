/*
 * Shows fragments as pager pages by adding each fragment to the fragment manager without a
 * container, then placing its view in the pager. setmFragmentList must be called before the pager
 * asks for pages; until then the count is zero.
 */
package com.mivaro.mobile.yunxin.activity.adapter;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class NewsListPageAdapter extends PagerAdapter {
    private List<Fragment> mFragmentList;
    private FragmentManager fragmentMgr;

    public NewsListPageAdapter(FragmentManager fragmentMgr) {
        this.fragmentMgr = fragmentMgr;
    }

    public void setmFragmentList(List<Fragment> mFragmentList) {
        this.mFragmentList = mFragmentList;
    }

    @Override
    public int getCount() {
        if (mFragmentList != null && mFragmentList.size() > 0) {
            return mFragmentList.size();
        } else {
            return 0;
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only the view is detached; the fragment stays added, so the next instantiateItem skips
        // the transaction and attaches the same view again.
        container.removeView(mFragmentList.get(position).getView());
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = mFragmentList.get(position);
        if (!fragment.isAdded()) {
            FragmentTransaction ft = fragmentMgr.beginTransaction();
            // The fragment is added with its class's simple name as tag and no container, and
            // executePendingTransactions runs the add at once so the fragment is set up before its
            // view is checked below.
            ft.add(fragment, fragment.getClass().getSimpleName());
            ft.commitAllowingStateLoss();
            fragmentMgr.executePendingTransactions();
        }

        // The view is attached only if it has no parent, because adding a view that already has a
        // parent throws.
        if (fragment.getView() != null && fragment.getView().getParent() == null) {
            container.addView(fragment.getView());
        }

        return fragment.getView();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
