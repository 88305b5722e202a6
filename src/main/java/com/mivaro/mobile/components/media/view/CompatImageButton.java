/*
 * Swaps the platform's play and pause drawables for this component's own pp_ icons whenever
 * setImageResource is called, so callers that pass the android.R ids get the substituted images;
 * any other id passes through unchanged.
 */
package com.mivaro.mobile.components.media.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

import com.mivaro.mobile.components.R;

public class CompatImageButton extends ImageButton {

    public CompatImageButton(Context context) {
        super(context);
    }

    public CompatImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CompatImageButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setImageResource(int resId) {
        // Only these two exact ids are remapped; zero or any other id reaches the base method as
        // given.
        if (resId == android.R.drawable.ic_media_pause) {
            super.setImageResource(R.drawable.pp_ic_media_pause);
        } else if (resId == android.R.drawable.ic_media_play) {
            super.setImageResource(R.drawable.pp_ic_media_play);
        } else {
            super.setImageResource(resId);
        }
    }
}
