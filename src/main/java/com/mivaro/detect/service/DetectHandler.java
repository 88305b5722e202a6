package com.mivaro.detect.service;

import android.app.Activity;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * 记录界面上的点击与滑动，交给 GestureUtils
 */
public class DetectHandler {

	private final GestureDetector detector;

	public DetectHandler(final Activity activity) {
		final String page = activity.getClass().getSimpleName();
		detector = new GestureDetector(activity, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				GestureUtils.getInstance().addClick(new ClickEvent(e, System.currentTimeMillis(), page));
				// Returns false because the tap is only recorded; invoke ignores the result
				// anyway.
				return false;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// The down event can be null in onFling, and a fling without it is dropped.
				if (e1 != null) {
					GestureUtils.getInstance().addMove(new MoveEvent(e1, e2, System.currentTimeMillis(), page));
				}
				return false;
			}
		});
	}

	/**
	 * Every MotionEvent of a gesture, from down to up, has to pass through here for a tap or fling
	 * to be seen.
	 */
	public void invoke(MotionEvent event) {
		detector.onTouchEvent(event);
	}
}
