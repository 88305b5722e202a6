/*
 * Runs a ViewPager with fragments from getItem. instantiateItem or destroyItem opens a transaction
 * when needed, both add their add, show and hide steps to it, and finishUpdate commits it. A page
 * leaving the pager is hidden rather than removed, so a fragment stays in the manager once added
 * and is shown again when its page returns. setPrimaryItem gives menu visibility and the
 * user-visible hint to the current page's fragment, and a page created while it is not current has
 * both turned off. No pager state is saved or restored.
 */
package com.mivaro.mobile.yunxin.activity.adapter;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Build;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.mivaro.mobile.yunxin.ui.base.YunxinBaseFragment;

/**
 * 消息推送类 动态切换底部导航内容
 *
 */
public abstract class PushMessageViewAdapter extends PagerAdapter {
    private static final String TAG = "PushMessageViewAdapter";
    private final FragmentManager mFragmentManager;
    /**
     * Holds the open transaction for the current update; it is null between updates.
     */
    private FragmentTransaction mCurTransaction = null;

    /**
     * The fragment last made primary; instantiateItem compares against it so only this fragment
     * keeps its menu visible.
     */
    private YunxinBaseFragment mCurrentPrimaryItem = null;

    public PushMessageViewAdapter(FragmentManager fm) {
        mFragmentManager = fm;
    }

    /**
     * Return the Fragment associated with a specified position.
     */
    public abstract YunxinBaseFragment getItem(int position);

    @Override
    public void startUpdate(ViewGroup container) {
        // Fragments are added into the container by its id, so a pager with no id cannot hold
        // them.
        if (container.getId() == View.NO_ID) {
            throw new IllegalStateException("ViewPager with adapter " + this
                    + " requires a view id");
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        if (mCurTransaction == null) {
            mCurTransaction = mFragmentManager.beginTransaction();
        }

        YunxinBaseFragment fragment = getItem(position);

        if (!fragment.isAdded()) {
            // On first use the fragment is added into the pager by id; after that it is only shown
            // again, undoing the hide from destroyItem.
            mCurTransaction.add(container.getId(),fragment);
        } else
            mCurTransaction.show(fragment);

        if (fragment != mCurrentPrimaryItem) {
            fragment.setMenuVisibility(false);
            setUserVisibleHint(fragment, false);
        }

        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (mCurTransaction == null) {
            mCurTransaction = mFragmentManager.beginTransaction();
        }

        // Hides rather than removes, so the fragment and its view stay alive in the manager.
        mCurTransaction.hide(((YunxinBaseFragment) object));
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        YunxinBaseFragment fragment = (YunxinBaseFragment) object;
        // Runs only when the page changes: the old primary loses its menu and visible hint, and
        // the new one gets both.
        if (fragment != mCurrentPrimaryItem) {
            if (mCurrentPrimaryItem != null) {
                mCurrentPrimaryItem.setMenuVisibility(false);
                setUserVisibleHint(mCurrentPrimaryItem, false);
            }
            if (fragment != null) {
                fragment.setMenuVisibility(true);
                setUserVisibleHint(fragment, true);
            }
            mCurrentPrimaryItem = fragment;
        }
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        if (mCurTransaction != null) {
            // On API 24 and above the commit runs at once; below that it is queued, so the
            // fragments may not be attached yet when this method returns.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                mCurTransaction.commitNowAllowingStateLoss();
            } else {
                mCurTransaction.commitAllowingStateLoss();
            }
            // Cleared so the next update opens a fresh transaction.
            mCurTransaction = null;
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // A page matches when the fragment's view is the given view.
        return ((YunxinBaseFragment) object).getView() == view;
    }

    @Override
    public Parcelable saveState() {
        // Returning null keeps no page state when the pager saves, and restoreState below ignores
        // what it is given.
        return null;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    /**
     * Return a unique identifier for the item at the given position.
     *
     * <p>
     * The default implementation returns the given position. Subclasses should
     * override this method if the positions of items can change.
     * </p>
     *
     * @param position Position within this adapter
     * @return Unique identifier for the item at position
     */
    public long getItemId(int position) {
        return position;
    }

    private void setUserVisibleHint(YunxinBaseFragment fragment,
                                    boolean isVisibleToUser) {
        // The hint is set only on API 15 and above, and a null fragment is skipped.
        if (fragment != null && Build.VERSION.SDK_INT >= 15) {
            fragment.setUserVisibleHint(isVisibleToUser);
        }
    }

    private static String makeFragmentName(int viewId, long id) {
        return "android:switcher:" + viewId + ":" + id;
    }
}
