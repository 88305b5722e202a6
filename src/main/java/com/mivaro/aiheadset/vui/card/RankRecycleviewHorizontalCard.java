/*
 * Shows a titled card with a horizontally scrolling row of ranked items, each with a rounded cover
 * and a title, plus an optional "more" label and icon. setData copies the module's title, subtitle
 * and more-action into the header and hands its element list to the inner adapter. The adapter's
 * view holders load covers with Glide and route taps to the RankItemClickListener set through
 * setRankItemOnClickListener. Item and "more" taps also report a click statistic tagged with the
 * module title. Touch interception hands horizontal drags to the row so an enclosing vertical
 * scroller does not take them.
 */
package com.mivaro.aiheadset.vui.card;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory;
import com.mivaro.aiheadset.R;
import com.mivaro.aiheadset.widget.RoundedCornerTransformation;
import com.mivaro.aiheadset.utils.ScreenUtils;
import com.mivaro.cloud.templete.elements.Item;
import com.mivaro.cloud.templete.elements.ItemModule;
import com.mivaro.statistic.Page;
import com.mivaro.statistic.StatisticManager2;

import java.util.List;

public class RankRecycleviewHorizontalCard extends RelativeLayout {
    private Context mContext;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private RankAdapter adapter;
    private ItemModule data;
    private TextView titleView;
    private TextView moreView;
    private ImageView moreIcon;
    private TextView subtitleView;
    private String moreId;
    private String cardId;
    private RankItemClickListener rankItemClickListener;
    /**
     * Raw screen coordinates of the latest ACTION_DOWN, compared against each later move to decide
     * the drag direction.
     */
    private int lastDownY;
    private int lastDownX;

    public RankRecycleviewHorizontalCard(Context context) {
        super(context);
        init(context);
    }

    public RankRecycleviewHorizontalCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RankRecycleviewHorizontalCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        initViews();
    }

    /**
     * On each move, compares the total offset from the down point. If the horizontal part is
     * larger, the parent is told not to intercept, so the row can scroll sideways; otherwise the
     * parent may take the gesture. For example, 30 px across and 10 px down keeps the gesture
     * here, while 5 across and 20 down releases it.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int y = (int) ev.getRawY();
        int x = (int) ev.getRawX();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                lastDownY = y;
                lastDownX = x;
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                int yDistance = y-lastDownY;
                int xDistance = x-lastDownX;
                if (Math.abs(xDistance) > Math.abs(yDistance)) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                } else {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                break;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    private void initViews() {
        inflate(mContext, R.layout.card_recycleview_horizontal_rank, this);
        recyclerView = findViewById(R.id.rv_item);
        titleView = findViewById(R.id.tv_title);
        moreView = findViewById(R.id.tv_more);
        moreIcon = findViewById(R.id.iv_more);
        subtitleView = findViewById(R.id.tv_subtitle);
        // The horizontal manager puts all items in one row; the decoration adds the inset before
        // the first item and the gap after each one.
        layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.addItemDecoration(new RankRvDividerItemDecoration(mContext));
        recyclerView.setLayoutManager(layoutManager);
        adapter = new RankAdapter();
        recyclerView.setAdapter(adapter);
        moreIcon.setOnClickListener(clickListener);
        moreView.setOnClickListener(clickListener);
    }

    /**
     * Shared by the "more" label and icon. It passes the target id saved in setData to onMore and
     * reports the click with the card title, so both the listener and data must be set before the
     * user can tap.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            rankItemClickListener.onMore(moreId);
            // 歌曲更多点击statisic
            StatisticManager2.getInstance().reportClick(Page.ClickInfo.CLICK_MUSIC_CONTENT, data.getTitle());
        }
    };

    /**
     * The more label and icon are shown only when the module has a more-action, and only then is
     * moreId taken from its target; otherwise both are hidden. The element list is handed to the
     * adapter by reference.
     */
    public void setData(ItemModule data) {
        this.data = data;
        cardId = String.valueOf(data.getPosition());
        if (titleView != null) {
            titleView.setText(data.getTitle());
        }
        if (subtitleView != null) {
            subtitleView.setText(data.getSubtitle());
        }
        if (data.getMoreAction() != null) {
            moreView.setVisibility(VISIBLE);
            moreIcon.setVisibility(VISIBLE);
            moreView.setText(data.getMoreAction().getLabel());
            moreId = String.valueOf(data.getMoreAction().getTarget());
        } else {
            moreView.setVisibility(GONE);
            moreIcon.setVisibility(GONE);
        }
        adapter.setItems(data.getElements());
    }

    /**
     * Binds each position of the list given by setData with a RankItemViewHolder; the count is the
     * list size, so setItems must run before the RecyclerView asks for items.
     */
    private class RankAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private List<com.mivaro.cloud.templete.elements.Item> items;

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View rootView = LayoutInflater.from(mContext).inflate(R.layout.card_rv_horizontal_rank_item, null, false);
            RankItemViewHolder itemViewHolder = new RankItemViewHolder(rootView);
            return itemViewHolder;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ((RankItemViewHolder) holder).bind(items, position);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        public void setItems(List<com.mivaro.cloud.templete.elements.Item> items) {
            this.items = items;
        }
    }

    private class RankItemViewHolder extends RecyclerView.ViewHolder {
        private View rootView;
        private TextView titleText;
        private ImageView coverImage;

        /**
         * Each holder keeps its own 300 ms cross-fade factory and Glide options: rounded-corner
         * transform, the same default image while loading and on error, and disk caching of both
         * source and transformed data.
         */
        DrawableCrossFadeFactory transitionOptions =
                new DrawableCrossFadeFactory.Builder(300).setCrossFadeEnabled(true).build();

        RequestOptions requestBuilder =
                RequestOptions.bitmapTransform(new RoundedCornerTransformation(mContext)).placeholder(R.mipmap.baike_card_defult).error(R.mipmap
                        .baike_card_defult).diskCacheStrategy(DiskCacheStrategy.ALL);

        public RankItemViewHolder(@NonNull View itemView) {
            super(itemView);
            rootView = itemView;
            titleText = itemView.findViewById(R.id.tv_item);
            coverImage = itemView.findViewById(R.id.iv_item);
            resizeImage(coverImage);
        }

        /**
         * The click listener reads the item through the list and position captured at bind time.
         * PLAY sends the item's action command to onPlay, and LIST sends it with the item title to
         * onList; each reports a click with the card title. A null or other command type does
         * nothing.
         */
        public void bind(List<com.mivaro.cloud.templete.elements.Item> items, int position) {
            rootView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (items.get(position).getCmdType() != null) {
                        switch (items.get(position).getCmdType()) {
                            case PLAY:
                                rankItemClickListener.onPlay(items.get(position).getActCmd());
                                StatisticManager2.getInstance().reportClick(Page.ClickInfo.CLICK_MUSIC_RECOMMEND_CONTENT, data.getTitle());
                                break;
                            case LIST:
                                rankItemClickListener.onList(items.get(position).getActCmd(),items.get(position).getTitle());
                                StatisticManager2.getInstance().reportClick(Page.ClickInfo.CLICK_MUSIC_RECOMMEND_CONTENT, data.getTitle());
                                break;
                        }
                    }
                }
            });
            Item item = items.get(position);
            titleText.setText(item.getTitle());
            Glide.with(mContext).load(item.getIcon()).apply(requestBuilder)
                    .transition(DrawableTransitionOptions.withCrossFade(transitionOptions))
                    .into(coverImage);
        }

        /**
         * Forces the cover to a 108 dp square by editing its existing layout params in place. This
         * runs once per holder, in the constructor, before the view is laid out. A missing image
         * view is skipped.
         */
        private void resizeImage(ImageView imageView) {
            if (null == imageView) {
                return;
            }

            final int size = ScreenUtils.dpToPx(mContext, 108.0F);
            ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
            layoutParams.width = size;
            layoutParams.height = size;
        }
    }

    /**
     * Receiver for the card's taps: onPlay and onList get the item's action command, onList also
     * the item title, and onMore gets the more-action target as a string.
     */
    public interface RankItemClickListener {
        void onPlay(String playUrl);

        void onList(String albumId,String title);

        void onMore(String id);

    }

    public void setRankItemOnClickListener(RankItemClickListener listener) {
        rankItemClickListener = listener;
    }
}
