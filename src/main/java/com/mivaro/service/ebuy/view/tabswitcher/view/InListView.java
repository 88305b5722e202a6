/*
 * ListView nested in an OutScrollView that hands scrolling back and forth with it. It stays inert
 * while the outer view has not reached its bottom. Once the outer view is at its bottom, a down
 * touch locks the outer view. A downward drag at the top of the list, or an up touch at scroll 0,
 * unlocks it again. Flings are slowed to a quarter. Both touch handlers combine the list's own
 * result with this check, so a failed check reports the event as unhandled.
 */
package com.mivaro.service.ebuy.view.tabswitcher.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

public class InListView extends ListView
{
	private int currentY;
	private int currentX;
	private OutScrollView mOutScrollView;

	public InListView(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
	}

	public InListView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public InListView(Context context)
	{
		super(context);
	}

	@Override
	public void fling(int velocityY)
	{
		// Shifting right by 2 divides the velocity by 4, e.g. 4000 becomes 1000; negative values
		// round toward negative infinity.
		super.fling(velocityY >> 2);
	}

	public void setOutScrollView(OutScrollView outScrollView)
	{
		mOutScrollView = outScrollView;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev)
	{
		// super runs first, so the list processes the event even when the check then returns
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
			// A vertical scroll offset of 0 or 1 is treated as the top of the list.
			int m = computeVerticalScrollOffset();
			int y = (int) ev.getY();
			// 向下滑动
			//判断是否左右滑动
			float dx = Math.abs(ev.getX() - currentX);
			float dy = Math.abs(ev.getY() - currentY);

			// Downward drag that is more vertical than horizontal.
			if (currentY < y && (dx < dy))
			{
				if (m <= 1)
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
