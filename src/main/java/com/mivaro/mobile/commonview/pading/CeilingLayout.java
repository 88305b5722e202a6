/*
 * Stacks a header above a content container in a vertical LinearLayout and lets a vertical drag
 * slide the whole layout between showing and hiding the header. Subclasses supply both views
 * through createHeaderView and createContentView, which are called from this class's constructor,
 * before subclass field initializers run. On every size change hideHeader resets the scroll so
 * that the header is fully visible, and the content container is made as tall as the layout. Touch
 * handling takes over only while scrollY is below zero, and scrollByDelta keeps scrollY between
 * minus headerHeight and zero.
 */
package com.mivaro.mobile.commonview.pading;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

public abstract class CeilingLayout<V extends View> extends LinearLayout {

    /** 内容覆盖视图 **/
    V contentView;
    private FrameLayout contentContainer;

    /** 头部视图 **/
    private View headerView;
    /**
     * Set in hideHeader and used as the scroll limit in scrollByDelta, so it stays zero until the
     * first size change.
     */
    private int headerHeight;

    private float lastTouchY = -1.0f;

    private int touchSlop;

    private boolean interceptEnabled = true; // 是否允许事件捕捉
    /**
     * True once a drag has been claimed; after that, onInterceptTouchEvent returns true for every
     * later move of the gesture.
     */
    private boolean beingDragged = false;

    public CeilingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        setOrientation(LinearLayout.VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // 头部
        headerView = createHeaderView(context, attrs);
        // Both views are required; a null from either factory aborts construction.
        if (null == headerView) {
            throw new NullPointerException("HeaderView can not be null.");
        }
        // 内容
        contentView = createContentView(context, attrs);
        if (null == contentView) {
            throw new NullPointerException("ContentView can not be null.");
        }
        addContent(context, contentView);
        // addHeader
        LayoutParams lp = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        addView(headerView, 0, lp);
    }

    /**
     * 创建头部视图
     *
     * @param context 上下文
     * @param attrs 属性
     * @return 头部视图
     */
    protected abstract View createHeaderView(Context context, AttributeSet attrs);

    /**
     * 创建内容视图
     *
     * @param context 上下文
     * @param attrs 属性
     * @return 内容视图
     */
    protected abstract V createContentView(Context context, AttributeSet attrs);

    protected void addContent(Context context, V contentView) {
        // 将内容添加至一个FrameLayout
        contentContainer = new FrameLayout(context);
        contentContainer.addView(contentView, FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);
        addView(contentContainer, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
    }

    /**
     * 隐藏头部
     */
    protected void hideHeader() {
        // Before the header has been laid out getHeight is 0, so the measured height is used
        // instead.
        headerHeight = headerView.getHeight();
        if (0 == headerHeight) {
            headerHeight = headerView.getMeasuredHeight();
        }
        setPadding(getPaddingLeft(), -headerHeight, getPaddingRight(), getPaddingBottom());
        // The negative top padding lifts the header above the top edge, and scrolling by the same
        // negative amount brings it back down. Right after this call the header is fully in view
        // and isHeaderShown is true.
        setScrollY(-headerHeight);
    }

    /**
     * 动态设置内容高度
     * 
     * @param height about contentView
     */
    private void setContainerHeight(int height) {
        if (contentContainer != null) {
            LayoutParams layoutParams = (LayoutParams) contentContainer.getLayoutParams();
            if (layoutParams.height != height) {
                layoutParams.height = height;
                contentContainer.requestLayout();
            }
        }
    }

    @Override
    protected final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        hideHeader();
        // 动态设置内容的高度
        setContainerHeight(h);
        // The request is posted rather than made now, so the new container height is picked up in
        // a layout pass after the current one.
        post(new Runnable() {
            @Override
            public void run() {
                requestLayout();
            }
        });
    }

