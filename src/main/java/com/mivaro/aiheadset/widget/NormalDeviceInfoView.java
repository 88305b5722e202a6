package com.mivaro.aiheadset.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The Smart tab's card of a plain (not TWS) headset: the device card of VerticalNormalDeviceView.
 */
public class NormalDeviceInfoView extends VerticalNormalDeviceView {

    /**
     * Adds no behaviour. The three constructors only pass through, so the view can be inflated
     * from XML like its parent.
     */
    public NormalDeviceInfoView(Context context) {
        super(context);
    }

    public NormalDeviceInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NormalDeviceInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
