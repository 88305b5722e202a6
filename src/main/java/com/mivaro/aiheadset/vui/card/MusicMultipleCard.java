/*
 * Shows one response's item list as a card of swipeable pages, four items per page and at most
 * five pages, with a title and label image chosen by response type and a page indicator. bindData
 * stores the list. The inner adapter reads that list to size the pager and builds a
 * MusicMultipleView for each page, passing each page the tail of the list starting at that page's
 * first item. Each page reports taps with a row index, and the card turns it into a whole-list
 * index before calling its own listeners. When a page reports a buffering item, the card jumps to
 * that item's page, and every page change is forwarded along with the card's list position.
 */
package com.mivaro.aiheadset.vui.card;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.aiheadset.R;
import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.aiheadset.vui.bean.MusicMultipleResponseItem;
import com.mivaro.aiheadset.vui.bean.MusicSingleResponseItem;
import com.mivaro.aiheadset.vui.bean.ResponseType;
import com.mivaro.aiheadset.vui.card.widget.WrapContentHeightViewPager;
import com.mivaro.aiheadset.widget.ShadowRelativeLayout;
import com.mivaro.aiheadset.widget.StickPageIndicator;
import com.mivaro.mobile.login.commonlib.utils.DensityUtils;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class MusicMultipleCard extends ShadowRelativeLayout {
    private Context context;
    private View rootView;
    private int cardPosition;

    private WrapContentHeightViewPager viewPager;
    private StickPageIndicator pageIndicator;
    private CardPagerAdapter pagerAdapter;
    /**
     * Page views keyed by page number and filled in instantiateItem. A page re-created at the same
     * number replaces the older entry, and refreshPlayItem walks every entry.
     */
    private ConcurrentHashMap<Integer, MusicMultipleView> pageViews = new
            ConcurrentHashMap<>();
    private ImageView labelImage;
    private TextView titleText;
    private ImageView qqLogoImage;

    private MusicMultipleResponseItem responseItem;
    /**
     * Rows per page. It has to agree with the four rows a MusicMultipleView draws and with the
     * literal 4 that the click listeners multiply by.
     */
    private int pageSize = 4;
    /**
     * Set as a side effect of the adapter's getCount, so it only holds the current value after the
     * pager or notifyDataSetChanged has asked for the count.
     */
    private int pageCount;

    private int playPageIndex = -1;
    private int playItemIndex = -1;


    /**
     * The whole list from the bound response. It is null until bindData runs, and getCount treats
     * null as zero pages.
     */
    private List<MusicSingleResponseItem> musicItems;

    public interface CardControlListener {
        /**
         * index counts over the whole list, not the page: page 2, row 1 arrives as 9.
         */
        void onCardControlClick(MusicMultipleCard musicMultipleCard, MusicMultipleResponseItem result, int index);
    }

    private CardControlListener controlListener;

    public interface CardClickListener {
        /**
         * The listener gets the whole list and the response id, and index points into that list.
         */
        void onCardItemClick(MusicMultipleCard musicMultipleCard, List<MusicSingleResponseItem> musicItems,
                             String id, int index);
    }

    private CardClickListener cardClickListener;

    public interface PageSelectedListener {
        /**
         * cardPosition is the value last passed to bindData; curPagePosition is the pager's page
         * number.
         */
        void onPageSelected(int cardPosition, int curPagePosition);
    }

    private PageSelectedListener pageSelectedListener;

    public MusicMultipleCard(Context context) {
        this(context, null);
    }

    public MusicMultipleCard(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MusicMultipleCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    /**
     * Binds a response to this card. result and its type must not be null, because a switch on a
     * null enum throws. The item list must not be null when the indicator exists. position is
     * stored and passed back in page-change callbacks.
     */
    public void bindData(MusicMultipleResponseItem result, int position) {
        this.responseItem = result;
        musicItems = result.getMusicSingleResponseItemList();
        ResponseType type = result.getType();

        if (titleText != null && labelImage != null) {
            String title = "";
            switch (type) {
                case NEWS_MULTIPLE:
                    title = "新闻";
                    labelImage.setImageResource(R.mipmap.news_lable);
                    break;
                case MUSIC_MULTIPLE:
                case MUSIC_SINGLE:
                    title = "音乐";
                    labelImage.setImageResource(R.mipmap.music_lable);

                    // Only the music types show the logo and move the indicator below the pager,
                    // centered, with 12 dp above and 10 dp below.
                    qqLogoImage.setVisibility(View.VISIBLE);
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    layoutParams.setMargins(0, DensityUtils.dpToPx(12.0F), 0, DensityUtils.dpToPx(10.0F));
                    layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    layoutParams.addRule(RelativeLayout.BELOW, R.id.vp_multiple_music);
                    pageIndicator.setLayoutParams(layoutParams);

                    break;
                case RADIO_MULTIPLE:
                    title = "广播";
                    labelImage.setImageResource(R.mipmap.radio_lable);

                    break;
                case FM_MULTIPLE:
                    title = "有声内容";
                    labelImage.setImageResource(R.mipmap.audio_lable);
                    break;
                default:
                    break;
            }
            titleText.setText(title);
        }

        cardPosition = position;
        LogUtils.verbose("pageIndex = " + responseItem.getPageIndex());
        // Read first: notifyDataSetChanged may move the pager, and the page listener stores the
        // page it reports on this item.
        int savedPage = responseItem.getPageIndex();
        // With getItemPosition returning POSITION_NONE, this rebuilds every page from the new
        // list. It also recomputes pageCount, which the indicator below reads, so it must run
        // before that, and before setCurrentItem: a laid-out pager throws when the count changed
        // without it.
        pagerAdapter.notifyDataSetChanged();
        viewPager.setCurrentItem(savedPage);
        LogUtils.verbose("data = " + musicItems);
        LogUtils.verbose("pageCount = " + pageCount);
        if (pageIndicator != null) {
            // The indicator appears only when there is more than one page. For example, 4 items
            // make one page and hide it, while 5 items make two pages, show it and size it to 2.
            if (musicItems.size() > pageSize) {
                pageIndicator.setItemSize(pageCount);
                pageIndicator.setVisibility(View.VISIBLE);
            } else {
                pageIndicator.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Each page view rereads its own items' play status, and playItemIndex is only passed along. A
     * page that holds a buffering item may in turn move the pager through itemPageListener.
     */
    public void refreshPlayItem() {
        Set<Map.Entry<Integer, MusicMultipleView>> entries = pageViews.entrySet();
        for (Map.Entry<Integer, MusicMultipleView> entry : entries) {
            MusicMultipleView musicMultipleView = entry.getValue();
            if (musicMultipleView != null) {
                LogUtils.verbose("mPlayItemIndex = " + playItemIndex + " mPlayPageIndex = " + playPageIndex);
                musicMultipleView.setPlayItem(playItemIndex);
            }
        }
    }

    private void initView() {
        LogUtils.verbose("onInitView");
        // Inflating into this card attaches the layout as its children, so findViews can look up
        // the pager and header views next.
        rootView = View.inflate(context, R.layout.card_multiple_music, this);
        findViews(rootView);
        setPageChangeListener();
    }

    private void findViews(View rootView) {
        viewPager = rootView.findViewById(R.id.vp_multiple_music);
        // The adapter is set before any data exists. With musicItems still null it reports zero
        // pages until bindData.
        pagerAdapter = new CardPagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        pageIndicator = rootView.findViewById(R.id.spi_vp_music);

        labelImage = findViewById(R.id.iv_title);
        titleText = findViewById(R.id.tv_title);
        qqLogoImage = findViewById(R.id.iv_qqlogo);

        // Rounded rectangle background whose radius and color come from resources. setBackground
        // replaces whatever background was there.
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setCornerRadius(getResources().getDimensionPixelSize(R.dimen.music_card_radius));
        gradientDrawable.setColor(getResources().getColor(R.color.vui_card_background_color));
        setBackground(gradientDrawable);
    }


    private void setPageChangeListener() {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {

                LogUtils.verbose("pageIndex = " + position);
                // This call is not null-checked, so setOnPageSelectedListener must be called
                // before the first page change. That includes a change caused by setCurrentItem in
                // bindData or by a buffering item.
                pageSelectedListener.onPageSelected(cardPosition, position);

                // Keeps the indicator in step with both swipes and programmatic page changes.
                pageIndicator.setIndex(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

        });

    }

    public void setOnClickMultipleCardControlListener(CardControlListener cardControlListener) {
        controlListener = cardControlListener;
    }

    public void setOnClickMultipleCardListener(CardClickListener cardClickListener) {
        this.cardClickListener = cardClickListener;
    }

    public void setOnPageSelectedListener(PageSelectedListener pageSelectedListener) {
        this.pageSelectedListener = pageSelectedListener;
    }

    private class CardPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            // Pages are the item count divided by pageSize, rounded up, then capped at 5. For
            // example, 10 items give 10 / 4 = 2 with remainder 2, so 3 pages. 25 items give 7
            // pages, cut to 5, so items after the twentieth get no page.
            pageCount = 0;
            if (musicItems != null) {
                if (musicItems.size() % pageSize == 0) {
                    pageCount = musicItems.size() / pageSize;
                } else {
                    pageCount = musicItems.size() / pageSize + 1;
                }
            }
            if (pageCount > 5) {
                pageCount = 5;
            }
            return pageCount;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            LogUtils.verbose("instantiateItem = " + position + " mPlayPageIndex = " + playPageIndex);
            MusicMultipleView musicMultipleView = new MusicMultipleView(context);
            container.addView(musicMultipleView);
            // Each page receives the list tail from pageSize * position onward, and the page view
            // draws only its first four rows. With 10 items, page 1 gets items 4 to 9 and shows 4
            // to 7. The five-page cap in getCount keeps position within these cases.
            switch (position) {
                case 0:
                    musicMultipleView.setData(musicItems);
                    break;
                case 1:
                    musicMultipleView.setData(musicItems.subList(pageSize, musicItems.size()));
                    break;
                case 2:
                    musicMultipleView.setData(musicItems.subList(pageSize * 2, musicItems
                            .size()));
                    break;
                case 3:
                    musicMultipleView.setData(musicItems.subList(pageSize * 3, musicItems
                            .size()));
                    break;
                case 4:
                    musicMultipleView.setData(musicItems.subList(pageSize * 4, musicItems
                            .size()));
                    break;
                default:
                    break;
            }
            // The tag holds the page number, which the click listeners read back to rebuild the
            // whole-list index.
            pageViews.put(position, musicMultipleView);
            musicMultipleView.setTag(position);
            musicMultipleView.setOnClickMultipleViewControlListener(itemControlListener);
            musicMultipleView.setOnClickMultipleViewListener(itemClickListener);
            musicMultipleView.setOnMultipleViewPageListener(itemPageListener);
            return musicMultipleView;
        }


        @Override
        public int getItemPosition(@NonNull Object object) {
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object
                object) {
            // Only the view is removed. Its pageViews entry stays until a new page at that number
            // overwrites it.
            View pageView = (View) object;
            container.removeView(pageView);
        }
    }

    // The page view's tag holds its page number; the item index is turned into an index over the whole list.
    private MusicMultipleView.ControlClickListener itemControlListener = new MusicMultipleView
            .ControlClickListener() {
        @Override
        public void onControlClick(MusicMultipleView multipleView, int itemIndex) {
            // A view without an Integer tag is ignored; every page made by instantiateItem has
            // one.
            if (multipleView.getTag() == null || !(multipleView.getTag() instanceof Integer)) {
                return;
            }
            int pageIndex = (Integer) multipleView.getTag();
            // controlListener is not null-checked, so it must be set before the first control tap.
            controlListener.onCardControlClick(MusicMultipleCard.this, responseItem, pageIndex *
                    4 + itemIndex);
            LogUtils.verbose("page = " + pageIndex + " index =  " + itemIndex);
        }

    };

    private MusicMultipleView.ItemClickListener itemClickListener = new MusicMultipleView
            .ItemClickListener() {
        @Override
        public void onItemClick(MusicMultipleView multipleView, int itemIndex) {
            if (multipleView.getTag() == null || !(multipleView.getTag() instanceof Integer)) {
                return;
            }
            int pageIndex = (Integer) multipleView.getTag();
            LogUtils.verbose("page = " + pageIndex + " index =  " + itemIndex);
            // This listener is not null-checked either, so setOnClickMultipleCardListener must
            // come before the first row tap. The index follows the same page * 4 + row rule.
            cardClickListener.onCardItemClick(MusicMultipleCard.this, musicItems, responseItem
                    .getId(),
                    pageIndex * 4 + itemIndex);
        }

    };

    private MusicMultipleView.PageItemSelectedListener itemPageListener = new MusicMultipleView
            .PageItemSelectedListener() {
        @Override
        public void onPageItemSelected(MusicSingleResponseItem item) {
            if (musicItems != null) {
                // A page may report any item in the tail it holds, so the index is looked up in
                // the whole list; index 6 gives page 1. An item not in the list gives -1, and -1 /
                // 4 is 0 in integer division, so the pager goes to the first page.
                int index = musicItems.indexOf(item);
                int page = index / pageSize;
                LogUtils.verbose("page = " + page);
                if (viewPager != null) {
                    viewPager.setCurrentItem(page);
                }
            }
        }
    };
}
