/*
 * Builds a row of text-only tabs inside a horizontal scroll view and restyles each title as it
 * gains or loses selection, on top of a cursor-capable base class. Titles arrive either as a
 * CharSequence array or as a list of Text items reduced to their titles. getView wraps each title
 * in a horizontal layout and records the bare TextView in mViewHolders. The selection callbacks
 * and padding queries then look up views by tab index in that list. Styling comes from the title
 * decorator in mDecorators, and getDefaultDecorators supplies a fresh Decorators as the default.
 */
package com.mivaro.service.ebuy.view.tabswitcher.indicator;

import android.content.Context;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import com.mivaro.service.ebuy.view.tabswitcher.decorator.CursorDecorator;
import com.mivaro.service.ebuy.view.tabswitcher.decorator.Decorators;
import com.mivaro.service.ebuy.view.tabswitcher.layer.LayoutLayer;
import com.mivaro.service.ebuy.view.tabswitcher.layer.TitleLayer;

import java.util.ArrayList;

/**
 * 具有 游标功能TextView的TabNavigation
 */
public class TitleCursorIndicator extends AbstractCursorIndicator<Decorators, CharSequence, TextView> {
    /**
     * Overridden only to narrow the return type so calls can be chained on this class.
     */
    @Override
    public TitleCursorIndicator setDecorators(Decorators obj) {
        super.setDecorators(obj);

        return this;
    }

    @Override
    public TitleCursorIndicator willIndicate(HorizontalScrollView horizontalScrollView, CharSequence... titles) {
        super.willIndicate(horizontalScrollView, titles);
        return this;
    }

    /**
     * A null or empty list is ignored and leaves any earlier tabs in place; otherwise each item's
     * title is passed to the array overload.
     */
    public TitleCursorIndicator willIndicate(HorizontalScrollView horizontalScrollView, ArrayList<? extends TitleIndicator.Text> texts) {
        if (texts != null && !texts.isEmpty()) {
            willIndicate(horizontalScrollView, convertList2Array(texts));
        }
        return this;
    }

    /**
     * Copies titles in list order, so tab i shows the title of item i; every element must be
     * non-null because getTitle is called on it.
     */
    private CharSequence[] convertList2Array(ArrayList<? extends TitleIndicator.Text> texts) {
        CharSequence[] result = new CharSequence[texts.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = texts.get(i).getTitle();
        }
        return result;
    }

    /**
     * Only the inner TextView is stored, not the returned wrapper, so selection styling and
     * padding queries act on the text view itself.
     */
    @Override
    protected View getView(int position, CharSequence title) {
        Context context = mHorizontalScrollView.getContext();
        TextView titleView = TitleLayer.createTitle(context, title, mDecorators.getTitleDecorator());
        // Lookups by tab index use this list, so entries must be added in tab order.
        mViewHolders.add(titleView);
        return LayoutLayer.createHorizontalLayout(context, titleView);
    }

    @Override
    public void onTabSelected(int index) {
        // The base class handles its part of the selection first, then the title restyling is
        // applied.
        super.onTabSelected(index);
        TitleLayer.setSelected(mViewHolders.get(index), mDecorators.getTitleDecorator());
    }

    @Override
    public void onTabUnSelected(int index) {
        super.onTabUnSelected(index);
        TitleLayer.setUnSelected(mViewHolders.get(index), mDecorators.getTitleDecorator());
    }

    @Override
    public int getPaddingLeft(int index) {
        // Padding is reported only in UNDERLINE_WRAP mode and only for a view that already exists;
        // for example, with 3 views built, index 3 returns 0.
        if (mDecorators.getCursorDecorator().getCursorMode() == CursorDecorator.CursorMode.UNDERLINE_WRAP && mViewHolders != null && mViewHolders.size() > index) {
            return mViewHolders.get(index).getPaddingLeft();
        }
        return 0;
    }

    @Override
    public int getPaddingRight(int index) {
        // Mirrors getPaddingLeft using the right padding, with the same mode and bounds guard.
        if (mDecorators.getCursorDecorator().getCursorMode() == CursorDecorator.CursorMode.UNDERLINE_WRAP && mViewHolders != null && mViewHolders.size() > index) {
            return mViewHolders.get(index).getPaddingRight();
        }
        return 0;
    }

    @Override
    protected Decorators getDefaultDecorators(Context context) {
        return new Decorators(context);
    }
}
