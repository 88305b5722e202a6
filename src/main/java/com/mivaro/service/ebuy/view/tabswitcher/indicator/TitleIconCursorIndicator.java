/*
 * Builds tabs that each show a title with an icon beside it, and swaps the icon's image resource
 * when a tab is selected or unselected. The data items given to willIndicate are kept in mDatas.
 * getView builds a TextView and an ImageView per item and pairs them in a ViewHolder stored in
 * mViewHolders. On selection changes the same index is used in both mDatas and mViewHolders: the
 * holder supplies the views, and the data item supplies the selected or unselected icon resource
 * id. Title and icon styles come from the decorators in mDecorators.
 */
package com.mivaro.service.ebuy.view.tabswitcher.indicator;

import android.content.Context;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.service.ebuy.view.tabswitcher.decorator.Decorators;
import com.mivaro.service.ebuy.view.tabswitcher.layer.IconLayer;
import com.mivaro.service.ebuy.view.tabswitcher.layer.LayoutLayer;
import com.mivaro.service.ebuy.view.tabswitcher.layer.TitleLayer;

import java.lang.reflect.Array;
import java.util.ArrayList;

/**
 * 具有游标功能的  包含标题和图标的TextView TabNavigation
 */
public class TitleIconCursorIndicator<D extends TitleIconCursorIndicator.IconAndText> extends AbstractCursorIndicator<Decorators, D, TitleIconCursorIndicator.ViewHolder> {

    /**
     * Items from the last non-empty willIndicate call; position i holds the data for tab i, which
     * onTabSelected and onTabUnSelected read.
     */
    private D[] mDatas;

    @Override
    public TitleIconCursorIndicator<D> setDecorators(Decorators obj) {
        super.setDecorators(obj);

        return this;
    }

    @Override
    public TitleIconCursorIndicator<D> willIndicate(HorizontalScrollView horizontalScrollView, D... icons) {
        // A null or empty array is ignored, so mDatas and the existing tabs stay as they were.
        // mDatas is assigned before the base call, so it is already in place during that call.
        if (icons != null && icons.length > 0) {
            mDatas = icons;
            super.willIndicate(horizontalScrollView, icons);
        }
        return this;
    }

    /**
     * Null or empty lists are skipped; otherwise the list is copied to an array in order and
     * passed to the array overload.
     */
    public TitleIconCursorIndicator<D> willIndicate(HorizontalScrollView horizontalScrollView, ArrayList<D> icons) {
        if (icons != null && !icons.isEmpty()) {
            willIndicate(horizontalScrollView, convertList2Array(icons));
        }
        return this;
    }

    private D[] convertList2Array(ArrayList<D> icons) {
        // The array's element type is IconAndText, so items of any implementing class can be stored.
        D[] result = (D[]) Array.newInstance(IconAndText.class, icons.size());
        for (int i = 0; i < result.length; i++) {
            // Items keep their list order, so tab i corresponds to list element i.
            result[i] = icons.get(i);
        }
        return result;
    }

    @Override
    protected View getView(int position, D data) {
        Context context = mHorizontalScrollView.getContext();
        // The title is created before the icon and passed first to the layout, which puts the icon
        // to the right of the title.
        TextView titleView = TitleLayer.createTitle(context, data.getTitle(), mDecorators.getTitleDecorator());
        // Every icon starts with its unselected image; onTabSelected swaps in the selected one
        // later.
        ImageView iconView = IconLayer.createIcon(context, data.getUnSelectedIconResId(), mDecorators.getIconDecorator());
        //图标左侧间距取自SpaceDecorator，右侧不留间距
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)iconView.getLayoutParams();
        layoutParams.leftMargin = mDecorators.getSpaceDecorator().getIconLeftSpace();
        layoutParams.rightMargin = 0;
        // The returned holder is not used here; the call matters only because it appends the pair
        // to mViewHolders in tab order.
        createViewHolder(titleView, iconView);
        return LayoutLayer.createHorizontalLayout(mHorizontalScrollView.getContext(), titleView, iconView);
    }

    /**
     * Appends the holder to mViewHolders before filling it, so the list entry and the returned
     * object are the same instance.
     */
    private ViewHolder createViewHolder(TextView titleView, ImageView iconView) {
        ViewHolder viewHolder = new ViewHolder();
        mViewHolders.add(viewHolder);
        viewHolder.tvText = titleView;
        viewHolder.ivIcon = iconView;
        return viewHolder;
    }

    @Override
    public void onTabSelected(int index) {
        super.onTabSelected(index);
        ViewHolder holder = mViewHolders.get(index);

        // The selected icon is read from the data item at the same index as the holder, so mDatas
        // and mViewHolders must line up.
        int iconResId = mDatas[index].getSelectedIconResId();

        TitleLayer.setSelected(holder.tvText, mDecorators.getTitleDecorator());
        IconLayer.setSelected(holder.ivIcon, iconResId, mDecorators.getIconDecorator());

    }

    @Override
    public void onTabUnSelected(int index) {
        super.onTabUnSelected(index);
        ViewHolder holder = mViewHolders.get(index);
        // Restores the unselected image from the same data item that getView used for the first
        // image.
        int iconResId = mDatas[index].getUnSelectedIconResId();
        TitleLayer.setUnSelected(holder.tvText, mDecorators.getTitleDecorator());
        IconLayer.setUnSelected(holder.ivIcon, iconResId, mDecorators.getIconDecorator());
    }

    @Override
    protected Decorators getDefaultDecorators(Context context) {
        return new Decorators(context);
    }


    /**
     * Data contract for one tab: the title text plus two drawable resource ids, one shown while
     * the tab is selected and one while it is not.
     */
    public interface IconAndText{
        CharSequence getTitle();
        int getSelectedIconResId();
        int getUnSelectedIconResId();

    }

    /**
     * Pairs the two views of one tab so that selection changes can restyle both together.
     */
    public static class ViewHolder {
        public TextView tvText;
        public ImageView ivIcon;

    }

}
