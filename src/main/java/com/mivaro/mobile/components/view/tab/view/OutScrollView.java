/*
 * Outer scroll view that tracks whether it has reached its bottom and lets an inner view block its
 * touch interception. It also slows flings and forwards scroll offsets to registered listeners
 * together with an edge value. The edge comes from setScrollEdge and is 0 until set.
 */
package com.mivaro.mobile.components.view.tab.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

import java.util.ArrayList;

/**
 * @remark 重写部分涉及滑动事件，减缓惯性滑动速度
 *
 */
public class OutScrollView extends ScrollView {

    /**
     * 滚动到底部距离
     */
    private int mScrollEdge;

	private ArrayList<OnOutScrollChangedListener> mOnScrollChangedListeners = new ArrayList<OnOutScrollChangedListener>();

	public OutScrollView(Context context) {
		super(context);
	}

	public OutScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public OutScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void fling(int velocityY) {
		// Quarter speed, matching the inner views.
		velocityY = velocityY >> 2;
		super.fling(velocityY);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// While an inner view has locked it, it never intercepts, so touches go to the children.
		if (!mCanScroll) {
			return false;
		}
		View child = this.getChildAt(0);
		// At the end once the visible bottom reaches the child's bottom less 5 px: a 2000 px child
		// with no padding in a 1200 px view is at the end from scrollY 795. This reads the single
		// child a ScrollView holds.
		isEnd = child.getHeight() + getPaddingBottom() - 5<= getScrollY() + getHeight();
		return super.onInterceptTouchEvent(ev);
	}

	private boolean isEnd = false;

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		View child = this.getChildAt(0);
		// The end flag is refreshed on move and up as well, since interception may stop running
		// once this view owns the gesture.
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			break;
		case MotionEvent.ACTION_MOVE:
			isEnd = child.getHeight() + getPaddingBottom() - 5<= getScrollY() + getHeight();
			break;
		case MotionEvent.ACTION_UP:
			isEnd = child.getHeight() + getPaddingBottom() - 5<= getScrollY() + getHeight();
			break;
		}
		return super.onTouchEvent(ev);
	}

	private boolean mCanScroll = true;

	public void setCanScroll(boolean scroll) {
		mCanScroll = scroll;
	}

	/**
	 * InScrollView reads this to decide whether it may take touches.
	 */
	public boolean isEnd() {
		return isEnd;
	}

    /**
     * 设定结束边际
     * @param edge 滚动到底部距离
     */
	public void setScrollEdge(int edge) {
		this.mScrollEdge = edge;
	}

    public interface OnOutScrollChangedListener{
        void onScrollChanged(int l, int t, int oldT);
    }

    public void addOnScrollChangedListener(OnOutScrollChangedListener scrollChangedListener){
        mOnScrollChangedListeners.add(scrollChangedListener);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        // Each listener receives mScrollEdge, not oldt, as its third value.
        for(OnOutScrollChangedListener listener : mOnScrollChangedListeners)
            listener.onScrollChanged(l, t, mScrollEdge);
    }
}
