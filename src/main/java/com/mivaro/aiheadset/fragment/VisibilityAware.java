/*
 * Lets a parent pass a listener, host visibility and back presses to a fragment.
 */
package com.mivaro.aiheadset.fragment;

public interface VisibilityAware {
    void setListener(VisibilityListener listener);

    void setHostVisible(boolean visible);

    boolean handleBackPressed();
}
