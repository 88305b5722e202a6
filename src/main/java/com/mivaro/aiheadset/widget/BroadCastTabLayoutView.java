package com.mivaro.aiheadset.widget;

import android.content.Context;
import android.util.AttributeSet;

import java.util.List;

/**
 * The tab strip of the radio groups on the Discovery radio page.
 */
public class BroadCastTabLayoutView extends TabLayoutView {

    public BroadCastTabLayoutView(Context context) {
        super(context);
    }

    public BroadCastTabLayoutView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BroadCastTabLayoutView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Only a pass-through to setTabTitles; this method does no filtering or copying.
     */
    public void setTitles(List<String> titles) {
        setTabTitles(titles);
    }
}
