/*
 * Builds a card with two horizontal lists kept in step: a strip of tab labels, one per group, and
 * a strip of tile rows, each row holding up to two entries of a group. setData flattens the groups
 * of a DetailModule into rows and records in groupIndexMap the first row of every group. Tapping a
 * tab calls scrollToSortIndex, which aligns that group's first row with the left edge. Scrolling
 * the tiles runs ScrollListener, which maps the visible rows back to a tab and highlights it.
 * currentIndex and selectedView are shared by the tab click listener, the scroll listener and the
 * tab binding, and each of them clears the previous label before marking a new one.
 */
package com.mivaro.aiheadset.vui.card;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory;
import com.mivaro.aiheadset.R;
import com.mivaro.aiheadset.utils.ScreenUtils;
import com.mivaro.aiheadset.vui.bean.SortItemBean;
import com.mivaro.cloud.templete.container.Container;
import com.mivaro.cloud.templete.container.Label2;
import com.mivaro.cloud.templete.elements.DetailModule;
import com.mivaro.statistic.Page;
import com.mivaro.statistic.StatisticManager2;

import java.util.ArrayList;
import java.util.List;

public class GangedRecycleviewCard extends RelativeLayout {

    private RecyclerView sortRecycler;
    private RecyclerView itemRecycler;
    private TextView titleView;
    private TextView subtitleView;
    private Context context;

    private SortAdapter sortAdapter;
    private ItemAdapter itemAdapter;

    private List<SortItemBean> sortItems;

    /**
     * Group number of the highlighted tab; SortViewHolder.bind marks the label at this position as
     * selected, so changing it and rebinding moves the highlight.
     */
    private int currentIndex = 0;
    /**
     * Set when the middle visible row is the first row of a group, and cleared by the next scroll
     * callback whose middle row is not; that callback is the one chance to step currentIndex back
     * a group.
     */
    private boolean reversing = false;
    /**
     * Row position of the group start that last set reversing; a later middle row below it means
     * the list moved backwards past that start.
     */
    private int anchorPosition;
    /**
     * Row position, not group number, of the first row of the group last tapped, kept for the
     * second phase of a scroll in onScrolled.
     */
    private int targetIndex;
    /**
     * Set when the target row lay beyond the visible range, so scrollToPosition only brought it on
     * screen; the next onScrolled call finishes the alignment and clears it.
     */
    private boolean pendingScroll;
    /**
     * Label view currently marked selected, cleared before another label is marked.
     */
    private View selectedView;
    /**
     * Maps group number to the row position of its first row, rebuilt on every setData.
     */
    private SparseIntArray groupIndexMap;
    private LinearLayoutManager itemLayoutManager;
    private LinearLayoutManager sortLayoutManager;
    /**
     * Raw screen coordinates of the last ACTION_DOWN, so the move distance is measured the same
     * way whichever child is under the finger.
     */
    private int downY;
    private int downX;

    public GangedRecycleviewCard(Context context) {
        super(context);
        setupContext(context);
    }

