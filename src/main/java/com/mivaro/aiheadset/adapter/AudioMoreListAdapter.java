/*
 * Feeds a paged RecyclerView with AudioMoreInfo entries in one of two layouts: list mode (1) or
 * grid mode (2). It builds on AudioBaseLoadMoreAdapter, which calls createContentViewHolder and
 * bindContentViewHolder. addItems appends new entries and clearItems empties the list, and both
 * refresh the whole adapter. In grid mode the constructor works out a cell size once, and each
 * GViewHolder applies it to its thumbnail and title. Tapping a row or cell opens that entry's
 * detail page through AudioNavigator with the hosting fragment, and rapid repeat taps are ignored.
 */
package com.mivaro.aiheadset.adapter;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.request.RequestOptions;
import com.mivaro.aiheadset.R;
import com.mivaro.aiheadset.biushop.weex.route.NavBarUtils;
import com.mivaro.aiheadset.fragment.SimpleIntegratedFragment;
import com.mivaro.aiheadset.fragment.audio.AudioNavigator;
import com.mivaro.aiheadset.utils.DensityUtils;
import com.mivaro.aiheadset.utils.DoubleClickGuard;
import com.mivaro.cloud.audio.bean.AudioMoreInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 分页加载通用列表适配器
 */
public class AudioMoreListAdapter extends AudioBaseLoadMoreAdapter {
    /**
     * Taken from fragment.getContext() at construction and used for inflation, Glide loads and
     * dp/px conversions.
     */
    private Context context;
    /**
     * 搜索关键词
     */
    private String keyword;

    /**
     * Backing data in display order; it grows only through addItems and is emptied only by
     * clearItems.
     */
    private List<AudioMoreInfo> items = new ArrayList<>();

    // 1: 列表, 2: 网格
    private int displayMode = 2;

    /**
     * Host handed to AudioNavigator.openDetail on every tap.
     */
    private SimpleIntegratedFragment fragment;

    /**
     * When true, entries at positions 0 to 99 show a 1-based rank (1 to 100) and later entries
     * hide the marker.
     */
    private boolean showNumber;

    /**
     * Grid cell width in px. It stays 0 in list mode, or when the converted height is 48 dp or
     * less, and then the layout's own sizes are kept.
     */
    private int itemWidth;
    private int itemHeight;

    /**
     * 构造
     */
    public AudioMoreListAdapter(SimpleIntegratedFragment fragment, int displayMode, boolean showNumber) {
        this.fragment = fragment;
        this.context = fragment.getContext();
        this.displayMode = displayMode;
        // 根据不同的 showMode 调整
        if(this.displayMode == 2) {
            // Example: if the converted value is 120 dp, it is above 48, so 120 - 24 = 96, 96 / 3
            // - 8 = 24, and 24 dp is converted back to px as the cell width.
            int height = DensityUtils.px2dp(context, NavBarUtils.getNavBarHeight(fragment.getActivity()));
            if(height > 48) {
                height -= 24;
                int defItemWidth = (height / 3 - 8);
                itemWidth = DensityUtils.dip2px(context, defItemWidth);
            }
            // Height is the width times a fixed ratio, truncated to int; for example, a width of
            // 300 px gives (int) 297.25 = 297 px.
            if(itemWidth != 0) {
                itemHeight = (int)(itemWidth * 0.9908256880733946);
            }
        }
        this.showNumber = showNumber;
    }

    /**
     * 更新UI
     *
     * @param data 请求回来的数据
     */
    public void addItems(List<AudioMoreInfo> data) {
        // A null page is ignored with no refresh. Entries already present, judged by contains and
        // so by AudioMoreInfo.equals, are skipped, so reloading a page does not duplicate rows.
        if (data != null) {
            for(AudioMoreInfo auti : data){
                if(!items.contains(auti)){
                    items.add(auti);
                }
            }
            // The whole list is refreshed even when nothing new was added.
            notifyDataSetChanged();
        }
    }

    /**
     * 更新搜索关键词
     *
     * @param keyword 搜索关键词
     */
    public void setKeyword(String keyword) {
        // Stored only; within this adapter it is read back solely by getKeyword.
        this.keyword = keyword;
    }

    public String getKeyword() {
        return keyword;
    }

    @Override
    RecyclerView.ViewHolder createContentViewHolder(ViewGroup parent) {
        // Both the layout and the holder type follow displayMode, which is fixed at construction,
        // so the casts in bindContentViewHolder match the holders created here.
        if (displayMode == 1) {
            View contentView = LayoutInflater.from(context).inflate(R.layout.item_audio_more_all_content_display_list, parent, false);
            return new LViewHolder(contentView);
        } else if (displayMode == 2) {
            View contentView = LayoutInflater.from(context).inflate(R.layout.item_audio_all_content_display, parent, false);
            return new GViewHolder(contentView);
        }
        return null;
    }

