/*
 * Tracks whether the host activity has been created and whether the page is visible to the user,
 * and clears a one-time lazy-load flag the first time the page is shown after activity creation.
 * onDestroyView resets both flags so a recreated view goes through this again, and onStart replays
 * the visible hint. The three hook methods are redeclared abstract, so every concrete subclass
 * must implement them, finishLoading included.
 */
package com.mivaro.aiheadset.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

public abstract class AudioBaseLazyFragment extends AudioBaseFragment {
    //是否需要懒加载
    private boolean needsLazyLoad = true;
    //该fragment的Activity是否已创建
    private boolean isActivityCreated;
    //该fragment是否可见
    public boolean isUserVisible;

    @Override
    public void setUserVisibleHint(boolean isVisible) {
        super.setUserVisibleHint(isVisible);
        isUserVisible = isVisible;
        if (isVisible) {
            tryLazyLoad();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        isActivityCreated = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getUserVisibleHint()) {
            setUserVisibleHint(true);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        resetLazyState();
    }

    private void tryLazyLoad() {
        if (needsLazyLoad && isActivityCreated) {
            needsLazyLoad = false;
        }
    }

    private void resetLazyState() {
        //视图销毁的时候讲fragment恢复到最初的状态
        this.needsLazyLoad = true;
        this.isActivityCreated = false;
    }

    abstract protected void initContentViews(View view);

    abstract protected void finishLoading();

    abstract protected int getLayoutId();
}
