/*
 * An ImageSpan that centers its drawable vertically on the line: getSize resizes the line's font
 * metrics around the drawable, and draw moves the canvas so the drawable sits midway between the
 * line's top and bottom.
 */
package com.mivaro.mobile.components.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.FontMetricsInt;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

public class VerticalImageSpan extends ImageSpan {

	public VerticalImageSpan(Drawable d) {

		super(d);

	}

	@Override

	public int getSize(Paint paint, CharSequence text, int start, int end, FontMetricsInt fm) {

		Drawable drawable = getDrawable();

		Rect rect = drawable.getBounds();

		if (fm != null) {

			FontMetricsInt fmPaint = paint.getFontMetricsInt();

			int fontHeight = fmPaint.bottom - fmPaint.top;

			int drHeight = rect.bottom - rect.top;

			// Example: a 40px drawable and a 20px font give top 15 and bottom 25, so ascent -25
			// and descent 15 span exactly 40.
			int top = drHeight / 2 - fontHeight / 4;

			int bottom = drHeight / 2 + fontHeight / 4;

			fm.ascent = -bottom;

			fm.top = -bottom;

			fm.bottom = top;

			fm.descent = top;

		}

		return rect.right;

	}

	@Override

	public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {

		Drawable drawable = getDrawable();

		canvas.save();

		// Example: line top 0, bottom 40 and a 30px-high drawable give transY 5.
		int transY = (bottom - top - drawable.getBounds().bottom) / 2 + top;

		canvas.translate(x, transY);

		drawable.draw(canvas);

		canvas.restore();

	}

}
