/*
 * Supplies inline images for HTML text shown in a TextView. Each image source is parsed as an
 * Android resource id, and the loaded drawable is scaled to 90% of the text size, keeping its
 * aspect ratio. It is then wrapped so that it draws shifted vertically. The constructor captures
 * the view's text metrics once, so later changes to that view's size or spacing are not picked up.
 */
package com.mivaro.aiheadset.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.widget.TextView;

public class HtmlImageGetter implements Html.ImageGetter {

    private Context context;
    private float textSize;
    private float lineHeight;
    private float lineSpacingMultiplier;

    public HtmlImageGetter(TextView textView) {
        this.context = textView.getContext();
        this.textSize = textView.getTextSize();
        this.lineHeight = textView.getLineHeight();
        this.lineSpacingMultiplier = textView.getLineSpacingMultiplier();
    }

    @Override
    public Drawable getDrawable(String source) {
        // The source must be a decimal integer string. Any other value makes parseInt throw
        // NumberFormatException, which is not caught here.
        int resId = Integer.parseInt(source);
        Drawable drawable = context.getResources().getDrawable(resId);
        // The offset is lineHeight × (1/multiplier − 1.125). For example, lineHeight 40 with
        // multiplier 1 gives 40 × −0.125 = −5, which draws the image 5 px higher.
        Drawable offsetDrawable = new OffsetDrawable(drawable, lineHeight * (1F / lineSpacingMultiplier + -1.125F));

        int height = (int) (textSize * 0.9f);
        // The width keeps the aspect ratio. For example, textSize 40 and an intrinsic size of
        // 100×50 give height 36 and width 72.
        int width = (int) ((drawable.getIntrinsicWidth() * textSize * 0.9f) / drawable.getIntrinsicHeight());

        // If the computed width truncates to 0, the drawable's own intrinsic width is used
        // instead.
        offsetDrawable.setBounds(0, 0, width == 0 ? drawable.getIntrinsicWidth() : width, height);
        return offsetDrawable;
    }

    /**
     * Acts only as a wrapper. Drawing, bounds and intrinsic size all go to the wrapped drawable,
     * and the translation is added only inside draw.
     */
    private static class OffsetDrawable extends BitmapDrawable {
        private Drawable drawable;
        private float offsetY;

        OffsetDrawable(Drawable drawable, float offsetY) {
            this.drawable = drawable;
            this.offsetY = offsetY;
        }

        @Override
        public void draw(Canvas canvas) {
            // Saving and restoring keeps the translation from affecting whatever is drawn on the
            // canvas afterwards.
            canvas.save();
            canvas.translate(0, offsetY);
            drawable.draw(canvas);
            canvas.restore();
        }

        @Override
        public void setBounds(int left, int top, int right, int bottom) {
            // Bounds are set on both objects. The wrapper reports the size to the text layout, and
            // the wrapped drawable needs it to paint at that size.
            super.setBounds(left, top, right, bottom);
            drawable.setBounds(left, top, right, bottom);
        }

        @Override
        public int getIntrinsicWidth() {
            return drawable.getIntrinsicWidth();
        }

        @Override
        public int getIntrinsicHeight() {
            return drawable.getIntrinsicHeight();
        }
    }
}
