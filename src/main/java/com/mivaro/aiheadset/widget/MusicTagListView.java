/*
 * Shows music tags in a horizontal RecyclerView as tiles one fifth of the view's width, followed
 * by one extra tile after the last tag. Clicks go to an OnTagActionListener: a tag tile reports
 * its MusicTag, and the trailing tile calls onFavoritesClick unless DoubleClickGuard reports a
 * double click. After every layout and scroll, updateIndicator works out how far the list has
 * scrolled and passes it as a percentage to a HorizontalScrollbarView. When a scroll comes to
 * rest, the list snaps to the nearer item boundary with a smooth scroller slowed twentyfold.
 * setIndicator has to be called before the view is laid out, scrolled or has its visibility
 * changed.
 */
package com.mivaro.aiheadset.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mivaro.aiheadset.R;
import com.mivaro.aiheadset.utils.DoubleClickGuard;
import com.mivaro.cloud.templete.section.MusicTag;

import java.util.ArrayList;
import java.util.List;

/**
 * 用于标签分类的View类
 */
public class MusicTagListView extends RecyclerView {

    private LinearLayoutManager layoutManager;
    private HorizontalScrollbarView indicator;
    private OnTagActionListener itemClickListener;
    /**
     * Pixels scrolled past the start of the first item. updateIndicator writes it and
     * onScrollStateChanged reads it to choose a snap direction.
     */
    private int scrollOffset;
    private TagAdapter adapter;
    /**
     * Null until setMusicTags is called; until then the adapter shows only the trailing tile.
     */
    private List<MusicTag> musicTags;

