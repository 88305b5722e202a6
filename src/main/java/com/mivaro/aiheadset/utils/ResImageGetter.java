/*
 * Turns an HTML img source holding a drawable resource id into a drawable scaled to 0.9 of the
 * TextView's text size. The drawable is wrapped so it draws shifted vertically by an amount
 * derived from the line height. Text metrics are copied once, in the constructor.
 */
package com.mivaro.aiheadset.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.widget.TextView;

public class ResImageGetter implements Html.ImageGetter {

    private Context context;
    private float textSize;
    private float lineH;
    private float lineSM;

    public ResImageGetter(TextView textView) {
        context = textView.getContext();
        textSize = textView.getTextSize();
        lineH = textView.getLineHeight();
        lineSM = textView.getLineSpacingMultiplier();
    }

    @Override
    public Drawable getDrawable(String source) {

        // A source that is not a decimal int throws NumberFormatException.
        int id = Integer.parseInt(source);

        // Shift example: lineH 50 and lineSM 1.0 give 50 * -0.125 = -6.25, which moves the image
        // up. A larger multiplier moves it further up.
        Drawable d = new HtmlBitmapDrawable(context.getResources().getDrawable(id), lineH * (-1.125f + 1.0f / lineSM));

        int height = (int) (textSize * 0.9f);
        // Keeps the aspect ratio: textSize 40 and a 64x32 image give a height of 36 and a width of
        // 72.
        int width = (int) (d.getIntrinsicWidth() * textSize * 0.9f / d.getIntrinsicHeight());

        d.setBounds(0, 0, width == 0 ? d.getIntrinsicWidth() : width, height);
        return d;
    }

    private static class HtmlBitmapDrawable extends BitmapDrawable {

        private Drawable src;
        private float shiftY;

        HtmlBitmapDrawable(Drawable drawable, float shiftY) {
            src = drawable;
            this.shiftY = shiftY;
        }

        @Override
        public void draw(Canvas canvas) {
            canvas.save();
            canvas.translate(0f, shiftY);
            src.draw(canvas);
            canvas.restore();
        }

        /**
         * Forwarding the bounds makes the wrapped drawable paint at the scaled size.
         */
        @Override
        public void setBounds(int left, int top, int right, int bottom) {
            super.setBounds(left, top, right, bottom);
            this.src.setBounds(left, top, right, bottom);
        }

        @Override
        public int getIntrinsicWidth() {
            return src.getIntrinsicWidth();
        }

        @Override
        public int getIntrinsicHeight() {
            return src.getIntrinsicHeight();
        }
    }
}
