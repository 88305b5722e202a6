/*
 * Inner scroll view for one tab page, working with an OutScrollView. While the outer view is not
 * at its end, it refuses touches so the outer view scrolls. Once the outer view reaches its end,
 * this view takes vertical drags and turns the outer view's scrolling off. A downward drag while
 * this view is within 5 px of its top turns outer scrolling back on and hands the touch back. Both
 * touch methods apply the same rules and share the recorded touch point.
 */
package com.mivaro.mobile.components.view.tab.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class InScrollView extends ScrollView{

	public InScrollView(Context context) {
		super(context);
	}
	
	public InScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public InScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void fling(int velocityY) {
		// Shifting right by 2 divides the fling speed by 4, so 4000 becomes 1000.
		velocityY = velocityY>>2;
		super.fling(velocityY);
	}
	
	private OutScrollView mOutScrollView;
	
	public void setOutScrollView(OutScrollView scrollView){
		mOutScrollView = scrollView;
	}
	
	private int currentX = 0;
	private int currentY = 0;

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if(mOutScrollView!=null){
			//未滚动到底部
			if(!mOutScrollView.isEnd()){
				// Declining the event leaves it to the outer view while that view can still
				// scroll.
				return false;
			}
			
			if (ev.getAction() == MotionEvent.ACTION_DOWN) {
				currentY = (int) ev.getY();
				currentX = (int) ev.getX();
				// A new gesture starts with the outer view locked so this view receives the drag.
				setOutScrollable(false);
			} else if (ev.getAction() == MotionEvent.ACTION_UP) {
				if (this.getScrollY() == 0) {
					// Lifting the finger at the very top unlocks the outer view for the next
					// gesture.
					setOutScrollable(true);
				}
			} else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
				int oT = computeVerticalScrollOffset();
				int scrollY = this.getScrollY();
				int currentY_now = (int) ev.getY();
				float dX = Math.abs(ev.getX() - currentX);
				float dY = Math.abs(ev.getY() - currentY);

				// The finger moves down, and more vertically than horizontally; near the top this
				// means scrolling back out into the outer view.
				if (currentY < currentY_now && dX < dY) {
					if (oT <= 5 || scrollY <= 5) {
						setOutScrollable(true);
						return false;
					}
				} else {
					setOutScrollable(false);
					// Moves the baseline so the next direction check compares against this event
					// rather than the initial press.
					currentY = currentY_now;
				}
			}
		}
		return super.onTouchEvent(ev);
	}

	private void setOutScrollable(boolean bool) {
		mOutScrollView.setCanScroll(bool);
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Applies the same rules as onTouchEvent at the interception stage, before children see
		// the event.
		if(mOutScrollView!=null){
			//未滚动到底部
			if(!mOutScrollView.isEnd()){
				return false;
			}
			
			if (ev.getAction() == MotionEvent.ACTION_DOWN) {
				currentY = (int) ev.getY();
				currentX = (int) ev.getX();
				setOutScrollable(false);
			} else if (ev.getAction() == MotionEvent.ACTION_UP) {
				if (this.getScrollY() == 0) {
					setOutScrollable(true);
				}
			} else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
				int oT = computeVerticalScrollOffset();
				int scrollY = this.getScrollY();
				int currentY_now = (int) ev.getY();
				float dX = Math.abs(ev.getX() - currentX);
				float dY = Math.abs(ev.getY() - currentY);

				if (currentY < currentY_now && dX < dY) {
					if (oT <= 5 || scrollY <= 5) {
						setOutScrollable(true);
						return false;
					}
				} else {
					setOutScrollable(false);
					currentY = currentY_now;
				}
			}
		}
		return super.onInterceptTouchEvent(ev);
	}
}
