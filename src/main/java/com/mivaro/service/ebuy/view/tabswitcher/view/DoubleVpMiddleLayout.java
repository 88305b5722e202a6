/*
 * Sits between a scrolling parent and an inner ViewPager and decides on each touch whether the
 * parent may intercept. A down event blocks the parent. A mostly vertical move lets it intercept
 * again, and so does a horizontal move past the inner pager's first or last page. Up and cancel
 * lift the block. The layout itself never intercepts, so its children still get every event.
 */
package com.mivaro.service.ebuy.view.tabswitcher.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 *左右滑动冲突处理中间层
 */

public class DoubleVpMiddleLayout extends RelativeLayout
{

	private int currentY;
	private int currentX;
	private float startX;
	private ViewPager mVpChild;

	public DoubleVpMiddleLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev)
	{
		super.onInterceptTouchEvent(ev);
		switch (ev.getAction())
		{
			case MotionEvent.ACTION_DOWN:
				// The down position is the reference point for every later move.
				currentY = (int) ev.getY();
				currentX = (int) ev.getX();
				startX = ev.getX();
				getParent().requestDisallowInterceptTouchEvent(true);
				break;
			case MotionEvent.ACTION_UP:
				getParent().requestDisallowInterceptTouchEvent(false);
				break;
			case MotionEvent.ACTION_CANCEL:
				getParent().requestDisallowInterceptTouchEvent(false);
				break;
			case MotionEvent.ACTION_MOVE:
				float dx = Math.abs(ev.getX() - currentX);
				float dy = Math.abs(ev.getY() - currentY);
				// Counts as vertical only when dy exceeds 15 times dx; for example dx 4 and dy 70
				// gives 60 < 70, so the parent may scroll.
				if ((dx * 15) < dy)
				{
					getParent().requestDisallowInterceptTouchEvent(false);
					break;
				}
				if (startX == ev.getX())
				{
					break;
				}
				// The finger moved left, toward later pages; the parent gets the gesture only when
				// the inner pager is already on its last page.
				if (startX > ev.getX())
				{
					// setChildViewpager must have been called before moves arrive, since mVpChild
					// is read here.
					if (mVpChild.getCurrentItem() == (mVpChild.getAdapter().getCount() - 1))
						getParent().requestDisallowInterceptTouchEvent(false);//开启拦截，给最外层ScrollView以滑动机会
				} else if (startX < ev.getX())
				{
					if (mVpChild.getCurrentItem() == 0)
						getParent().requestDisallowInterceptTouchEvent(false);
				} else
				{
					getParent().requestDisallowInterceptTouchEvent(true);
				}
				break;
			default:
				break;
		}
		// Always returns false; only the parent's permission to intercept changes.
		return false;
	}

	public void setChildViewpager(ViewPager childVp)
	{
		mVpChild = childVp;
	}

}
