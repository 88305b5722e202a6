/*
 * Shows the audio home page as a vertical list of blocks, each drawn in one of four styles picked
 * by the block's fr_style number: a nested list, a three-column grid, a single picture or an
 * auto-playing banner. setBlocks replaces the blocks, and onBindViewHolder hands each block to the
 * bind method for its holder type. The constructor derives one cover size from the screen, which
 * the photo and grid holders reuse. Each tap passes DoubleClickGuard and then onBlockClick or
 * onElementClick, which record a statistic click before AudioNavigator navigates. Banners started
 * in bindAdvert are collected so pauseBanners can stop them.
 */
package com.mivaro.aiheadset.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.mivaro.aiheadset.R;
import com.mivaro.aiheadset.adapter.widget.AudioItemDecorations;
import com.mivaro.aiheadset.biushop.weex.route.NavBarUtils;
import com.mivaro.aiheadset.fragment.SimpleIntegratedFragment;
import com.mivaro.aiheadset.fragment.audio.AudioNavigator;
import com.mivaro.aiheadset.utils.DensityUtils;
import com.mivaro.aiheadset.utils.DoubleClickGuard;
import com.mivaro.aiheadset.widget.RoundedCornerTransformation;
import com.mivaro.aiheadset.widget.AudioBanner;
import com.mivaro.cloud.audio.bean.AudioNavigationBlock;
import com.mivaro.cloud.audio.bean.AudioNavigationElementInfo;
import com.mivaro.statistic.Page;
import com.mivaro.statistic.StatisticManager2;

import java.util.ArrayList;
import java.util.List;

/**
 * 音频首页内容展示
 */

