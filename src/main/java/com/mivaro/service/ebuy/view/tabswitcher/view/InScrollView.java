/*
 * ScrollView nested in an OutScrollView that hands scrolling back and forth with it. It stays
 * inert until the outer view reports it has reached its bottom. After that, a down touch locks the
 * outer view, and an up touch at scroll 0 unlocks it. A downward drag keeps scrolling this view
 * only while both its offset and scrollY are above 1; otherwise the outer view is unlocked and the
 * event is reported as unhandled. Both touch handlers combine super's result with this check.
 */
package com.mivaro.service.ebuy.view.tabswitcher.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class InScrollView extends ScrollView
{
	private int currentY;
	private int currentX;
	private OutScrollView mOutScrollView;

	public InScrollView(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
	}

	public InScrollView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public InScrollView(Context context)
	{
		super(context);
	}

	public void setOutScrollView(OutScrollView outScrollView)
	{
		mOutScrollView = outScrollView;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev)
	{
		// super runs first, so this view processes the event even when the check then returns
		// false.
		boolean result = super.onTouchEvent(ev);
		boolean eventResult = setOutScrollableByTouchEvent(ev);
		return eventResult && result;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev)
	{
		boolean result = super.onInterceptTouchEvent(ev);
		boolean eventResult = setOutScrollableByTouchEvent(ev);
		return eventResult && result;
	}

	/**
	 * @param ev
	 * @return true表示ACTION事件可以继续，false表示直接return跳过ev事件
	 */
	private boolean setOutScrollableByTouchEvent(MotionEvent ev)
	{
		if (mOutScrollView == null)
			return true;
		// isEnd changes only in the outer view's own touch handlers.
		if (!mOutScrollView.isEnd())
		{
			// 如果outscrollview没有到底部的话，就禁止滑动inSchllview就return false
			return false;
		}
		if (ev.getAction() == MotionEvent.ACTION_DOWN)
		{
			currentY = (int) ev.getY();
			currentX = (int) ev.getX();
			setOutScrollable(false);
		} else if (ev.getAction() == MotionEvent.ACTION_UP)
		{
			if (this.getScrollY() == 0)
			{
				// 如果到顶端的时候
				setOutScrollable(true);
			}

		} else if (ev.getAction() == MotionEvent.ACTION_MOVE)
		{
			int m = computeVerticalScrollOffset();
			int d = this.getScrollY();
			int y = (int) ev.getY();
			// 向下滑动
			//判断是否左右滑动
			float dx = Math.abs(ev.getX() - currentX);
			float dy = Math.abs(ev.getY() - currentY);

			// Downward drag that is more vertical than horizontal.
			if (currentY < y && (dx < dy))
			{
				// Both offsets must exceed 1; for example scrollY 0 fails, so scrolling passes to
				// the outer view.
				if (m > 1 && d > 1)
				{
					return true;
				} else
				{
					setOutScrollable(true);
					return false;
				}
			} else
			{
				// 向上滑动
				setOutScrollable(false);
				// The reference moves only on upward or sideways moves, so a downward drag is
				// measured from the last such point.
				currentY = y;
			}
		}
		return true;
	}

	private void setOutScrollable(boolean canScroll)
	{
		mOutScrollView.setCanScroll(canScroll);
	}
}
