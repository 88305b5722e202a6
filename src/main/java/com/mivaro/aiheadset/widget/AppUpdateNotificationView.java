/*
 * Red dot that is visible only while UpdateNotifier reports an update to show and the view is
 * enabled. It subscribes to UpdateNotifier while attached to a window and recomputes its
 * visibility on attach, on each of the three notifier callbacks and on setEnabled.
 */
package com.mivaro.aiheadset.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.mivaro.aiheadset.tips.UpdateNotifier;

/**
 * App有更新时显示红点提示
 */
public class AppUpdateNotificationView extends RedPointView implements UpdateNotifier.UpdateListener {
    public AppUpdateNotificationView(Context context) {
        super(context);
    }

    public AppUpdateNotificationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AppUpdateNotificationView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        UpdateNotifier.getInstance().addListener(this);
        // Checking again on attach picks up changes made while the view was detached and not
        // listening.
        updateVisibility();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        UpdateNotifier.getInstance().removeListener(this);
    }

    @Override
    public void onLatestVersionChanged() {
        updateVisibility();
    }

    @Override
    public void onPromptStateChanged() {
        updateVisibility();
    }

    @Override
    public void onNotifiedVersionChanged() {
        updateVisibility();
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Disabling hides the dot even when an update exists, and enabling again shows it if an
        // update is still pending.
        super.setEnabled(enabled);
        updateVisibility();
    }

    private void updateVisibility() {
        if (UpdateNotifier.getInstance().hasUpdateToShow() && isEnabled()) {
            setVisibility(VISIBLE);
        } else {
            setVisibility(GONE);
        }
    }
}
