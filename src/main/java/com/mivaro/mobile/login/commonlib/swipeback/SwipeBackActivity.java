/*
 * FragmentActivity base that wraps its content in a SwipeBackLayout. onCreate builds the helper,
 * onPostCreate attaches the layout once the content view exists, and findViewById falls back to
 * the layout for ids the window does not hold.
 */
package com.mivaro.mobile.login.commonlib.swipeback;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;

public class SwipeBackActivity extends FragmentActivity{
    private SwipeBackHelper helper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before any content is set, and subclasses set their
        // content only after this super call returns.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        helper = new SwipeBackHelper(this);
        helper.setup();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        helper.attach();
    }

    @Override
    public View findViewById(int id) {
        View view = super.findViewById(id);
        // helper is still null before onCreate, so early lookups search only the window.
        if (view == null && helper != null)
            return helper.findSwipeViewById(id);
        return view;
    }

    public SwipeBackLayout getSwipeBackLayout() {
        return helper.getSwipeBackLayout();
    }

    /**
     * Valid only after onCreate, because helper is null until then.
     */
    public void setSwipeBackEnabled(boolean enable){
        getSwipeBackLayout().setEnableGesture(enable);
    }
}