public class AudioNavigationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Taken from the fragment at construction and used for inflation, dp conversion and image
     * loading.
     */
    private Context context;
    /**
     * The list object is never replaced, only refilled by setBlocks, so getItemCount does not see
     * null from this field.
     */
    private List<AudioNavigationBlock> blocks = new ArrayList<>();
    /**
     * Cover width in pixels for grid cells, computed once in the constructor; 0 means no size was
     * derived and the layouts keep their XML sizes.
     */
    private int itemWidth = 0;
    /**
     * Cover height in pixels derived from itemWidth; it stays 0 whenever itemWidth is 0.
     */
    private int itemHeight = 0;
    /**
     * bindAdvert adds a banner here on every bind, so the same banner can appear more than once;
     * pauseBanners walks this list.
     */
    private List<AudioBanner> banners = new ArrayList<>();
    /**
     * Passed to AudioNavigator on every tap so navigation starts from this fragment.
     */
    private SimpleIntegratedFragment fragment;

    public AudioNavigationAdapter(SimpleIntegratedFragment fragment) {
        this.fragment = fragment;
        this.context = fragment.getContext();
        // dpHeight is the value from NavBarUtils.getScreenWidth in dp; at 48 dp or less itemWidth
        // stays 0 and all later sizing is skipped.
        int navBarHeight = NavBarUtils.getScreenWidth(fragment.getActivity());
        int dpHeight = DensityUtils.px2dp(context, navBarHeight);
        if (dpHeight > 48) {
            // Three cells share the width after 24 dp of outer space, minus 8 dp each; for 360 dp
            // this is (360 - 24) / 3 - 8 = 104 dp, then converted back to pixels.
            int containerHeight = (dpHeight - 24) / 3 - 8;
            int dpItemWidth = containerHeight;
            itemWidth = DensityUtils.dp2px(context, dpItemWidth);
        }
        if (itemWidth != 0) {
            // The height is just under the width; for example a 312 px width gives (int) 309.13,
            // so 309 px.
            itemHeight = (int) (itemWidth * 0.9908256880733946);
        }
    }

    /**
     * Copies the given elements into the owned list and redraws every row; a null argument fails
     * in addAll.
     */
    public void setBlocks(List<AudioNavigationBlock> blocks) {
        this.blocks.clear();
        this.blocks.addAll(blocks);
        notifyDataSetChanged();
    }

    /**
     * 暂停所有广告轮播
     */
    public void pauseBanners() {
        // Only removes each banner's pending callbacks; auto play starts again only when
        // bindAdvert binds that banner again.
        for (AudioBanner banner : banners) {
            if (banner != null) {
                banner.clearCallbacks();
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The view type is fr_style parsed as an integer after trimming, so a non-numeric style
        // throws NumberFormatException; onCreateViewHolder handles 2, 3, 4 and 5.
        return Integer.parseInt(blocks.get(position).getFr_style().trim());
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(
            @NonNull ViewGroup parent, int viewType) {
        // Each style inflates its own layout, and all four layouts carry the title row, title text
        // and more row ids that the holders look up.
        switch (viewType) {
            case 2://列表
                return new ListViewHolder(LayoutInflater.from(context).inflate(R.layout.item_audio_navigation_list, parent, false));
            case 5://九宫格
                return new NineLatticeViewHolder(LayoutInflater.from(context).inflate(R.layout.item_audio_navigation_nine_lattice, parent, false));
            case 3://单图
                return new PhotoViewHolder(LayoutInflater.from(context).inflate(R.layout.item_audio_navigation_photo, parent, false));
            case 4:
                return new AdvertViewHolder(LayoutInflater.from(context).inflate(R.layout.item_audio_navigation_advert, parent, false));
        }
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // ListViewHolder is tested on its own and the other three in a chain; the holder classes
        // are unrelated, so one bind method runs per row.
        if (holder instanceof ListViewHolder) {
            bindList((ListViewHolder) holder, blocks.get(position));
        }
        if (holder instanceof PhotoViewHolder) {
            bindPhoto((PhotoViewHolder) holder, blocks.get(position));
        } else if (holder instanceof AdvertViewHolder) {
            bindAdvert((AdvertViewHolder) holder, blocks.get(position));
        } else if (holder instanceof NineLatticeViewHolder) {
            bindNineLattice((NineLatticeViewHolder) holder, blocks.get(position));
        }
    }

    @Override
    public int getItemCount() {
        return null == blocks ? 0 : blocks.size();
    }

    /**
     * Holder for style 2; the item decoration is added once here, so rebinding the holder does not
     * stack decorations.
     */
    public class ListViewHolder extends RecyclerView.ViewHolder {
        private final LinearLayout titleLayout;
        private final TextView titleText;
        private final LinearLayout moreLayout;
        private final RecyclerView recyclerView;

        public ListViewHolder(@NonNull View itemView) {
            super(itemView);
            titleLayout = itemView.findViewById(R.id.item_audio_navigation_title_li);
            titleText = itemView.findViewById(R.id.item_audio_navigation_title_tv);
            moreLayout = itemView.findViewById(R.id.item_audio_navigation_more_li);
            recyclerView = itemView.findViewById(R.id.item_audio_navigation_list_recycler);
            recyclerView.addItemDecoration(new AudioItemDecorations(1, DensityUtils.dp2px(context, 5)));
        }
    }

    /**
     * Holder for style 5; the grid is fixed at three columns, matching the three-cell split behind
     * itemWidth.
     */
    public class NineLatticeViewHolder extends RecyclerView.ViewHolder {
        private final LinearLayout titleLayout;
        private final TextView titleText;
        private final LinearLayout moreLayout;
        private final GridLayout gridLayout;

        public NineLatticeViewHolder(@NonNull View itemView) {
            super(itemView);
            titleLayout = itemView.findViewById(R.id.item_audio_navigation_title_li);
            titleText = itemView.findViewById(R.id.item_audio_navigation_title_tv);
            moreLayout = itemView.findViewById(R.id.item_audio_navigation_more_li);
            gridLayout = itemView.findViewById(R.id.item_audio_navigation_nine_lattice_gl);
            gridLayout.setColumnCount(3);
        }
    }

    /**
     * Holder for style 3; when a size was derived the picture's height is set to itemHeight once
     * at creation, while its width stays as laid out.
     */
    public class PhotoViewHolder extends RecyclerView.ViewHolder {
        private final LinearLayout titleLayout;
        private final TextView titleText;
        private final LinearLayout moreLayout;
        private final ImageView photoView;

        public PhotoViewHolder(@NonNull View itemView) {
            super(itemView);
            titleLayout = itemView.findViewById(R.id.item_audio_navigation_title_li);
            titleText = itemView.findViewById(R.id.item_audio_navigation_title_tv);
            moreLayout = itemView.findViewById(R.id.item_audio_navigation_more_li);
            photoView = itemView.findViewById(R.id.item_audio_navigation_photo_iv);

            if (itemWidth != 0 && itemHeight != 0) {
                // The cast requires the picture's parent in this layout to be a LinearLayout.
                LinearLayout.LayoutParams photoViewLayoutParams = (LinearLayout.LayoutParams) photoView.getLayoutParams();
                photoViewLayoutParams.height = itemHeight;
                photoView.setLayoutParams(photoViewLayoutParams);
            }
        }
    }

    /**
     * Holder for style 4, wrapping one AudioBanner.
     */
    public class AdvertViewHolder extends RecyclerView.ViewHolder {
        private final LinearLayout titleLayout;
        private final TextView titleText;
        private final LinearLayout moreLayout;
        private final AudioBanner banner;

        public AdvertViewHolder(@NonNull View itemView) {
            super(itemView);
            titleLayout = itemView.findViewById(R.id.item_audio_navigation_title_li);
            titleText = itemView.findViewById(R.id.item_audio_navigation_title_tv);
            moreLayout = itemView.findViewById(R.id.item_audio_navigation_more_li);
            banner = itemView.findViewById(R.id.item_audio_navigation_advert_banner);
        }
    }

    /**
     * 列表
     */
    private void bindList(ListViewHolder holder, final AudioNavigationBlock block) {
        String screenStyle = block.getScreen_type();
        // Only a screen_type of exactly "2" shows numbers; null or any other value hides them.
        final boolean showNumber = null != screenStyle && screenStyle.equals("2");//是否显示数字

        // A new layout manager and item adapter are set on each bind, so a recycled holder shows
        // only this block's elements.
        holder.recyclerView.setLayoutManager(new LinearLayoutManager(context));
        AudioNavigationItemAdapter itemAdapter = new AudioNavigationItemAdapter(context, block, showNumber);
        itemAdapter.setOnElementClickListener(new AudioNavigationItemAdapter.OnElementClickListener() {
            @Override
            public void onElementClick(AudioNavigationElementInfo info) {
                // Sent through the outer onElementClick with this block's screen name, so nested
                // list taps log the same statistic as the other styles.
                AudioNavigationAdapter.this.onElementClick(block.getScreen_name(), info);
            }
        });
        holder.recyclerView.setAdapter(itemAdapter);

        holder.titleText.setText(block.getScreen_name());
        // The more row shows only when is_resource_relative is 1, though its listener is set
        // either way.
        if (block.getIs_resource_relative() == 1) {
            holder.moreLayout.setVisibility(View.VISIBLE);
        } else {
            holder.moreLayout.setVisibility(View.GONE);
        }
        holder.moreLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (DoubleClickGuard.isDoubleClick()) {
                    return;
                }
                AudioNavigationAdapter.this.onBlockClick(block);
            }
        });

        // Only a GONE title row is made visible; INVISIBLE is left as it is.
        if (holder.titleLayout.getVisibility() == View.GONE) {
            holder.titleLayout.setVisibility(View.VISIBLE);
        }

    }


    /**
     * 九宫格
     */
    private void bindNineLattice(NineLatticeViewHolder holder, final AudioNavigationBlock block) {
        List<AudioNavigationElementInfo> audioNavigationElementList = block.getAudioNavigationElementList();
        // The element list must be non-null; every element gets one cell, with no limit of nine.
        int size = audioNavigationElementList.size();
        // Cells are rebuilt on each bind, so the children left in a recycled holder are removed
        // first.
        holder.gridLayout.removeAllViews();

        String screenStyle = block.getScreen_type();
        final boolean showNumber = null != screenStyle && screenStyle.equals("2");//是否显示数字

        // Markers start at 1 and advance only when shown, so three elements read 1, 2, 3.
        int number = 1;
        for (int i = 0; i < size; i++) {
            final AudioNavigationElementInfo elementInfo = audioNavigationElementList.get(i);
            // Inflated without a parent, so the cell's root layout params come from GridLayout's
            // defaults when it is added.
            View view = View.inflate(context, R.layout.item_audio_all_content_display, null);
            ImageView coverImage = view.findViewById(R.id.item_audio_content_display_iv);
            TextView titleText = view.findViewById(R.id.item_audio_content_display_title_tv);
            TextView markerText = view.findViewById(R.id.item_audio_content_display_marker_tv);
            // Cover and title width follow the derived cell size when there is one; both casts
            // require a RelativeLayout parent.
            if (itemWidth != 0 && itemHeight != 0) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) coverImage.getLayoutParams();
                layoutParams.width = itemWidth;
                layoutParams.height = itemHeight;
                coverImage.setLayoutParams(layoutParams);
                RelativeLayout.LayoutParams titleLayoutParams = (RelativeLayout.LayoutParams) titleText.getLayoutParams();
                titleLayoutParams.width = itemWidth;
                titleText.setLayoutParams(titleLayoutParams);
            }

            titleText.setText(elementInfo.getElement_title());

            if (showNumber) {
                markerText.setVisibility(View.VISIBLE);
                markerText.setText(number + "");
                number++;
            } else {
                markerText.setVisibility(View.GONE);
            }
            // Covers load through RoundedCornerTransformation(context, 8), with default_img shown
            // while loading and on error.
            Glide.with(context)
                    .load(elementInfo.getRecommend_pic())
                    .apply(new RequestOptions()
                            .apply(RequestOptions.bitmapTransform(new RoundedCornerTransformation(context, 8)))
                            .placeholder(R.mipmap.default_img)
                            .error(R.mipmap.default_img))
                    .into(coverImage);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (DoubleClickGuard.isDoubleClick()) {
                        return;
                    }
                    onElementClick(block.getScreen_name(), elementInfo);
                }
            });
            holder.gridLayout.addView(view);

            // The title row is only made visible inside the loop, so a block with no elements
            // leaves its visibility unchanged.
            if (holder.titleLayout.getVisibility() == View.GONE) {
                holder.titleLayout.setVisibility(View.VISIBLE);
            }

        }

        holder.titleText.setText(block.getScreen_name());
        if (block.getIs_resource_relative() == 1) {
            holder.moreLayout.setVisibility(View.VISIBLE);
        } else {
            holder.moreLayout.setVisibility(View.GONE);
        }
        holder.moreLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (DoubleClickGuard.isDoubleClick()) {
                    return;
                }
                AudioNavigationAdapter.this.onBlockClick(block);
            }
        });
    }

    /**
     * 单图
     */
    private void bindPhoto(PhotoViewHolder holder, final AudioNavigationBlock block) {
        // Only the first element is used; an empty element list throws IndexOutOfBoundsException.
        final AudioNavigationElementInfo elementInfo = block.getAudioNavigationElementList().get(0);
        Glide.with(context)
                .load(elementInfo.getRecommend_pic())
                .apply(new RequestOptions()
                        .apply(RequestOptions.bitmapTransform(new RoundedCornerTransformation(context, 8)))
                        .placeholder(R.mipmap.banner_default)
                        .error(R.mipmap.banner_default))
                .into(holder.photoView);
        // Tapping the picture opens its element, while the more row opens the whole block.
        holder.photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (DoubleClickGuard.isDoubleClick()) {
                    return;
                }
                onElementClick(block.getScreen_name(), elementInfo);
            }
        });
        holder.titleText.setText(block.getScreen_name());
        if (block.getIs_resource_relative() == 1) {
            holder.moreLayout.setVisibility(View.VISIBLE);
        } else {
            holder.moreLayout.setVisibility(View.GONE);
        }
        holder.moreLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (DoubleClickGuard.isDoubleClick()) {
                    return;
                }
                AudioNavigationAdapter.this.onBlockClick(block);
            }
        });

        if (holder.titleLayout.getVisibility() == View.GONE) {
            holder.titleLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 广告轮播
     */
    private void bindAdvert(AdvertViewHolder holder, final AudioNavigationBlock block) {
        List<AudioNavigationElementInfo> elements = block.getAudioNavigationElementList();
        // The elements are set and applied before startAutoPlay, so playback runs over this
        // block's items.
        holder.banner.setElements(elements).apply();

        holder.banner.startAutoPlay();
        // Added on every bind, even when the same banner is bound again, so pauseBanners can reach
        // each banner that was started.
        banners.add(holder.banner);

        holder.banner.setBannerClickListener(new AudioBanner.BannerClickListener() {
            @Override
            public void OnBannerClick(int position) {
                if (DoubleClickGuard.isDoubleClick()) {
                    return;
                }
                // The tapped item is read back from the banner by position, not from the block's
                // list.
                onElementClick(block.getScreen_name(), holder.banner.getItem(position));
            }
        });

        holder.titleText.setText(block.getScreen_name());
        if (block.getIs_resource_relative() == 1) {
            holder.moreLayout.setVisibility(View.VISIBLE);
        } else {
            holder.moreLayout.setVisibility(View.GONE);
        }
        holder.moreLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (DoubleClickGuard.isDoubleClick()) {
                    return;
                }
                AudioNavigationAdapter.this.onBlockClick(block);
            }
        });

        if (holder.titleLayout.getVisibility() == View.GONE) {
            holder.titleLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 二级页点击事件
     */
    private void onBlockClick(AudioNavigationBlock block) {
        // The click is recorded under CLICK_AUDIO_CONTENT with the block name before jumpByBlock
        // runs.
        StatisticManager2.getInstance().recordClick(Page.ClickInfo.CLICK_AUDIO_CONTENT, block.getScreen_name());
        new AudioNavigator().jumpByBlock(fragment, block);
    }

    /**
     * 三级页点击事件
     */
    private void onElementClick(String screenName, AudioNavigationElementInfo info) {
        // Logged under the containing block's name, not the element's, and then navigation goes by
        // element.
        StatisticManager2.getInstance().recordClick(Page.ClickInfo.CLICK_AUDIO_RECOMMEND_CONTENT, screenName);
        new AudioNavigator().jumpByElement(fragment, info);
    }

}
