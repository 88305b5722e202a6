/*
 * Shrinks and fades ViewPager pages as they move away from the centre, never below a scale of
 * 0.85.
 */
package com.mivaro.mobile.login.commonlib.utils;

import android.support.v4.view.ViewPager;
import android.view.View;

public class ScalePagerTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View view, float position) {

        if (position >= -1 || position <= 1) {
            final float height = view.getHeight();
            final float width = view.getWidth();
            // Scale falls from 1 at position 0 to 0.9 at ±0.1 and stays at 0.85 beyond ±0.15.
            final float scale = Math.max(0.85f, 1 - Math.abs(position));

            final float vertMargin = height * (1 - scale) / 2;
            final float horzMargin = width * (1 - scale) / 2;

            view.setPivotY(0.5f * height);
            view.setPivotX(0.5f * width);

            if (position < 0)
                view.setTranslationX(horzMargin - vertMargin / 2);
            else
                view.setTranslationX(-horzMargin + vertMargin / 2);

            // The alpha below maps scale 0.85..1 to 0.5..1, so a scale of 0.9 gives about 0.67.
            view.setScaleX(scale);
            view.setScaleY(scale);

            // Fade the page relative to its size.
            view.setAlpha(0.5f + (scale - 0.85f) / (1 - 0.85f) * (1 - 0.5f));
        }
    }
}