    @Override
    public void bindContentViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof GViewHolder || holder instanceof LViewHolder) {
            if (displayMode == 1) {
                bindListItem(position, (LViewHolder) holder);
            } else if (displayMode == 2) {
                bindGridItem(position, (GViewHolder) holder);
            }
        }
    }

    public class LViewHolder extends RecyclerView.ViewHolder {
        private final RelativeLayout container;
        private final ImageView thumbImage;
        private final TextView titleText;
        private final TextView markerText;
        private final TextView descriptionText;

        public LViewHolder(@NonNull View itemView) {
            super(itemView);
            thumbImage = (ImageView) itemView.findViewById(R.id.item_audio_more_content_display_list_iv);
            titleText = (TextView) itemView.findViewById(R.id.item_audio_more_content_display_list_title_tv);
            markerText = (TextView) itemView.findViewById(R.id.item_audio_more_content_display_list_marker_tv);
            descriptionText = (TextView) itemView.findViewById(R.id.item_audio_more_content_display_list_description_tv);
            container = (RelativeLayout) itemView.findViewById(R.id.item_audio_more_content_display_list_rl);
        }
    }

    private void bindListItem(int position, LViewHolder holder) {
        // 数据
        final AudioMoreInfo info = items.get(position);
        holder.titleText.setText(info.getTitle());
        holder.descriptionText.setText(info.getDescription());

        // marker
        if(showNumber) { // 显示Marker
            // Position 0 shows "1" and position 99 shows "100"; position 100 would give 101 and
            // hides the marker.
            int number = position + 1; // 最小序号 从1开始
            if(number > 100) {
                holder.markerText.setVisibility(View.GONE);
            }else{
                holder.markerText.setVisibility(View.VISIBLE);
                holder.markerText.setText(number + "");
            }
        } else {
            holder.markerText.setVisibility(View.GONE);
        }

        // 缩略图
        RequestOptions options = new RequestOptions()
                .bitmapTransform(new MultiTransformation(
                        new CenterCrop(),
                        new RoundedCorners(24)
                )).placeholder(R.mipmap.default_img)
                .error(R.mipmap.default_img);
        // The thumbnail is center-cropped with 24 px rounded corners, and default_img is shown
        // while loading and on failure. Loading into a recycled view replaces any earlier Glide
        // request for that view.
        Glide.with(context).load(info.getImg()).apply(options).into(holder.thumbImage);

        // 跳转事件
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rapid repeat taps return early, so one tap opens one detail page. The listener
                // is set again on every bind, which keeps a recycled row pointing at its current
                // entry.
                if (DoubleClickGuard.isDoubleClick()) {
                    return;
                }
                AudioNavigator navigator = new AudioNavigator();
                navigator.openDetail(fragment, info.getId() + "");
            }
        });
    }

    public class GViewHolder extends RecyclerView.ViewHolder {
        private final RelativeLayout container;
        private final ImageView thumbImage;
        private final TextView titleText;
        private final TextView markerText;

        public GViewHolder(@NonNull View itemView) {
            super(itemView);
            thumbImage = (ImageView) itemView.findViewById(R.id.item_audio_content_display_iv);
            titleText = (TextView) itemView.findViewById(R.id.item_audio_content_display_title_tv);
            markerText = (TextView) itemView.findViewById(R.id.item_audio_content_display_marker_tv);
            container = (RelativeLayout) itemView.findViewById(R.id.item_audio_content_display_rl);
            // 重新设置宽高
            if(itemWidth != 0 && itemHeight != 0) {
                ViewGroup.LayoutParams lp = thumbImage.getLayoutParams();
                RelativeLayout.LayoutParams lpr = (RelativeLayout.LayoutParams)lp;
                lpr.width = itemWidth;
                lpr.height = itemHeight;
                thumbImage.setLayoutParams(lpr);
                lp = titleText.getLayoutParams();
                lpr = (RelativeLayout.LayoutParams)lp;
                lpr.width = itemWidth;
                titleText.setLayoutParams(lpr);
            }
        }
    }

    /**
     * Same steps as bindListItem, except the grid cell has no description text.
     */
    private void bindGridItem(int position, GViewHolder holder) {
        // 数据
        final AudioMoreInfo info = items.get(position);
        holder.titleText.setText(info.getTitle());

        // marker
        if(showNumber) { // 显示Marker
            int number = position + 1; // 最小序号 从1开始
            if(number > 100) {
                holder.markerText.setVisibility(View.GONE);
            }else{
                holder.markerText.setVisibility(View.VISIBLE);
                holder.markerText.setText(number + "");
            }
        } else {
            holder.markerText.setVisibility(View.GONE);
        }

        // 缩略图
        RequestOptions options = new RequestOptions()
                .bitmapTransform(new MultiTransformation(
                        new CenterCrop(),
                        new RoundedCorners(24)
                )).placeholder(R.mipmap.default_img)
                .error(R.mipmap.default_img);
        Glide.with(context).load(info.getImg()).apply(options).into(holder.thumbImage);
        // 跳转事件
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (DoubleClickGuard.isDoubleClick()) {
                    return;
                }
                AudioNavigator navigator = new AudioNavigator();
                navigator.openDetail(fragment, info.getId() + "");
            }
        });
    }

    /**
     * An empty list reports 0, so nothing is laid out, not even the extra trailing slot; three
     * entries report 4.
     */
    @Override
    public int getItemCount() {
        // 无数据时无布局，有数据时，Footer永远显示
        return items.size() == 0 ? 0 : items.size() + 1;
    }

    /**
     * After clearing, the next addItems starts a fresh list whose ranks begin again at 1.
     */
    public void clearItems() {
        items.clear();
        notifyDataSetChanged();
    }
}
