/*
 * A MusicTagItemView subclass: each of its three constructors hands its arguments to the parent,
 * then calls init.
 */
package com.mivaro.aiheadset.widget;

import android.content.Context;
import android.util.AttributeSet;

public class FlyingMusicTagItemView extends MusicTagItemView {

    public FlyingMusicTagItemView(Context context) {
        super(context);
        init(context);
    }

    public FlyingMusicTagItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FlyingMusicTagItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Runs after the parent constructor in every constructor; its body is empty.
     */
    private void init(Context context) {

    }


}