    public GangedRecycleviewCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupContext(context);
    }

    public GangedRecycleviewCard(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setupContext(context);
    }

    /**
     * Lets a mostly sideways drag stay with the horizontal lists: on each move it compares the
     * distance from the press point on both axes and tells the parent whether it may take the
     * gesture; e.g. 30 px across and 10 px down keeps the parent from intercepting.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int y = (int) ev.getRawY();
        int x = (int) ev.getRawX();
        int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // 记录手指按下时的坐标
                downY = y;
                downX = x;
                break;
            case MotionEvent.ACTION_MOVE:
                // 计算手指移动的距离
                int moveY = y - downY;
                int moveX = x - downX;
                // 判断左右滑动
                if (Math.abs(moveX) > Math.abs(moveY)) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                } else {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                break;
        }

        // Interception by this card itself is left to the inherited behaviour; the switch above
        // only adjusts the parent.
        return super.onInterceptTouchEvent(ev);
    }

    private void setupContext(Context context) {
        this.context = context;
        initViews();
    }

    /**
     * Inflates the card layout into this view and wires both horizontal lists; the tile list gets
     * the scroll listener that drives the tab highlight, and the adapters have no lists until
     * setData supplies them.
     */
    private void initViews() {
        View.inflate(context, R.layout.recycleview_ganged, this);
        sortRecycler = findViewById(R.id.rv_sort);
        itemRecycler = findViewById(R.id.rv_item);
        titleView = findViewById(R.id.tv_title);
        subtitleView = findViewById(R.id.tv_subtitle);

        sortLayoutManager = new LinearLayoutManager(context);
        sortLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        sortRecycler.setLayoutManager(sortLayoutManager);

        itemLayoutManager = new LinearLayoutManager(context);
        itemLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        itemRecycler.setLayoutManager(itemLayoutManager);

        sortAdapter = new SortAdapter();
        sortRecycler.addItemDecoration(new GangedSortRvDividerItemDecoration(context));
        sortRecycler.setAdapter(sortAdapter);

        itemAdapter = new ItemAdapter();
        itemRecycler.setAdapter(itemAdapter);
        itemRecycler.addItemDecoration(new GangedRvDividerItemDecoration(context));

        itemRecycler.addOnScrollListener(new ScrollListener());
    }

    /**
     * Keeps the tab highlight in step with the tile list and finishes two-step scrolls started by
     * scrollToSortIndex.
     */
    private class ScrollListener extends RecyclerView.OnScrollListener {

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            Log.v("xsr", "onScrollStateChanged");
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            Log.v("xsr", "onScrolled");

            //目标滚动部分
            if (pendingScroll) {
                // Second phase of a jump to a row that was off screen: after scrollToPosition the
                // target is laid out, so its offset from the first visible row gives its child
                // index.
                pendingScroll = false;
                Log.d("xsr", "mItemLinearLayoutManager.findFirstVisibleItemPosition() = " + itemLayoutManager.findFirstVisibleItemPosition() + " index = " + targetIndex);
                // Child index of the target among the visible children; e.g. target row 10 with
                // first visible row 8 gives child 2, whose left edge is the distance to scroll.
                int n = targetIndex - itemLayoutManager.findFirstVisibleItemPosition();
                Log.d("xsr ---->", String.valueOf(n) + "  rvItem.getChildCount() = " + itemRecycler.getChildCount());
                // Skips the alignment when the target is still not among the laid-out children.
                if (n >= 0 && n < itemRecycler.getChildCount()) {
                    int left = itemRecycler.getChildAt(n).getLeft();
                    Log.d("xsr left--->", String.valueOf(left));
                    itemRecycler.smoothScrollBy(left, 0);
                }
            }
            int firstItem = itemLayoutManager.findFirstVisibleItemPosition();
            int lastItem = itemLayoutManager.findLastVisibleItemPosition();
            // Middle of the visible range, rounded down: first 4 and last 7 give (7 - 4) / 2 + 4 =
            // 5.
            int middlePosition = (lastItem - firstItem) / 2 + firstItem;
            Log.v("xsr", "firstItem = " + firstItem + " lastItem = " + lastItem + " middlePosition = " + middlePosition);
            // Looks for a group whose first row is the middle row; setData puts keys 0, 1, 2 and
            // so on in ascending order, so the position found in the sparse array equals the group
            // number, and -1 means the middle row starts no group.
            int index = groupIndexMap.indexOfValue(middlePosition);
            Log.v("xsr", "index = " + index);
            if (index >= 0) {
                Log.v("xsr", "reverse 1 = " + reversing);
                reversing = true;
                currentIndex = index;
                anchorPosition = middlePosition;
                SortViewHolder sortViewHolder = (SortViewHolder) sortRecycler.findViewHolderForAdapterPosition(currentIndex);
                sortRecycler.smoothScrollToPosition(currentIndex);
                if (selectedView != null) {
                    selectedView.setSelected(false);
                }
                // The holder is null when the tab is not laid out; bind() then selects the label
                // once it is bound, because it compares its position with currentIndex.
                if (sortViewHolder != null) {
                    sortViewHolder.label.setSelected(true);
                    selectedView = sortViewHolder.label;
                }
            } else if (reversing) {
                reversing = false;
                Log.v("xsr", "reverse 2 = " + reversing);
                if (middlePosition < anchorPosition) {
                    currentIndex--;
                    SortViewHolder sortViewHolder = (SortViewHolder) sortRecycler.findViewHolderForAdapterPosition(currentIndex);
                    sortRecycler.smoothScrollToPosition(currentIndex);
                    if (selectedView != null) {
                        selectedView.setSelected(false);
                    }
                    if (sortViewHolder != null) {
                        sortViewHolder.label.setSelected(true);
                        selectedView = sortViewHolder.label;
                    } else {
                        // Rebinding the off-screen tab lets bind() apply the selection from
                        // currentIndex.
                        Log.v("xsr", "notifyItemChanged");
                        // 更新特定位置的 item
                        sortAdapter.notifyItemChanged(currentIndex);
                    }
                }
            }

            // 检查是否已滑动到末端
            if (lastItem == sortItems.size() - 1) {
                // 在这里处理滑动到末端的逻辑
                currentIndex = groupIndexMap.size() - 1;
                // Reached when the last tile row is visible; groupIndexMap has one entry per
                // group, so size - 1 selects the last tab even when a short final group never puts
                // its start in the middle.
                Log.v("xsr", "mCurrentIndex = " + currentIndex);
                SortViewHolder sortViewHolder = (SortViewHolder) sortRecycler.findViewHolderForAdapterPosition(currentIndex);
                sortRecycler.smoothScrollToPosition(currentIndex);
                if (selectedView != null) {
                    selectedView.setSelected(false);
                }
                if (sortViewHolder != null) {
                    sortViewHolder.label.setSelected(true);
                    selectedView = sortViewHolder.label;
                } else {
                    Log.v("xsr", "notifyItemChanged");
                    // 更新特定位置的 item
                    sortAdapter.notifyItemChanged(currentIndex);
                }
            }
        }
    }


    /**
     * Replaces the card contents: sets the titles, turns each group's entries into rows of two and
     * fills both adapters; tabs take the group titles in order, so tab position equals group
     * number.
     */
    public void setData(DetailModule data) {
        if (titleView != null) {
            titleView.setText(data.getTitle());
        }

        if (subtitleView != null) {
            subtitleView.setText(data.getSubtitle());
        }

        sortItems = new ArrayList<>();
        List<String> sorts = new ArrayList<>();
        groupIndexMap = new SparseIntArray();
        List<Container> elements = data.getElements();
        for (int i = 0; i < elements.size(); i++) {
            sorts.add(elements.get(i).getTitle());
            List<Label2> labels = elements.get(i).getEntries();
            int itemCount;

            // Rows per group round up: 5 entries give 5 / 2 + 1 = 3 rows and 4 give 2; a group
            // with no entries adds no rows and shares its start position with the next group.
            if (labels.size() % 2 == 0) {
                itemCount = labels.size() / 2;
            } else {
                itemCount = labels.size() / 2 + 1;
            }

            int index = sortItems.size();
            // The next row to be added is this group's first row; e.g. groups of 5 and 2 entries
            // map to rows 0 and 3.
            groupIndexMap.put(i, index);

            for (int j = 0; j < itemCount; j++) {
                SortItemBean sortItemBean = new SortItemBean();
                // Flags the group's first row so its tile shows the divider.
                if (j == 0) {
                    sortItemBean.setFirstGroup(true);
                }
                Log.v("xsr", "sortItemBean.getIndex = " + groupIndexMap);
                sortItemBean.setSkill0(labels.get(2 * j));
                // The last row of a group with an odd count gets only the first entry, leaving
                // skill1 null, which hides the second slot in bind.
                if (labels.size() > 2 * j + 1) {
                    sortItemBean.setSkill1(labels.get(2 * j + 1));
                }

                sortItems.add(sortItemBean);
            }
        }

        // Both adapters keep these lists by reference rather than copying them.
        sortAdapter.setItems(sorts);
        itemAdapter.setItems(sortItems);

    }

    /**
     * Aligns the first row of tab group index with the left edge of the tile list, picking one of
     * three cases by where that row lies relative to the visible rows.
     */
    private void scrollToSortIndex(int index) {
        //1.第一步：当要置顶的项在当前显示的第一个项的前面时；2.第二步：当要置顶的项已经在屏幕上显示时；3.第三步：当要置顶的项在当前显示的最后一项的后面时；
        targetIndex = groupIndexMap.get(index);
        int firstItem = itemLayoutManager.findFirstVisibleItemPosition();
        int lastItem = itemLayoutManager.findLastVisibleItemPosition();
        Log.d("xsr", "position = " + index + " index = " + targetIndex + "firstItem = " + firstItem + "lastItem = " + lastItem);
        // Target at or before the first visible row: scrollToPosition on a LinearLayoutManager
        // brings an earlier item in at the leading edge, so one jump is enough.
        if (targetIndex <= firstItem) {
            itemRecycler.scrollToPosition(targetIndex);
        } else if (targetIndex <= lastItem) {
            int position = targetIndex - firstItem;
            View child = itemRecycler.getChildAt(position);
            int left = child.getLeft();
            Log.d("xsr", "left = " + left);
            //第二步：滑动当前项的位置到第一项
            itemRecycler.smoothScrollBy(left, 0);
        } else {
            // Target beyond the last visible row: the jump only brings it into view near the
            // trailing edge, so pendingScroll asks onScrolled to finish with a smooth scroll.
            itemRecycler.scrollToPosition(targetIndex);
            pendingScroll = true;
        }
    }


    /**
     * Adapter for the tile rows; each row is a SortItemBean carrying one or two entries.
     */
    private class ItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        public void setItems(List<SortItemBean> items) {
            this.items = items;
        }

        private List<SortItemBean> items;

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.recycleview_item, null, false);
            return new ItemViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ((ItemViewHolder) holder).bind(items, position);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    /**
     * Holds one tile row of two entry slots, sized to fixed dp values once when it is created.
     */
    private class ItemViewHolder extends RecyclerView.ViewHolder {

        private final TextView title;
        private final TextView subtitle;

        private final ImageView cover0;
        private final ImageView cover1;
        private final RelativeLayout layout0;
        private final RelativeLayout layout1;
        private View divider;

        /**
         * Glide options shared by both covers: centre-cropped, the default image while loading or
         * on error, and all cache forms kept on disk.
         */
        RequestOptions requestOptions = RequestOptions.bitmapTransform(new CenterCrop())
                .placeholder(R.mipmap.default_img)
                .error(R.mipmap.default_img)
                .diskCacheStrategy(DiskCacheStrategy.ALL);

        /**
         * Cross-fade of 300 ms from the placeholder to the loaded cover.
         */
        DrawableCrossFadeFactory transitionOptions = new DrawableCrossFadeFactory.Builder(300).setCrossFadeEnabled(true).build();


        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tv_item0);
            subtitle = itemView.findViewById(R.id.tv_item1);
            cover0 = itemView.findViewById(R.id.iv_item0);
            cover1 = itemView.findViewById(R.id.iv_item1);
            layout0 = itemView.findViewById(R.id.rl0);
            layout1 = itemView.findViewById(R.id.rl1);
            divider = itemView.findViewById(R.id.view);
            resizeImage(cover0);
            resizeImage(cover1);
            resizeLayout(layout0);
            resizeLayout(layout1);
        }

        /**
         * Sets a slot to 88 dp wide and 112 dp high, converted to pixels for this screen; the
         * params object is changed in place before the holder is first laid out.
         */
        private void resizeLayout(RelativeLayout layout) {
            if (layout == null) {
                return;
            }
            int h = ScreenUtils.dpToPx(context, 112.0F);
            int w = ScreenUtils.dpToPx(context, 88.0F);


            ViewGroup.LayoutParams layoutParams = layout.getLayoutParams();
            layoutParams.height = h;
            layoutParams.width = w;
        }

        /**
         * Makes a cover square, 88 dp on each side, matching the slot width.
         */
        private void resizeImage(ImageView view) {
            if (view == null) {
                return;
            }
            int size = ScreenUtils.dpToPx(context, 88.0F);

            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            layoutParams.width = size;
            layoutParams.height = size;
        }

        /**
         * Fills the row at position; holders are recycled, so the divider and second slot are
         * first hidden and then shown only when this row needs them.
         */
        public void bind(List<SortItemBean> items, int position) {
            SortItemBean item = items.get(position);
            //设置item是否第一组
            divider.setVisibility(View.GONE);
            if (item != null && item.isFirstGroup()) {
                divider.setVisibility(View.VISIBLE);
            }


            if (layout0 != null) {
                // Listeners are replaced on every bind so they capture this row's item, not one
                // from an earlier binding.
                layout0.setOnClickListener(v -> {
                    onSkill0Click(item, v);
                });
            }
            if (layout1 != null) {
                layout1.setOnClickListener(v -> {
                    onSkill1Click(item, v);
                });
            }
            title.setText(item.getSkill0().getTitle());
            Glide.with(context)
                    .load(item.getSkill0().getIcon())
                    .apply(requestOptions)
                    .transition(DrawableTransitionOptions.withCrossFade(transitionOptions))
                    .into(cover0);
            // Second slot starts hidden and shows only when the row has a second entry.
            layout1.setVisibility(View.GONE);
            if (item.getSkill1() != null) {
                layout1.setVisibility(View.VISIBLE);
                subtitle.setText(item.getSkill1().getTitle());
                Glide.with(context)
                        .load(item.getSkill1().getIcon())
                        .apply(requestOptions)
                        .transition(DrawableTransitionOptions.withCrossFade(transitionOptions))
                        .into(cover1);
            }
        }

        /**
         * Acts on the first entry's command type: PLAY hands its command to onPlay, LIST hands
         * command and title to onOpenList, and both log a click under the entry title; any other
         * type, or none, does nothing, and mClickListener must be set before such a click.
         */
        private void onSkill0Click(SortItemBean item, View view) {
            if (item.getSkill0().getCmdType() != null) {
                switch (item.getSkill0().getCmdType()) {
                    case PLAY:
                        mClickListener.onPlay(item.getSkill0().getActCmd());
                        StatisticManager2.getInstance().logClick(Page.ClickInfo.CLICK_RADIO, item.getSkill0().getTitle());
                        break;
                    case LIST:
                        mClickListener.onOpenList(item.getSkill0().getActCmd(), item.getSkill0().getTitle());
                        StatisticManager2.getInstance().logClick(Page.ClickInfo.CLICK_RADIO, item.getSkill0().getTitle());
                        break;
                }
            }
        }

        /**
         * Same dispatch as onSkill0Click for the second entry, whose slot is visible only when
         * that entry exists.
         */
        private void onSkill1Click(SortItemBean item, View view) {
            if (item.getSkill1().getCmdType() != null) {
                switch (item.getSkill1().getCmdType()) {
                    case PLAY:
                        mClickListener.onPlay(item.getSkill1().getActCmd());
                        StatisticManager2.getInstance().logClick(Page.ClickInfo.CLICK_RADIO, item.getSkill1().getTitle());
                        break;
                    case LIST:
                        mClickListener.onOpenList(item.getSkill1().getActCmd(), item.getSkill1().getTitle());
                        StatisticManager2.getInstance().logClick(Page.ClickInfo.CLICK_RADIO, item.getSkill1().getTitle());
                        break;
                }
            }
        }
    }

    /**
     * Adapter for the tab strip, one label per group title.
     */
    private class SortAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        public void setItems(List<String> items) {
            this.items = items;
        }

        private List<String> items;

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.recycleview_sort, null, false);
            return new SortViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ((SortViewHolder) holder).bind(items, position);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    private class SortViewHolder extends RecyclerView.ViewHolder {

        private final TextView label;

        public SortViewHolder(@NonNull View itemView) {
            super(itemView);
            this.label = itemView.findViewById(R.id.tv_sort);
        }

        /**
         * Shows the title, stores the position in the tag for the click listener, and derives the
         * selected state from currentIndex, recording the selected label in selectedView.
         */
        public void bind(List<String> items, int position) {
            label.setText(items.get(position));
            label.setTag(position);
            label.setOnClickListener(mSortClickListener);
            Log.v("xsr", "SortViewHolder position = " + position + " mCurrentIndex = " + currentIndex);
            if (position == currentIndex) {
                selectedView = label;
                label.setSelected(true);
            } else {
                label.setSelected(false);
            }
        }
    }

    /**
     * Handles a tab tap: moves the highlight at once to the tapped label and scrolls the tiles to
     * that group, leaving any change of currentIndex to onScrolled.
     */
    private final OnClickListener mSortClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            if (selectedView != null) {
                selectedView.setSelected(false);
            }

            view.setSelected(true);
            selectedView = view;
            // The tag set in SortViewHolder.bind is the adapter position, which equals the group
            // number.
            int position = (int) view.getTag(); // Retrieve the position from the view's tag
            Log.d("xsr", "position = " + position);
            scrollToSortIndex(position);
        }
    };

    /**
     * Receiver for tile taps; its calls carry the entry's action command.
     */
    private OnGangedItemClickListener mClickListener;

    public void setGangedItemOnClickListener(OnGangedItemClickListener listener) {
        this.mClickListener = listener;
    }

    /**
     * Callbacks for tile taps: onPlay for PLAY entries, onOpenList for LIST entries together with
     * their title.
     */
    public interface OnGangedItemClickListener {
        void onPlay(String actCmd);

        void onOpenList(String actCmd, String title);
    }
}
