package com.mivaro.detect.service;

import android.view.MotionEvent;

/**
 * 一次点击：坐标、时间、所在页面
 */
public class ClickEvent {

	private final float x;

	private final float y;

	private final long time;

	private final String page;

	public ClickEvent(MotionEvent e, long t, String p) {
		this.x = e.getX();
		this.y = e.getY();
		this.time = t;
		this.page = p;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (!(o instanceof ClickEvent))
			return false;
		ClickEvent e = (ClickEvent) o;
		// Coordinates are float-compared with ==, so two events are equal only at exactly the same
		// point, time and page.
		return e.x == x && e.y == y && e.time == time
				&& (page == null ? e.page == null : page.equals(e.page));
	}

	@Override
	public int hashCode() {
		// Only time feeds the hash, so equal events always hash alike; the cast keeps the low 32
		// bits of the millisecond time.
		return (int) time;
	}

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("1[");
		sb.append("[").append(this.x).append(",").append(this.y).append("],");
		sb.append(this.time).append(",");
		sb.append(this.page).append("]");
		return sb.toString();
	}
}
