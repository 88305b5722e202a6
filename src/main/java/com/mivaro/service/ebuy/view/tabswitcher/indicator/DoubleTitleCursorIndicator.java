/*
 * Cursor tab strip whose tabs stack a title above a subtitle. getView builds both TextViews and
 * records them in a ViewHolder appended to mViewHolders, so holder i belongs to tab i. The
 * selection callbacks let the base class scroll the strip first, then restyle both texts through
 * TitleLayer. The ArrayList overload copies the list into an array and passes it to the varargs
 * overload.
 */
package com.mivaro.service.ebuy.view.tabswitcher.indicator;

import android.content.Context;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import com.mivaro.service.ebuy.view.tabswitcher.decorator.Decorators;
import com.mivaro.service.ebuy.view.tabswitcher.layer.LayoutLayer;
import com.mivaro.service.ebuy.view.tabswitcher.layer.TitleLayer;

import java.lang.reflect.Array;
import java.util.ArrayList;

public class DoubleTitleCursorIndicator<D extends DoubleTitleCursorIndicator.DoubleText> extends AbstractCursorIndicator<Decorators,D,DoubleTitleCursorIndicator.ViewHolder> {
    @Override
    public DoubleTitleCursorIndicator<D> setDecorators(Decorators decorators) {
        super.setDecorators(decorators);
        return this;
    }

    @Override
    public DoubleTitleCursorIndicator<D> willIndicate(HorizontalScrollView horizontalScrollView, D... data) {
        super.willIndicate(horizontalScrollView, data);
        return this;
    }

    public DoubleTitleCursorIndicator<D> willIndicate(HorizontalScrollView horizontalScrollView, ArrayList<D> data) {
        // A null or empty list is ignored, matching the early return of the array path.
        if(data == null || data.isEmpty()) return this;
        // The array's element type is DoubleText, so elements of any implementing class can be
        // stored.
        D[] array = (D[]) Array.newInstance(DoubleText.class, data.size());
        for(int i = 0; i < array.length; i++) {
            array[i] = data.get(i);
        }
        willIndicate(horizontalScrollView,array);
        return this;
    }

    @Override
    protected View getView(int position, D data) {
        Context context = mHorizontalScrollView.getContext();
        TextView titleView = TitleLayer.createTitle(context, data.getTitle(), mDecorators.getTitleDecorator());
        TextView subTitleView = TitleLayer.createTitle(context, data.getSubTitle(), mDecorators.getSubTitleDecorator());
        // getView runs once per tab in position order, so appending here keeps holder indices
        // aligned with mViews.
        createViewHolder(titleView,subTitleView);
        return LayoutLayer.createVerticalLayout(context,titleView,subTitleView,mDecorators.getSpaceDecorator());
    }

    private void createViewHolder(TextView titleView, TextView subTitleView) {
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.tvTitle = titleView;
        viewHolder.tvSubTitle = subTitleView;
        mViewHolders.add(viewHolder);
    }

    @Override
    public void onTabSelected(int position) {
        // Base scrolling runs first; then each text takes the selected style of its own decorator,
        // title or subtitle.
        super.onTabSelected(position);
        ViewHolder viewHolder = mViewHolders.get(position);
        TitleLayer.setSelected(viewHolder.tvTitle, mDecorators.getTitleDecorator());
        TitleLayer.setSelected(viewHolder.tvSubTitle, mDecorators.getSubTitleDecorator());
    }

    @Override
    public void onTabUnSelected(int position) {
        super.onTabUnSelected(position);
        // Mirrors selection, restoring the unselected styles from the same two decorators.
        ViewHolder viewHolder = mViewHolders.get(position);
        TitleLayer.setUnSelected(viewHolder.tvTitle, mDecorators.getTitleDecorator());
        TitleLayer.setUnSelected(viewHolder.tvSubTitle, mDecorators.getSubTitleDecorator());
    }

    @Override
    protected Decorators getDefaultDecorators(Context context) {
        return new Decorators(context);
    }

    /**
     * Supplies the two texts for one tab; both are read once, when the tab view is built.
     */
    public interface DoubleText{
        CharSequence getTitle();
        CharSequence getSubTitle();
    }

    /**
     * Holds the two text views of one tab, so selection changes can restyle them without searching
     * the view tree.
     */
    public static class ViewHolder {
        /** 标题控件 */
        public TextView tvTitle;
        /** 副标题控件 */
        public TextView tvSubTitle;
    }
}