    @Override
    public void setOrientation(int orientation) {
        // Any other orientation throws, because the header-above-content scroll only works
        // vertically.
        if (LinearLayout.VERTICAL != orientation) {
            throw new IllegalArgumentException("This View only supports VERTICAL orientation.");
        }
        super.setOrientation(orientation);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        if (!isInterceptEnabled()) {
            return false;
        }

        // 头部未显示时，不捕捉事件
        if (!isHeaderShown()) {
            return false;
        }

        final int action = ev.getAction();

        if (MotionEvent.ACTION_CANCEL == action || MotionEvent.ACTION_UP == action) {
            beingDragged = false;
            return false;
        }

        if (MotionEvent.ACTION_DOWN != action && beingDragged) {
            return true;
        }

        switch (action) {
        case MotionEvent.ACTION_MOVE:
            float delta = ev.getY() - lastTouchY;
            // Small moves are ignored: with a touchSlop of 8, a down at y=500 followed by a move
            // to 505 is not intercepted, while a move to 490 gives a delta of -10 and is claimed.
            if (Math.abs(delta) > touchSlop) {
                lastTouchY = ev.getY();
                boolean childCanScrollDown = delta < 0 && getScrollY() == 0;
                if (childCanScrollDown) {
                    interceptEnabled = false;
                } else {
                    beingDragged = isHeaderShown();
                    if (beingDragged) {
                        contentView.onTouchEvent(ev);
                    }
                }
            }
            break;
        case MotionEvent.ACTION_DOWN:
            lastTouchY = ev.getY();
            beingDragged = false;
            break;
        }
        return beingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        switch (event.getAction()) {
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            // The release is consumed only when it ended a drag while the header is still at least
            // partly shown.
            if (beingDragged) {
                beingDragged = false;
                if (isHeaderShown()) {
                    return true;
                }
            }
            break;
        case MotionEvent.ACTION_DOWN:
            lastTouchY = event.getY();
            beingDragged = false;
            break;
        case MotionEvent.ACTION_MOVE:
            float delta = event.getY() - lastTouchY;
            lastTouchY = event.getY();
            if (isHeaderShown()) {
                scrollByDelta(delta / 1.0f);
                return true;
            } else {
                beingDragged = false;
            }
            break;
        }
        return false;
    }

    public V getContentView() {
        return contentView;
    }

    public View getHeaderView() {
        return headerView;
    }

    /**
     * 设置是否禁用事件拦截
     * 
     * @param enabled true是否允许事件捕捉，false为禁止捕捉
     */
    protected void setInterceptTouchEventEnabled(boolean enabled) {
        // This flag is also cleared from inside onInterceptTouchEvent, and no other code in this
        // class sets it back to true, so callers re-enable it here.
        interceptEnabled = enabled;
    }

    private boolean isInterceptEnabled() {
        return interceptEnabled;
    }

    /**
     * 判断程序是否显示Header视图
     * 
     * @return Y轴滚动值小于0时为true
     */
    protected boolean isHeaderShown() {
        return getScrollYValue() < 0;
    }

    /**
     * 对UI进行滑动，delta值为手指滑动的Y轴距离值；
     * 
     * @param delta 距离
     */
    protected void scrollByDelta(float delta) {
        int oldScrollY = getScrollYValue();
        int newScrollY = oldScrollY + -(int) delta;

        // Example with headerHeight 120: from -120 a delta of -30 gives -90 and scrolls by 30;
        // from -10 the same delta gives 20, which is clamped to 0 and hides the header.
        if (newScrollY < -headerHeight) { // 超出头部高度时，停在头部完全显示的位置
            setScrollYTo(-headerHeight);
        } else if (newScrollY > 0) {
            setScrollYTo(0);
        } else {
            setScrollYBy(-(int) delta);
        }
    }

    /**
     * 封装scrollTo，仅设置Y轴位置
     * 
     * @param value
     */
    private void setScrollYTo(int value) {
        scrollTo(0, value);
    }

    /**
     * 封装scrollBy，仅在Y轴滚动
     * 
     * @param value
     */
    private void setScrollYBy(int value) {
        scrollBy(0, value);
    }

    /**
     * 封装getScrollY
     */
    private int getScrollYValue() {
        return getScrollY();
    }
}
