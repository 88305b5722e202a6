/*
 * Prepares a SwipeBackLayout for an activity and attaches it. setup clears the window backgrounds,
 * inflates the layout and registers a listener, and attach then hands the layout to the activity.
 * setup must run first; otherwise attach has no layout, and getSwipeBackLayout returns null.
 */
package com.mivaro.mobile.login.commonlib.swipeback;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;

import com.mivaro.mobile.login.R;

public class SwipeBackHelper {
    private Activity activity;
    private SwipeBackLayout swipeBackLayout;

    public SwipeBackHelper(Activity activity){
        this.activity = activity;
    }

    public void setup(){
        // Clearing both the window and decor backgrounds leaves the area behind the content
        // unpainted, so whatever lies under this window shows through when the content moves.
        activity.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        activity.getWindow().getDecorView().setBackgroundDrawable(null);
        // Inflated without a parent; the layout joins the view tree only when attach runs.
        swipeBackLayout = (SwipeBackLayout) LayoutInflater.from(activity).inflate(R.layout.swipeback_layout,null);
        swipeBackLayout.addListener(new SwipeBackLayout.SwipeBackListener() {
            @Override
            public void onStateChanged(int state) {
                // Requests translucency on every state change. Failures are swallowed inside
                // TranslucentUtils.
                TranslucentUtils.makeTranslucent(activity);
            }

            @Override
            public void onScrollThresholdReached() {

            }

            @Override
            public void onScrolled(int state, float percent) {
            }
        });
    }

    public void attach() {
        swipeBackLayout.attachToActivity(activity);
    }

    /**
     * Returns null until setup has inflated the layout.
     */
    public View findSwipeViewById(int id) {
        if (swipeBackLayout != null)
            return swipeBackLayout.findViewById(id);
        return null;
    }


    public SwipeBackLayout getSwipeBackLayout(){
        return swipeBackLayout;
    }

}
