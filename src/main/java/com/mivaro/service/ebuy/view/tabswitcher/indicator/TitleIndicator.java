/*
 * Builds a row of plain text tabs without a cursor and gives each tab a background chosen by its
 * position. Titles come in as an array or as a list of Text items. getView records each TextView
 * in mViewHolders and gives it the unselected background. Each selection change restyles the text
 * and swaps between the selected and unselected background arrays from the title decorator.
 * setTabTextBg picks the array entry by tab position, with separate entries for the first, last
 * and middle tabs.
 */
package com.mivaro.service.ebuy.view.tabswitcher.indicator;

import android.content.Context;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import com.mivaro.service.ebuy.view.tabswitcher.decorator.Decorators;
import com.mivaro.service.ebuy.view.tabswitcher.layer.LayoutLayer;
import com.mivaro.service.ebuy.view.tabswitcher.layer.TitleLayer;

import java.util.ArrayList;

/**
 * 单一的文本提示TextView的TabNavigation
 */
public class TitleIndicator extends AbstractIndicator<Decorators, CharSequence,TextView> {
    @Override
    public TitleIndicator setDecorators(Decorators obj) {
        super.setDecorators(obj);
        return this;
    }

    @Override
    public TitleIndicator willIndicate(HorizontalScrollView horizontalScrollView, CharSequence... titles) {
        super.willIndicate(horizontalScrollView, titles);
        return this;
    }

    /**
     * A null or empty list is ignored; otherwise each item's title becomes one tab, in list order.
     */
    public TitleIndicator willIndicate(HorizontalScrollView horizontalScrollView, ArrayList<? extends Text> texts) {
        if (texts != null && !texts.isEmpty()) {
            willIndicate(horizontalScrollView, convertList2Array(texts));
        }
        return this;
    }

    private CharSequence[] convertList2Array(ArrayList<? extends Text> texts) {
        CharSequence[] result = new CharSequence[texts.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = texts.get(i).getTitle();
        }
        return result;
    }

    @Override
    protected View getView(int position, CharSequence title) {
        // The unselected background is applied as soon as the view is created, so tabs have their
        // position-based background before any selection.
        Context context = mHorizontalScrollView.getContext();
        TextView titleView = TitleLayer.createTitle(context, title, mDecorators.getTitleDecorator());
        mViewHolders.add(titleView);

        setTabTextBg(position, titleView, mDecorators.getTitleDecorator().getUnSelectedTabBgResIds());
        return LayoutLayer.createHorizontalLayout(context, titleView);
    }

    @Override
    public void onTabSelected(int index) {
        super.onTabSelected(index);
        // Views are found by tab index in mViewHolders, so they must have been added in tab order.
        TextView titleView = mViewHolders.get(index);
        TitleLayer.setSelected(titleView, mDecorators.getTitleDecorator());

        //设置标签背景
        setTabTextBg(index, titleView,mDecorators.getTitleDecorator().getSelectedTabBgResIds());
    }

    @Override
    public void onTabUnSelected(int index) {
        super.onTabUnSelected(index);
        TextView titleView = mViewHolders.get(index);
        TitleLayer.setUnSelected(titleView, mDecorators.getTitleDecorator());

        setTabTextBg(index, titleView, mDecorators.getTitleDecorator().getUnSelectedTabBgResIds());
    }

    /**
     * The array needs at least three entries. With mTabCount 4, index 0 takes entry 0, index 3
     * takes entry 2, and indexes 1 and 2 take entry 1. With a single tab, index 0 is checked first
     * and takes entry 0. A resource id of 0 or less leaves the current background untouched.
     */
    private void setTabTextBg(int index, TextView titleView,int [] tabBgResIds){
        //设置标签背景：首个、末个、中间标签分别取数组第0、2、1项
        int bgResId = 0;
        if (index == 0) {
            bgResId = tabBgResIds[0];
        } else if (index == mTabCount - 1) {
            bgResId = tabBgResIds[2];
        } else {
            bgResId = tabBgResIds[1];
        }

        if (bgResId > 0) {
            titleView.setBackgroundResource(bgResId);
        }
    }

    @Override
    protected Decorators getDefaultDecorators(Context context) {
        return new Decorators(context);
    }


    /**
     * Source of a tab title for the list overload of willIndicate.
     */
    public interface Text{
        CharSequence getTitle();
    }

}
