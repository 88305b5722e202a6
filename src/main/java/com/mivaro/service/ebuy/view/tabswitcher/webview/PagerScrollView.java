/*
 * A ScrollView that gives two child views a pull-down stretch. A downward drag that starts with
 * the content at its top moves firstView by a sixth of the drag and SecondView by half of it, each
 * capped, and release animates both back to their resting bounds. Mostly horizontal moves are left
 * to children. Until setCallScrollAble(true) is called, every touch is intercepted and consumed
 * with no effect.
 */
package com.mivaro.service.ebuy.view.tabswitcher.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ScrollView;

public class PagerScrollView extends ScrollView {


	/**
	 * 上滑动画的View
	 */
	private View firstView;
	/**
	 * 下拉动画的View
	 */
	private View SecondView;
	/**
	 * 手指滑动点
	 */
	private float gTouchStartX, gTouchStartY;
	/**
	 * 拖动的距离
	 */
	private float deltaY;
	/**
	 * 按道的Y坐标
	 */
	private float initTouchY;
	/**
	 * 手指点下之后的位移动量
	 */
	private float touchY;
	/**
	 * firstView的top坐标 bottom坐标，secondView的top坐标 bottom坐标 
	 */
	private int initTop, initBottom, currentTop, currentBottom, initTopa, initBottoma, currentTopa, currentBottoma;

	/**
	 * 同级的手势效应
	 */
	private boolean shutTouch = false;
	/**
	 * firstView是否正在动画
	 */
	private boolean isMoveing = false;
	/**
	 * firstView的动画是否需要回位防止子类对这个动画进行处理
	 */
	private boolean isneedranod = false;
	/**
	 *  上滑距离，默认为100 
	 */
	private int moveHeight = 100;
	/**
	 * 滚动条状态
	 */
	private State state = State.NOMAL;
	/**
	 * Defaults to false, so both touch methods return true early and no stretch runs until it is
	 * set.
	 */
	private boolean scrollAble;

	private enum State {
		UP, DOWN, NOMAL
	}

	public interface ScrollChangeListener {
		public void onScroll(int yPos);
	}

