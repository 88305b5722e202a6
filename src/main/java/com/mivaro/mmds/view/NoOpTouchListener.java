/*
 * Touch listener that returns false for every event, so the view's own touch handling still runs.
 */
package com.mivaro.mmds.view;

import android.view.MotionEvent;
import android.view.View;

public class NoOpTouchListener implements View.OnTouchListener {

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        return false;
    }
}
