/*
 * Shows a titled card of up to six tiles built from a GroupModule, each tile with an image and a
 * caption, plus an optional more link. Construction inflates the layout, caches the views, makes
 * each tile image a 109dp square and sets the tile margins. setData then fills the titles, shows
 * one tile per element and wires the tile clicks. Clicks go to the SquareItemListener given
 * through setSquareItemOnClickListener, and each is also reported to StatisticManager2 with the
 * card title.
 */
package com.mivaro.aiheadset.vui.card;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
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
import com.mivaro.cloud.templete.elements.Group2;
import com.mivaro.cloud.templete.elements.GroupModule;
import com.mivaro.statistic.Page;
import com.mivaro.statistic.StatisticManager2;

import java.util.List;

public class SquareCard extends RelativeLayout {
    private Context context;
    private TextView titleView;
    private TextView subtitleView;
    private TextView moreView;
    private ImageView moreIconView;
    private RelativeLayout item0Layout;
    private RelativeLayout item1Layout;
    private RelativeLayout item2Layout;
    private RelativeLayout item3Layout;
    private RelativeLayout item4Layout;
    private RelativeLayout item5Layout;
    private ImageView item0Image;
    private TextView  item0Text;
    private ImageView item1Image;
    private TextView  item1Text;
    private ImageView item2Image;
    private TextView  item2Text;
    private ImageView item3Image;
    private TextView  item3Text;
    private ImageView item4Image;
    private TextView  item4Text;
    private ImageView item5Image;
    private TextView  item5Text;
    /**
     * Receives tile and more clicks. It must be set before the user can click, since the click
     * handlers call it without a check.
     */
    private SquareItemListener itemListener;
    /**
     * Kept so that the click handlers can report the card title.
     */
    private GroupModule cardData;
    private String cardId;
    /**
     * Target of the more action from the last setData call that had one.
     */
    private String moreId;
    /**
     * A shared 300ms cross-fade used for every tile image load.
     */
    DrawableCrossFadeFactory transitionOptions = new DrawableCrossFadeFactory.Builder(300)
            .setCrossFadeEnabled(true)
            .build();
    /**
     * Tile images use RoundedCornerTransformation, show the default image as placeholder and on
     * error, and cache both source and transformed data on disk.
     */
    RequestOptions requestOptions= RequestOptions
            .bitmapTransform(new RoundedCornerTransformation(context))
            .placeholder(R.mipmap.default_img)
            .error(R.mipmap.default_img)
            .diskCacheStrategy(DiskCacheStrategy.ALL);


    public SquareCard(Context context) {
        super(context);
        init(context);
    }

    public SquareCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SquareCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * All three constructors end here, so the views exist before setData or any margin helper
     * runs.
     */
    private void init(Context context) {
        this.context = context;
        initViews();
    }