	public PagerScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setFadingEdgeLength(0);
	}

	/**
	 * 设置第二个View
	 * 
	 * @param view
	 */
	public void setSecondView(View view) {
		this.SecondView = view;
	}

	/**
	 * 设置第一个View
	 * 
	 * @param view
	 */
	public void setFirstView(View view) {
		this.firstView = view;
	}

	/**
	 * 设置要拖动的 View的位置
	 * 
	 * @param initTop
	 * @param initBottom
	 */
	public void setTopAndBottom(int initTop, int initBottom) {
		// These are firstView's resting top and bottom: the stretch offsets from them, and
		// animation() lays the view back out at them.
		this.initTop = initTop;
		this.currentTop = initTop;
		this.initBottom = initBottom;
		this.currentBottom = initBottom;
	}

	public void setCallScrollAble(boolean scrollAble) {
		this.scrollAble = scrollAble;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean superTouch = super.onTouchEvent(ev);
		if(!scrollAble){
			return true;
		}
		if (this.SecondView != null) {
			this.commOnTouchEvent(ev);
		}
		// Set during a downward pull at the top, so the event is reported as consumed.
		if (shutTouch) {
			return true;
		}

		return superTouch;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {

		boolean result = super.onInterceptTouchEvent(ev);
		if(!scrollAble){
			return true;
		}
		int action = ev.getAction();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			gTouchStartX = ev.getX();
			gTouchStartY = ev.getY();
			this.initTouchY = ev.getY();
			// SecondView's resting bounds are read at the press, so it must be set before
			// scrolling is enabled.
			this.initTopa = this.SecondView.getTop();
			this.currentTopa = this.initTopa;
			this.initBottoma = this.SecondView.getBottom();
			this.currentBottoma = this.initBottoma;
			// Also passes the press to onTouchEvent, so commOnTouchEvent records it even when a
			// child goes on to handle the gesture.
			onTouchEvent(ev);
			break;
		case MotionEvent.ACTION_MOVE:
			float x = ev.getX() - gTouchStartX;
			float y = ev.getY() - gTouchStartY;
			// Moves wider than tall since the press, such as dx 30 and dy 10, return false so
			// children can take them.
			if (Math.abs(x) > Math.abs(y)) {
				return false;
			}
			break;
		}
		return result;
	}

	public void commOnTouchEvent(MotionEvent ev) {
		int action = ev.getAction();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			this.initTouchY = ev.getY();
			this.initTopa = this.SecondView.getTop();
			this.currentTopa = this.initTopa;
			this.initBottoma = this.SecondView.getBottom();
			this.currentBottoma = this.initBottoma;
			break;
		case MotionEvent.ACTION_UP:
			 if (isNeedAnimation()) animation();
			if (this.getScrollY() == 0) {
				state = State.NOMAL;
			}
			isMoveing = false;
			touchY = 0;
			shutTouch = false;
			break;
		case MotionEvent.ACTION_MOVE:
			touchY = ev.getY();
			deltaY = touchY - initTouchY;
			// Only the first nonzero move of a gesture sets the direction, and it holds until
			// release.
			if (deltaY < 0 && state == State.NOMAL) { // Touch up move
				state = State.UP;
			} else if (deltaY > 0 && state == State.NOMAL) { // Touch down move
				state = State.DOWN;
			}
			if (state == State.UP) {
				deltaY = deltaY < 0 ? deltaY : 0;
				isMoveing = false;
				shutTouch = false;
			} else if (state == State.DOWN) {
				// The stretch starts only once the content is at the top, and isMoveing then stays
				// true until release.
				if (this.getScrollY() <= 0) {
					shutTouch = true;
					isMoveing = true;
				}
				deltaY = deltaY < 0 ? 0 : deltaY;
			}
			if (isMoveing) {
				// With moveHeight 100, a 900-pixel pull gives c 450, capped to 300, and a 150,
				// capped to 100. Both caps are reached at 600 pixels.
				float c = deltaY / 2f; // c代表secondView移动的距离
				float a = deltaY / 6f; // a代表firstView移动的距离
				a = a > moveHeight ? moveHeight : a;
				this.currentTop = (int) (this.initTop + a);
				this.currentBottom = (int) (this.initBottom + a);
				this.firstView.layout(this.firstView.getLeft(), currentTop, this.firstView.getRight(), currentBottom);
				c = c > (moveHeight * 3) ? (moveHeight * 3) : c;
				this.currentTopa = (int) (this.initTopa + c);
				this.currentBottoma = (int) (this.initBottoma + c);
				this.SecondView.layout(this.SecondView.getLeft(), currentTopa, this.SecondView.getRight(), currentBottoma);
				isneedranod = true;
			}
			break;
		}
	}

	/**
	 * 设置 firstView移动高度
	 * 
	 * @param moveHeight
	 */
	public void setMoveHeight(int moveHeight) {
		this.moveHeight = moveHeight;
	}

	public void animation() {
		// Each animation starts at the view's current offset and ends at 0, while the layout calls
		// below put the views back at rest at once.
		TranslateAnimation trans = new TranslateAnimation(0, 0, currentTop - initTop, 0);
		trans.setDuration(200);
		this.firstView.startAnimation(trans);
		TranslateAnimation transa = new TranslateAnimation(0, 0, currentTopa - initTopa, 0);
		transa.setDuration(200);
		this.SecondView.startAnimation(transa);
		this.firstView.layout(this.firstView.getLeft(), this.initTop, this.firstView.getRight(), this.initBottom);
		this.SecondView.layout(this.SecondView.getLeft(), this.initTopa, this.SecondView.getRight(), this.initBottoma);
		isneedranod = false;
	}

	public boolean isNeedAnimation() {
		return isneedranod;
	}

	public void setSanScroll(boolean scroll) {
	}
}