    public MusicTagListView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public MusicTagListView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MusicTagListView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // The layout manager is subclassed only so that programmatic smooth scrolls, including the
        // snaps, use a slower scroller.
        layoutManager = new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false) {
            @Override
            public void smoothScrollToPosition(RecyclerView recyclerView, State state,
                                               int position) {
                LinearSmoothScroller linearSmoothScroller =
                        new LinearSmoothScroller(recyclerView.getContext()) {
                            @Override
                            protected int calculateTimeForScrolling(int dx) {
                                // Each distance takes twenty times the default duration, so snaps
                                // glide slowly instead of jumping.
                                return super.calculateTimeForScrolling(dx) * 20;
                            }
                        };

                linearSmoothScroller.setTargetPosition(position);
                startSmoothScroll(linearSmoothScroller);
            }

        };
        setLayoutManager(layoutManager);

        adapter = new TagAdapter();
        setAdapter(adapter);

        setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    public void setMusicTags(List<MusicTag> tags) {
        // A null argument makes the ArrayList constructor throw. Copying means the caller's later
        // edits to its own list do not reach the adapter.
        musicTags = new ArrayList<>(tags);
        adapter.notifyDataSetChanged();
    }

    public List<MusicTag> getMusicTags() {
        // Returns the list held by the view rather than a copy, and null before setMusicTags.
        return musicTags;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            // Each child is forced to one fifth of the width, so five tiles fill the view. For
            // example, a 503 px view gives 100 px tiles and leaves 3 px over.
            getChildAt(i).getLayoutParams().width = getMeasuredWidth() / 5;
        }
        super.onLayout(changed, l, t, r, b);
        // Runs after layout so the indicator reflects settled child positions. setIndicator must
        // be called before the first layout.
        updateIndicator();
    }

    @Override
    public void onScrollStateChanged(int state) {
        // State 0 is RecyclerView's idle state, so the snap runs only once a fling or drag has
        // fully stopped.
        if(state == 0) {
            int itemSize = getWidth()/5;
            //右滑动，且右侧第一项超过已滑过的一半，故向右滑动
            int dif = scrollOffset % itemSize;
            if(dif * 2 > itemSize){
                smoothScrollToPosition(layoutManager.findLastVisibleItemPosition());
            }
            //左滑动，且左侧第一项超过未滑未滑过的一半(即滑过没有一半)，故向左滑动
            else {
                smoothScrollToPosition(layoutManager.findFirstVisibleItemPosition());
            }
        }
    }

    @Override
    public void onScrolled(int dx, int dy) {
        updateIndicator();
    }

    private void updateIndicator() {
        // Every item has the same width, so the offset is the first visible position times the
        // width, plus however far that item is pushed off the left edge.
        int pos = layoutManager.findFirstVisibleItemPosition();
        View childView = layoutManager.findViewByPosition(pos);
        if (childView == null) {
            // Returns while no child is laid out at that position, for example before the first
            // layout, and leaves the indicator and scrollOffset unchanged.
            return;
        }
        int size = childView.getWidth();
        scrollOffset = pos * size - childView.getLeft();
        // Scrollable range: the content width including the trailing tile and padding, minus the
        // viewport. For example, 8 items of 100 px in a 500 px view give 300, and an offset of 240
        // maps to 80%.
        int total = size * adapter.getItemCount() + getPaddingLeft() + getPaddingRight() - getWidth();
        // The zero check avoids a float division by zero, which would hand the indicator Infinity
        // or NaN instead of 0.
        if (total == 0) {
            indicator.setScrollPercent(0);
        } else {
            indicator.setScrollPercent(scrollOffset * 100f / total);
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // The indicator always follows the list's visibility, so setIndicator must have been
        // called first or this dereferences null.
        indicator.setVisibility(visibility);
    }

    public void setOnItemClickListener(OnTagActionListener listener) {
        itemClickListener = listener;
    }

    public void setIndicator(HorizontalScrollbarView indicator) {
        this.indicator = indicator;
    }

    /**
     * View types. Tag tiles use 0, and the single tile after the last tag uses 1.
     */
    private final int TYPE_ITEM = 0;
    private final int TYPE_EDIT = 1;

    /**
     * 标签列表点击事件监听接口
     */
    public interface OnTagActionListener {
        /**
         * 点击标签
         * @param tag
         */
        void onTagClick(MusicTag tag);

        /**
         * 点击“我的最爱”
         */
        void onFavoritesClick();
    }

    private class TagAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public @NonNull
        RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
            if (viewType == TYPE_ITEM) {
                return new TagViewHolder(LayoutInflater.from(getContext())
                        .inflate(R.layout.layout_main_music_tag_item, viewGroup, false));
            } else if(viewType == TYPE_EDIT) {
                return new EditViewHolder(LayoutInflater.from(getContext())
                        .inflate(R.layout.layout_main_music_tag_edit, viewGroup, false));
            } else {
                // getItemViewType only returns the two known types, so this branch is not reached
                // by the adapter's own calls.
                return null;
            }
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
            // The trailing tile's content comes entirely from its layout and needs no binding.
            if(getItemViewType(i) == TYPE_ITEM) {
                TagViewHolder holder = (TagViewHolder) viewHolder;
                holder.tagView.setText(musicTags.get(i).getTitle());
                holder.tagView.setImageUrl(musicTags.get(i).getIcon());
            }
        }

        @Override
        public int getItemCount() {
            // Always one more than the number of tags, for the trailing tile; with no tags set,
            // that tile is the only item.
            return musicTags == null? 1 : musicTags.size() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            if(musicTags == null){
                return TYPE_EDIT;
            } else {
                // Tags occupy positions 0 to size-1, so the position equal to size is the trailing
                // tile.
                return position == musicTags.size()? TYPE_EDIT : TYPE_ITEM;
            }
        }
    }

    private class TagViewHolder extends RecyclerView.ViewHolder {

        MusicTagItemView tagView;

        public TagViewHolder(@NonNull View itemView) {
            super(itemView);

            // Sizes the tile when the holder is created; onLayout applies the same one-fifth width
            // again on every layout.
            itemView.getLayoutParams().width = MusicTagListView.this.getMeasuredWidth() / 5;

            // The root of layout_main_music_tag_item must be a MusicTagItemView, or this cast
            // fails.
            tagView = (MusicTagItemView) itemView;
            itemView.setOnClickListener(this::onTagClicked);
        }

        private void onTagClicked(View v) {
            // getAdapterPosition is NO_POSITION while the item is being removed or updates are
            // pending; such clicks are ignored, and otherwise the position indexes musicTags
            // directly.
            if (itemClickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                itemClickListener.onTagClick(musicTags.get(getAdapterPosition()));
            }
        }

    }

    private class EditViewHolder extends RecyclerView.ViewHolder {

        public EditViewHolder(@NonNull View itemView) {
            super(itemView);

            itemView.getLayoutParams().width = MusicTagListView.this.getMeasuredWidth() / 5;

            itemView.setOnClickListener(v -> onEditClicked(itemView, v));
        }

        private void onEditClicked(View itemView, View v) {
            if (itemClickListener != null) {
                // DoubleClickGuard is keyed by the tile's view id, and the listener runs only for
                // clicks it does not flag as doubles.
                if(!DoubleClickGuard.isDoubleClick(itemView.getId())) {
                    itemClickListener.onFavoritesClick();
                }
            }
        }

    }
}
