/*
 * Builds tabs that each stack an icon above a title. The icon comes from the item's URL, with a
 * default photo resource, and the gap between icon and title comes from the space decorator. Each
 * getView pairs the two views in a ViewHolder appended to mViewHolders, and the selection
 * callbacks and padding queries read the holder at the tab's index. Only the title is restyled on
 * selection; the icon keeps the image it was created with. In UNDERLINE_WRAP cursor mode the
 * title's padding is reported, not the icon's.
 */
package com.mivaro.service.ebuy.view.tabswitcher.indicator;

import android.content.Context;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.service.ebuy.view.tabswitcher.decorator.CursorDecorator;
import com.mivaro.service.ebuy.view.tabswitcher.decorator.Decorators;
import com.mivaro.service.ebuy.view.tabswitcher.layer.IconLayer;
import com.mivaro.service.ebuy.view.tabswitcher.layer.LayoutLayer;
import com.mivaro.service.ebuy.view.tabswitcher.layer.TitleLayer;

import java.lang.reflect.Array;
import java.util.ArrayList;

/**
 *ImageView+LinearLayout+TextView
 */
public class WebIconTitleCursorIndicator<D extends WebIconTitleCursorIndicator.IconAndText> extends AbstractCursorIndicator<Decorators, D, WebIconTitleCursorIndicator.ViewHolder> {

    @Override
    public WebIconTitleCursorIndicator<D> setDecorators(Decorators obj) {
        super.setDecorators(obj);

        return this;
    }

    /**
     * Unlike the list overload, the array is passed to the base class without a null or empty
     * check.
     */
    @Override
    public WebIconTitleCursorIndicator<D> willIndicate(HorizontalScrollView horizontalScrollView, D... icons) {
        super.willIndicate(horizontalScrollView, icons);

        return this;
    }

    /**
     * A null or empty list is ignored; otherwise it is copied to an array in order and passed to
     * the array overload.
     */
    public WebIconTitleCursorIndicator<D> willIndicate(HorizontalScrollView horizontalScrollView, ArrayList<D> icons) {
        if (icons != null && !icons.isEmpty()) {
            willIndicate(horizontalScrollView, convertList2Array(icons));
        }
        return this;
    }

    private D[] convertList2Array(ArrayList<D> icons) {
        // The array's element type is IconAndText, so items of any implementing class can be stored.
        D[] result = (D[]) Array.newInstance(IconAndText.class, icons.size());
        for (int i = 0; i < result.length; i++) {
            // Copies elements one by one in list order, so tab i shows element i.
            result[i] = icons.get(i);
        }
        return result;
    }

    @Override
    protected View getView(int position, D data) {
        Context context = mHorizontalScrollView.getContext();
        // The icon is built from the item's URL, and the item's default photo resource id is
        // passed along with it.
        ImageView iconView = IconLayer.createWebIcon(context, data.getIconUrl(), data.getDefaultPhotoResId(), mDecorators.getIconDecorator());
        TextView titleView = TitleLayer.createTitle(context, data.getTitle(), mDecorators.getTitleDecorator());
        createViewHolder(iconView, titleView);
        // The icon goes first, so the vertical layout puts it above the title.
        return LayoutLayer.createVerticalLayout(context, iconView, titleView, mDecorators.getSpaceDecorator());
    }

    /**
     * Appends the pair to mViewHolders in the order getView is called, which later index lookups
     * depend on.
     */
    private ViewHolder createViewHolder(ImageView iconView, TextView titleView) {
        ViewHolder viewHolder = new ViewHolder();
        mViewHolders.add(viewHolder);
        viewHolder.ivIcon = iconView;
        viewHolder.tvText = titleView;
        return viewHolder;
    }

    @Override
    protected Decorators getDefaultDecorators(Context context) {
        return new Decorators(context);
    }

    @Override
    public void onTabSelected(int index) {
        super.onTabSelected(index);
        // Only the title changes on selection; the icon in the same holder is left as created.
        TitleLayer.setSelected(mViewHolders.get(index).tvText, mDecorators.getTitleDecorator());
    }

    @Override
    public void onTabUnSelected(int index) {
        super.onTabUnSelected(index);
        TitleLayer.setUnSelected(mViewHolders.get(index).tvText, mDecorators.getTitleDecorator());
    }

    @Override
    public int getPaddingLeft(int index) {
        // Returns the title view's left padding only in UNDERLINE_WRAP mode and only for a tab
        // already built; for example, index 5 with 5 holders returns 0.
        if (mDecorators.getCursorDecorator().getCursorMode() == CursorDecorator.CursorMode.UNDERLINE_WRAP && mViewHolders != null && mViewHolders.size() > index) {
            return mViewHolders.get(index).tvText.getPaddingLeft();
        }
        return 0;
    }

    @Override
    public int getPaddingRight(int index) {
        // Same guard as getPaddingLeft, reporting the title view's right padding.
        if (mDecorators.getCursorDecorator().getCursorMode() == CursorDecorator.CursorMode.UNDERLINE_WRAP && mViewHolders != null && mViewHolders.size() > index) {
            return mViewHolders.get(index).tvText.getPaddingRight();
        }
        return 0;
    }

    /**
     * Data for one tab: its title, the URL of its icon, and a drawable resource id passed along
     * with that URL.
     */
    public interface IconAndText{
        CharSequence getTitle();
        String getIconUrl();
        int getDefaultPhotoResId();
    }

    /**
     * Holds one tab's icon and title views; the title is used for selection styling and cursor
     * padding.
     */
    public static class ViewHolder {
        public ImageView ivIcon;
        public TextView tvText;
    }
}
