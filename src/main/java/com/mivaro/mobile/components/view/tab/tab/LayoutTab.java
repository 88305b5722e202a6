/*
 * Shows one of several layouts inside a shared parent by adding all of them at bind time and
 * switching their visibility on selection.
 */
package com.mivaro.mobile.components.view.tab.tab;

import android.view.View;
import android.view.ViewGroup;

import com.mivaro.mobile.components.view.tab.base.BaseTab;
import com.mivaro.mobile.components.view.tab.pager.LayoutPager;

/**
 * @描述 通过布局切换的方式展示
 */
public class LayoutTab extends BaseTab<LayoutPager> {

    /**
     * 绑定
     * @param root 父类layout
     * @param pager tab的layout
     */
    public LayoutTab bindLayoutPagers(ViewGroup root, LayoutPager... pager){
        if(pager == null || pager.length == 0){
            return this;
        }

        // Pages keep the given order, so a page's position in mPageList is its tab index.
        for(LayoutPager item : pager){
            mPageList.add(item);
            root.addView(item.getContentView());
            // Each page stays hidden until updateUi selects it.
            item.getContentView().setVisibility(View.GONE);
        }

        return this;
    }

    @Override
    protected void updateUi(int index) {
        super.updateUi(index);
        // Negative indexes mean no page and are skipped.
        if (mPreiveIndex >= 0) {
            mPageList.get(mPreiveIndex).getContentView().setVisibility(View.GONE);
        }

        if (mCurrentIndex >= 0) {
            mPageList.get(mCurrentIndex).getContentView().setVisibility(View.VISIBLE);
        }
    }
}