    private void initViews() {
        View.inflate(context, R.layout.card_square, this);
        titleView = (TextView) findViewById(R.id.tv_title);
        moreView = (TextView) findViewById(R.id.tv_more);
        moreIconView = (ImageView) findViewById(R.id.iv_more);
        subtitleView = (TextView) findViewById(R.id.tv_subtitle);
        item0Layout = (RelativeLayout) findViewById(R.id.rl_item0);
        item0Image = (ImageView) findViewById(R.id.iv_item0);
        item0Text = (TextView) findViewById(R.id.tv_item0);
        item1Layout = (RelativeLayout) findViewById(R.id.rl_item1);
        item1Image = (ImageView) findViewById(R.id.iv_item1);
        item1Text = (TextView) findViewById(R.id.tv_item1);
        item2Layout = (RelativeLayout) findViewById(R.id.rl_item2);
        item2Image = (ImageView) findViewById(R.id.iv_item2);
        item2Text = (TextView) findViewById(R.id.tv_item2);
        item3Layout = (RelativeLayout) findViewById(R.id.rl_item3);
        item3Image = (ImageView) findViewById(R.id.iv_item3);
        item3Text = (TextView) findViewById(R.id.tv_item3);
        item4Layout = (RelativeLayout) findViewById(R.id.rl_item4);
        item4Image = (ImageView) findViewById(R.id.iv_item4);
        item4Text = (TextView) findViewById(R.id.tv_item4);
        item5Layout = (RelativeLayout) findViewById(R.id.rl_item5);
        item5Image = (ImageView) findViewById(R.id.iv_item5);
        item5Text = (TextView) findViewById(R.id.tv_item5);
        setIconSize(item0Image);
        setIconSize(item1Image);
        setIconSize(item2Image);
        setIconSize(item3Image);
        setIconSize(item4Image);
        setIconSize(item5Image);
        // Margins: item 0 gets 16dp left and 8dp right; items 1 and 2 get 8dp right; item 3 gets
        // 16dp left, 20dp top and 8dp right; items 4 and 5 get 20dp top and 8dp right.
        setLeftMargins(item0Layout);
        setRightMargins(item1Layout);
        setRightMargins(item2Layout);
        setTopLeftMargins(item3Layout);
        setTopRightMargins(item4Layout);
        setTopRightMargins(item5Layout);

        // The label and the arrow icon share one handler, so either one opens the more target.
        moreIconView.setOnClickListener(clickListener);
        moreView.setOnClickListener(clickListener);
    }

    private void setTopRightMargins(RelativeLayout item) {
        if(item == null) {
            return;
        }
            int gapX = ScreenUtils.dpToPx(context, 8 );
            int gapY = ScreenUtils.dpToPx(context, 20 );
            RelativeLayout.LayoutParams mItemTopRightLayoutParams = (RelativeLayout.LayoutParams) item.getLayoutParams();
            mItemTopRightLayoutParams.setMargins(0, gapY, gapX, 0);
    }

    private void setTopLeftMargins(RelativeLayout item) {
        if(item == null) {
            return;
        }
        int gapX = ScreenUtils.dpToPx(context, 8 );
        int gapY = ScreenUtils.dpToPx(context, 20 );

        int paddingX = ScreenUtils.dpToPx(context, 16 );
        RelativeLayout.LayoutParams mItemLayoutParams = (RelativeLayout.LayoutParams) item.getLayoutParams();
        mItemLayoutParams.setMargins(paddingX, gapY, gapX, 0);
    }

    private void setLeftMargins(RelativeLayout item) {
        if(item == null) {
            return;
        }
        int gapX = ScreenUtils.dpToPx(context, 8 );
        int paddingX = ScreenUtils.dpToPx(context, 16 );
        RelativeLayout.LayoutParams mItemLayoutParams = (RelativeLayout.LayoutParams) item.getLayoutParams();
        mItemLayoutParams.setMargins(paddingX, 0, gapX, 0);

    }


    private void setRightMargins(RelativeLayout item) {
        if(item == null) {
            return;
        }
        int gapX = ScreenUtils.dpToPx(context, 8 );
        RelativeLayout.LayoutParams mItemLayoutParams =
                (RelativeLayout.LayoutParams) item.getLayoutParams();
        mItemLayoutParams.setMargins(0, 0, gapX, 0);

    }

    private void setIconSize(ImageView view) {
        if(view == null) {
            return;
        }
        // Each tile image becomes a 109dp square, overriding the size given in the layout.
        int px = ScreenUtils.dpToPx(context, 109);
        ViewGroup.LayoutParams viewLayoutParams = view.getLayoutParams();
        viewLayoutParams.width = px;
        viewLayoutParams.height = px;
    }

