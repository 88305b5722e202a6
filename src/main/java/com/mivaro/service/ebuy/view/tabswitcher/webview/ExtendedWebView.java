/*
 * Extends WebView to share vertical drags with a PagerScrollView given through setparentView. A
 * press clears the parent's scroll flag, a mostly vertical downward drag with the page at its top
 * sets the flag and returns false, and other moves clear it again. The flag is mirrored in
 * isCanScroll. Without a parent, touches go straight to WebView.
 */
package com.mivaro.service.ebuy.view.tabswitcher.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

public class ExtendedWebView extends WebView {

	private PagerScrollView parentScrollView;
	/** 记录当前的Y坐标 */
	private int currentY;
	private int currentX;
	private boolean isCanScroll=true;

	public ExtendedWebView(Context context) {
		super(context);
	}

	public ExtendedWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 *  web横向是否可滚动
	 * @param x
	 * @return
	 */
	public boolean canScrollHor(int x) {
		// Scrollable width is range minus extent, and 0 means the content fits. Negative x asks
		// about moving left (offset above 0). Otherwise it asks about moving right, with the
		// offset kept one pixel short of the end.
		int offset = computeHorizontalScrollOffset();
		int range = computeHorizontalScrollRange() - computeHorizontalScrollExtent();
		if (range == 0) {
			return false;
		}
		if (x < 0) {
			return offset > 0;
		} else {
			return offset < range - 1;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (parentScrollView != null) {
			if (ev.getAction() == MotionEvent.ACTION_DOWN) {
				currentY = (int) ev.getY();
				currentX = (int) ev.getX();
				setParentScrollAble(false);
			} else if (ev.getAction() == MotionEvent.ACTION_UP) {
				if (getScrollY() == 0) {
					setParentScrollAble(true);
				}
			} else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
				int computeVerticalScrollOffset = computeVerticalScrollOffset();
				int scrollY = getScrollY();
				int everY = (int) ev.getY();
				float abs = Math.abs(ev.getX() - currentX);
				float abs2 = Math.abs(ev.getY() - currentY);
				// The finger moved down from the last recorded Y, and more vertically than
				// horizontally since the press.
				if ((currentY < everY) && abs < abs2) {
					if (computeVerticalScrollOffset == 0 || scrollY == 0) {
						setParentScrollAble(true);
						return false;
					}
				} else {
					setParentScrollAble(false);
					currentY = everY;
				}
			}
		}
		return super.onTouchEvent(ev);
	}

	public void setparentView(PagerScrollView scrollView) {
		parentScrollView = scrollView;
	}

	private void setParentScrollAble(boolean flag) {
		parentScrollView.setSanScroll(flag);
		isCanScroll = flag;
	}

	public boolean getScrollAble() {
		return isCanScroll;
	}
}
