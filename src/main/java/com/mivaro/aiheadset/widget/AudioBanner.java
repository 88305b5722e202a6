/*
 * Shows a looping ViewPager banner of image pages built from AudioNavigationElementInfo pictures,
 * with dots and timed auto paging. Callers pass data to setElements and then call apply, which
 * builds itemCount + 2 page views and installs or refreshes the adapter. The extra first page
 * repeats the last picture and the extra last page repeats the first, so passing either end lands
 * on a copy that is then replaced without animation by the real page. currentPosition is shared by
 * the auto play runnable, the page callbacks and setupPager, and toRealPosition maps pager indices
 * back to element indices.
 */
package com.mivaro.aiheadset.widget;

import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.Glide;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.mivaro.aiheadset.R;
import com.mivaro.aiheadset.utils.DensityUtils;
import com.mivaro.aiheadset.utils.DoubleClickGuard;
import com.mivaro.aiheadset.utils.WeakHandler;
import com.mivaro.cloud.audio.bean.AudioNavigationElementInfo;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class AudioBanner extends FrameLayout implements ViewPager.OnPageChangeListener {

    private Context context;

    private LinearLayout dotLayout;
    private AudioBannerViewPager viewPager;
    private HorizontalScrollView scrollView;
    private ViewPager.OnPageChangeListener pageChangeListener;
    private BannerClickListener bannerClickListener;
    private FixedSpeedScroller scroller;
    private List<AudioNavigationElementInfo> elements;
    private List<View> itemViews;
    private BannerPagerAdapter pagerAdapter;

    /**
     * Pager index of the shown page, from 0 to itemCount + 1; indices 1 to itemCount are real
     * pages, and 0 and itemCount + 1 are the wrap copies.
     */
    private int currentPosition;
    private int startPosition;
    /**
     * Delay in milliseconds between auto play steps; scrollDuration is the animation length in
     * milliseconds that FixedSpeedScroller gives every page change.
     */
    private int autoPlayInterval = 3000;
    private int scrollDuration = 300;
    private boolean autoPlay = true;
    private boolean scrollable = true;
    private int layoutId = R.layout.layout_audio_banner;
    private boolean showDefaultIcon;
    private boolean showScrollView;
    /**
     * Number of real elements, set by setElements; once apply has run the pager holds itemCount +
     * 2 pages.
     */
    private int itemCount = 0;

    public AudioBanner(Context context) {
        this(context, null);
    }

    public AudioBanner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AudioBanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        this.elements = new ArrayList<>();
        this.itemViews = new ArrayList<>();
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {

        // Attribute indices 2, 1 and 0 of R.styleable.AudioBanner give the layout resource,
        // whether the default icon shows and whether the scroll view shows. The layout must
        // contain bannerViewPager, because setupPager uses viewPager without a null check.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AudioBanner);
        layoutId = a.getInt(2, R.layout.layout_audio_banner);
        showDefaultIcon = a.getBoolean(1, true);
        showScrollView = a.getBoolean(0, true);
        itemViews.clear();

        viewPager = new AudioBannerViewPager(context);
        View v = LayoutInflater.from(context).inflate(layoutId, this, true);

        ImageView defaultRadioButton = v.findViewById(R.id.banner_default_rb_iv);
        if (defaultRadioButton != null && !showDefaultIcon) {
            defaultRadioButton.setVisibility(GONE);
        }
        // The pager found in the inflated layout replaces the instance created above, so the
        // scroller, adapter and listener all go to the one from the layout.
        viewPager = v.findViewById(R.id.bannerViewPager);
        dotLayout = v.findViewById(R.id.bannerDotLi);
        scrollView = v.findViewById(R.id.bannerHSV);
        if (scrollView != null && !showScrollView) {
            scrollView.setVisibility(GONE);
        }
        initScroller();
    }

    private void initScroller() {
        try {
            // Replaces ViewPager's private mScroller field by reflection so that every page change
            // runs for scrollDuration; if the field is missing or not accessible, the exception is
            // swallowed and the pager keeps its own scroller and timing.
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            scroller = new FixedSpeedScroller(viewPager.getContext());
            scroller.setDuration(scrollDuration);
            field.set(viewPager, scroller);
        } catch (Exception e) {
            //ignore
        }
    }


    /**
     * Returns the element at pos, or null when pos is at or past the end of the list.
     */
    public AudioNavigationElementInfo getItem(int pos) {
        if (elements.size() > pos) {
            return elements.get(pos);
        }
        return null;
    }


    /**
     * Must run after setElements: it builds the page views from the stored elements, then binds or
     * refreshes the pager and restarts auto play, returning this for chaining.
     */
    public AudioBanner apply() {
        setAudioImageList(elements);
        setupPager();
        return this;
    }

    private void setAudioImageList(List<AudioNavigationElementInfo> elements) {
        itemViews.clear();
        // With no elements itemViews stays empty, so the adapter reports zero pages and no dots
        // are added.
        if (elements == null || elements.size() <= 0) {
            return;
        }
        // Builds itemCount + 2 pages; with 3 elements, i runs from 0 to 4 and the pages show
        // elements 2, 0, 1, 2, 0.
        for (int i = 0; i <= itemCount + 1; i++) {
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.HORIZONTAL);

            ImageView imageView = new ImageView(context);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            params.setMargins(DensityUtils.dip2px(context, 16), 0, 0, 0);
            imageView.setLayoutParams(params);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setImageDrawable(context.getResources().getDrawable(R.mipmap.banner_default));

            String filePath;
            if (i == 0) {
                filePath = elements.get(itemCount - 1).getRecommend_pic();
            } else if (i == itemCount + 1) {
                filePath = elements.get(0).getRecommend_pic();
            } else {
                filePath = elements.get(i - 1).getRecommend_pic();
            }

            // Each picture is loaded through the application context with center crop and 8 dp
            // rounded corners, using banner_default as both the placeholder and the error image;
            // it sits with a 16 dp left margin inside its page.
            Glide.with(context.getApplicationContext())
                    .load(filePath)
                    .apply(RequestOptions.bitmapTransform(new MultiTransformation<>(new CenterCrop(),
                            new RoundedCorners(DensityUtils.dip2px(context, 8)))).placeholder(R.mipmap.banner_default)
                            .error(R.mipmap.banner_default))
                    .into(imageView);

            layout.addView(imageView);
            itemViews.add(layout);
        }
        int count = elements.size();
        // A single element gets no dots; with more than one, one dot per real element is added and
        // the first dot is marked selected.
        if (count > 1 && dotLayout != null) {
            addDots(count);
        }
    }

    private void addDots(int count) {
        for (int i = 0; i < count; i++) {
            ImageView imageView = new ImageView(context);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(DensityUtils.dip2px(context, 2), 0, DensityUtils.dip2px(context, 2), 0);
            params.width = DensityUtils.dip2px(context, 12);
            params.height = DensityUtils.dip2px(context, 2);
            imageView.setBackground(getResources().getDrawable(R.drawable.shape_audio_banner_dot_no_select));
            imageView.setLayoutParams(params);
            dotLayout.addView(imageView);
        }
        dotLayout.getChildAt(0).setBackground(getResources().getDrawable(R.drawable.shape_audio_banner_dot_select));
    }

    private void setupPager() {
        // The pager starts on index 1, the first real page, unless startPosition is nonzero.
        currentPosition = startPosition != 0 ? startPosition : 1;
        // The adapter and this page listener are attached only on the first apply; later calls
        // only notify the existing adapter.
        if (pagerAdapter == null) {
            pagerAdapter = new BannerPagerAdapter();
            viewPager.addOnPageChangeListener(this);
            viewPager.setAdapter(pagerAdapter);
        } else {
            pagerAdapter.notifyDataSetChanged();
        }
        viewPager.setFocusable(true);
        viewPager.setCurrentItem(currentPosition);
        // Swiping is enabled only with two or more elements, so a single picture cannot be dragged
        // onto its wrap copies.
        viewPager.setScrollable((scrollable && itemCount > 1));

        if (autoPlay) {
            startAutoPlay();
        }
    }

    public void startAutoPlay() {
        // Removing any pending step before posting keeps a single auto play step queued, however
        // often this is called.
        handler.removeCallbacks(autoPlayRunnable);
        handler.postDelayed(autoPlayRunnable, autoPlayInterval);
    }

    public void stopAutoPlay() {
        handler.removeCallbacks(autoPlayRunnable);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // While auto play is on, a finger down pauses paging, and a release, cancel or outside
        // touch restarts the full delay, so pages do not advance by themselves during a touch.
        if (autoPlay) {
            int action = ev.getAction();
            if (action == MotionEvent.ACTION_UP
                    || action == MotionEvent.ACTION_CANCEL
                    || action == MotionEvent.ACTION_OUTSIDE) {
                startAutoPlay();
            } else if (action == MotionEvent.ACTION_DOWN) {
                stopAutoPlay();
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    WeakHandler handler = new WeakHandler(new WeakHandler.MessageCallback() {
        @Override
        public void onMessage(Message msg) {
        }
    });

    private final Runnable autoPlayRunnable = new Runnable() {
        @Override
        public void run() {
            // The step keeps rescheduling itself only while there is more than one element and
            // auto play is on; otherwise it stops posting.
            if (itemCount > 1 && autoPlay) {
                // With itemCount 3 the index cycles 1, 2, 3, 4 and then 4 % 4 + 1 = 1. The move
                // from the copy at 4 back to 1 is made without animation, since both pages show
                // the same picture, and the next step is posted at once, so the visible picture
                // still changes once per interval.
                currentPosition = (currentPosition % (itemCount + 1) + 1);
                if (currentPosition == 1) {
                    viewPager.setCurrentItem(currentPosition, false);
                    handler.post(autoPlayRunnable);
                } else {
                    viewPager.setCurrentItem(currentPosition);
                    handler.postDelayed(autoPlayRunnable, autoPlayInterval);
                }
            }
        }
    };

    public int toRealPosition(int position) {
        // Maps a pager index to an element index as (position - 1) mod itemCount, adding itemCount
        // when the result is negative; with itemCount 3, index 0 gives 2 and index 4 gives 0, and
        // with no elements the result is 0.
        int realPosition = itemCount == 0 ? 0 : (position - 1) % itemCount;
        if (realPosition < 0)
            realPosition += itemCount;
        return realPosition;
    }

    public AudioBanner setElements(List<AudioNavigationElementInfo> elements) {
        // Replaces the stored elements with the given list's contents and clears old pages and
        // dots; nothing new is shown until apply is called.
        this.elements.clear();
        itemViews.clear();
        this.elements.addAll(elements);
        itemCount = this.elements.size();
        if (dotLayout != null) {
            dotLayout.removeAllViews();
        }
        return this;
    }


    /**
     * Scroller that ignores whatever duration the ViewPager asks for and uses its own, which is
     * 3000 ms until initScroller sets it to scrollDuration.
     */
    public class FixedSpeedScroller extends Scroller {
        private int duration = 3000;

        public FixedSpeedScroller(Context context) {
            super(context);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            super.startScroll(startX, startY, dx, dy, this.duration);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy) {
            super.startScroll(startX, startY, dx, dy, duration);
        }

        //自定义速度
        public void setDuration(int time) {
            duration = time;
        }

    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (pageChangeListener != null) {
            pageChangeListener.onPageScrollStateChanged(state);
        }
        switch (state) {
            // When the pager settles (state 0) on a wrap copy, it jumps without animation to the
            // matching real page: index 0 goes to itemCount and itemCount + 1 goes to 1.
            case 0://No operation
                if (currentPosition == 0) {
                    viewPager.setCurrentItem(itemCount, false);
                } else if (currentPosition == itemCount + 1) {
                    viewPager.setCurrentItem(1, false);
                }
                break;
            case 1:// start Sliding
                // The same swap at drag start (state 1) lets the user keep swiping past either end
                // without reaching the pager's edge.
                if (currentPosition == itemCount + 1) {
                    viewPager.setCurrentItem(1, false);
                } else if (currentPosition == 0) {
                    viewPager.setCurrentItem(itemCount, false);
                }
                break;
            default://settling
                break;
        }
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (pageChangeListener != null) {
            pageChangeListener.onPageScrolled(toRealPosition(position), positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        currentPosition = position;
        if (pageChangeListener != null) {
            pageChangeListener.onPageSelected(toRealPosition(position));
        }

        // Wrap copies are folded onto their real pages before the dot lookup; with itemCount 3,
        // index 0 becomes 3 and index 4 becomes 1, which select dots 2 and 0.
        int pos = position == 0 ? itemCount : position > itemCount ? 1 : position;
        int realPosition = toRealPosition(pos);

        // The child count check skips the dot update when no dots were added, as with a single
        // element.
        if (dotLayout != null && dotLayout.getChildCount() > realPosition) {
            for (int i = 0; i < dotLayout.getChildCount(); i++) {
                dotLayout.getChildAt(i).setBackground(getResources().getDrawable(R.drawable.shape_audio_banner_dot_no_select));
            }
            dotLayout.getChildAt(realPosition).setBackground(getResources().getDrawable(R.drawable.shape_audio_banner_dot_select));
        }
    }

    public  AudioBanner setBannerClickListener(BannerClickListener listener){
        this.bannerClickListener = listener;
        return this;
    }

    public interface BannerClickListener{
        void OnBannerClick(int position);
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener onPageChangeListener) {
        this.pageChangeListener = onPageChangeListener;
    }

    /** 清理回调 */
    public void clearCallbacks() {
        // Drops every pending post, including a queued auto play step; a later startAutoPlay or
        // apply posts it again.
        handler.removeCallbacksAndMessages(null);
    }

    class BannerPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return itemViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes notifyDataSetChanged destroy and re-create every page, so a
            // refresh after setElements shows the rebuilt itemViews.
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {

            // Pages are the prebuilt views from itemViews, so each time a position is instantiated
            // the same view object is added back to the container.
            container.addView(itemViews.get(position));

            View inflate = itemViews.get(position);
            // The click handler is attached only if a listener was set before the page is
            // instantiated. It reports the element index, so a tap on a wrap copy reports the
            // element it repeats, and taps for which DoubleClickGuard.isDoubleClick() returns true
            // are ignored.
            if (bannerClickListener != null) {
                inflate.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (DoubleClickGuard.isDoubleClick()) {
                            return;
                        }

                        bannerClickListener.OnBannerClick(toRealPosition(position));
                    }
                });
            }
            return inflate;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