    public void setData(GroupModule result) {
        this.cardData = result;
        this.cardId = String.valueOf(result.getPosition());
        if (titleView!=null){
            titleView.setText(result.getTitle());
        }
        if (subtitleView!=null){
            subtitleView.setText(result.getSubtitle());
        }
        // Without a more action, both the label and the arrow are hidden, and moreId keeps its
        // earlier value, which the hidden views can no longer trigger.
        if (result.getMoreAction() != null) {
            moreView.setVisibility(View.VISIBLE);
            moreIconView.setVisibility(View.VISIBLE);
            moreView.setText(result.getMoreAction().getLabel());
            moreId = String.valueOf(result.getMoreAction().getTarget());
        } else {
            moreView.setVisibility(View.GONE);
            moreIconView.setVisibility(View.GONE);
        }
        // All six tiles are hidden first, so a card reused with fewer elements shows no stale
        // tiles. For example, three elements show tiles 0 to 2 only.
        item0Layout.setVisibility(GONE);
        item1Layout.setVisibility(GONE);
        item2Layout.setVisibility(GONE);
        item3Layout.setVisibility(GONE);
        item4Layout.setVisibility(GONE);
        item5Layout.setVisibility(GONE);
        List<Group2> elements = result.getElements();
        for (int i = 0; i < elements.size(); i++) {
            Group2 item = elements.get(i);
            RelativeLayout layout = null;
            ImageView imageView = null;
            TextView textView = null;
            // Elements past index 5 match no tile, so all three views stay null and the element is
            // skipped.
            if (i == 0) {
                textView = item0Text;
                imageView = item0Image;
                layout = item0Layout;
            } else if (i == 1) {
                textView = item1Text;
                imageView = item1Image;
                layout = item1Layout;
            } else if (i == 2) {
                textView = item2Text;
                imageView = item2Image;
                layout = item2Layout;
            } else if (i == 3) {
                textView = item3Text;
                imageView = item3Image;
                layout = item3Layout;
            } else if (i == 4) {
                textView = item4Text;
                imageView = item4Image;
                layout = item4Layout;
            } else if (i == 5) {
                textView = item5Text;
                imageView = item5Image;
                layout = item5Layout;
            }
            // An empty title leaves the caption's previous text.
            if (textView != null && !TextUtils.isEmpty(item.getTitle())) {
                textView.setText(item.getTitle());
            }
            if (layout != null) {
                layout.setVisibility(VISIBLE);
                layout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A null command type ignores the click. LIST opens the item list with the
                        // action command and title, PLAY plays the action command, and both report
                        // the same click event. Other types do nothing.
                        if(item.getCmdType() == null) {
                            return;
                        }
                        switch(item.getCmdType()) {
                            case LIST:
                                itemListener.openItemList(item.getActCmd(), item.getTitle());
                                StatisticManager2.getInstance().reportClick(Page.ClickInfo.CLICK_MUSIC_RECOMMEND_CONTENT, cardData.getTitle());
                                break;
                            case PLAY:
                                itemListener.playItem(item.getActCmd());
                                StatisticManager2.getInstance().reportClick(Page.ClickInfo.CLICK_MUSIC_RECOMMEND_CONTENT, cardData.getTitle());
                                break;
                        }
                    }
                });
            }
            // Glide ties the load to the context and replaces any earlier request on the same
            // image view, so a reused tile shows only the latest icon.
            if (imageView != null) {
                Glide.with(context)
                        .load(item.getIcon())
                        .apply(requestOptions)
                        .transition(DrawableTransitionOptions.withCrossFade(transitionOptions))
                        .into(imageView);

            }
        }

    }

    private OnClickListener clickListener= new OnClickListener() {

        @Override
        public void onClick(View v) {
            // Passes moreId to the listener, then reports CLICK_MUSIC_CONTENT with the card title,
            // so setData must have run first.
            itemListener.openMore(moreId);
            StatisticManager2.getInstance().reportClick(Page.ClickInfo.CLICK_MUSIC_CONTENT, cardData.getTitle());
        }
    };

    /**
     * openMore gets the more target; playItem and openItemList get the element's action command.
     */
    public interface SquareItemListener {
        void openMore(String moreId);
        void playItem(String playId);
        void openItemList(String itemId, String itemTitle);
    }

    public void setSquareItemOnClickListener(SquareItemListener listener) {
        this.itemListener = listener;
    }
}
