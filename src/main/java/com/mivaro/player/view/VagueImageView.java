/*
 * Image view that draws its image and then fills the whole canvas with one resource color on top,
 * so the image shows only as far as that color is translucent.
 */
package com.mivaro.player.view;

import android.content.Context;
import android.graphics.Canvas;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.mivaro.player.R;

public class VagueImageView extends AppCompatImageView {
    public VagueImageView(Context context) {
        this(context, null);
    }

    public VagueImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VagueImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(getResources().getColor(R.color.color_140A00));
    }

}
