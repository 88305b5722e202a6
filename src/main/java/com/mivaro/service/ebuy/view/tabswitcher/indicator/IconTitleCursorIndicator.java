/*
 * Cursor tab strip whose tabs stack an icon above a title. getView builds both views and appends a
 * ViewHolder for each tab. Only the title is restyled when a tab is selected or unselected; the
 * icon keeps its first look. In UNDERLINE_WRAP mode the padding hooks return the title TextView's
 * horizontal padding, which AbstractCursorIndicator subtracts so the underline is inset by that
 * padding. List input is copied into an array and sent through the varargs path.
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

public class IconTitleCursorIndicator<D extends IconTitleCursorIndicator.IconAndText> extends AbstractCursorIndicator<Decorators,D,IconTitleCursorIndicator.ViewHolder> {
    @Override
    public IconTitleCursorIndicator<D> setDecorators(Decorators decorators) {
        super.setDecorators(decorators);
        return this;
    }

    @Override
    public IconTitleCursorIndicator<D> willIndicate(HorizontalScrollView horizontalScrollView, D... data) {
        super.willIndicate(horizontalScrollView, data);
        return this;
    }

    public IconTitleCursorIndicator<D> willIndicate(HorizontalScrollView horizontalScrollView, ArrayList<D> data) {
        // A null or empty list is ignored.
        if(data == null || data.isEmpty()) return this;
        willIndicate(horizontalScrollView, convertList2Array(data));
        return this;
    }

    private D[] convertList2Array(ArrayList<D> data) {
        // The array's element type is IconAndText, so elements of any implementing class can be
        // stored.
        D[] array = (D[]) Array.newInstance(IconAndText.class, data.size());
        for(int i = 0; i < array.length; i++) {
            array[i] = data.get(i);
        }
        return array;
    }

    @Override
    protected View getView(int position, D data) {
        Context context = mHorizontalScrollView.getContext();
        ImageView iconView = IconLayer.createIcon(context, data.getIconResId(), mDecorators.getIconDecorator());
        TextView titleView = TitleLayer.createTitle(context, data.getTitle(), mDecorators.getTitleDecorator());
        createViewHolder(iconView, titleView);
        return LayoutLayer.createVerticalLayout(context, iconView, titleView, mDecorators.getSpaceDecorator());
    }

    private ViewHolder createViewHolder(ImageView icon, TextView text) {
        ViewHolder viewHolder = new ViewHolder();
        // Holders are appended in tab order, so mViewHolders.get(i) belongs to tab i, which the
        // padding hooks and selection callbacks rely on.
        mViewHolders.add(viewHolder);
        viewHolder.ivIcon = icon;
        viewHolder.tvText = text;
        return viewHolder;
    }

    @Override
    protected Decorators getDefaultDecorators(Context context) {
        return new Decorators(context);
    }

    @Override
    public void onTabSelected(int position) {
        super.onTabSelected(position);
        // Only the title changes; the icon view stays as it was created.
        TitleLayer.setSelected(mViewHolders.get(position).tvText,mDecorators.getTitleDecorator());
    }

    @Override
    public void onTabUnSelected(int position) {
        super.onTabUnSelected(position);
        TitleLayer.setUnSelected(mViewHolders.get(position).tvText,mDecorators.getTitleDecorator());
    }

    @Override
    public int getPaddingLeft(int position) {
        // The size check covers calls for a position whose holder does not exist yet; these fall
        // back to the base zero. For example, a title padding of 12 insets the cursor 12 pixels
        // from the tab's left edge.
        if(mDecorators.getCursorDecorator().getCursorMode() == CursorDecorator.CursorMode.UNDERLINE_WRAP
                && mViewHolders != null && mViewHolders.size() > position) {
            return mViewHolders.get(position).tvText.getPaddingLeft();
        }
        return super.getPaddingLeft(position);
    }

    @Override
    public int getPaddingRight(int position) {
        // The right inset mirrors the left one, using the title's right padding under the same
        // guard.
        if(mDecorators.getCursorDecorator().getCursorMode() == CursorDecorator.CursorMode.UNDERLINE_WRAP
                && mViewHolders != null && mViewHolders.size() > position) {
            return mViewHolders.get(position).tvText.getPaddingRight();
        }
        return super.getPaddingRight(position);
    }

    /**
     * Supplies one tab's icon resource and title; both are read once, when the tab view is built.
     */
    public interface IconAndText{
        int getIconResId();
        CharSequence getTitle();
    }

    public static class ViewHolder {
        /** 标题控件 */
        public TextView tvText;
        /** 图标控件 */
        public ImageView ivIcon;
    }
}
