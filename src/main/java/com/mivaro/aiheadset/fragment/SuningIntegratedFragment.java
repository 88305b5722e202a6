/*
 * Tracks whether this fragment is really on screen by combining three signals: the framework's
 * isVisible(), a host-visibility flag pushed down by a parent, and the user-visible hint. Each
 * lifecycle callback and setter recomputes the combined value in updateVisibility, which reacts
 * only when that value flips. On a flip it applies a status-bar style to the activity window (only
 * after enableStatusBarStyle has opted in) and calls the onVisibilityChanged hook. Host visibility
 * and the listener are passed on to child fragments that implement VisibilityAware, so a nested
 * tree shares one visibility source, and back presses go to the weakly held listener.
 */
package com.mivaro.aiheadset.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;

import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.aiheadset.utils.StatusBarUtils;
import com.mivaro.mobile.login.commonlib.base.SuningBaseFragment;

import java.lang.ref.WeakReference;

public class SuningIntegratedFragment extends SuningBaseFragment implements VisibilityAware{

    /**
     * Held weakly so this fragment does not keep its listener alive; getListener returns null once
     * the referent is collected.
     */
    private WeakReference<VisibilityListener> listenerRef;
    /**
     * Starts false, so the fragment counts as invisible until something calls
     * setHostVisible(true).
     */
    private boolean hostVisible = false;
    /**
     * Set only by enableStatusBarStyle; while false, applyWindowVisibility leaves the window
     * alone.
     */
    private boolean windowConfigured = false;
    private boolean lightStatusBar = false;
    /**
     * Last combined result. updateVisibility compares against it so each transition fires once:
     * two calls that both compute true give a single onVisibilityChanged(true).
     */
    private boolean effectivelyVisible = false;
    /**
     * System UI flags read when the fragment turns visible and written back when it turns
     * invisible.
     */
    private int savedUiVisibility;
    /**
     * Read from the base fragment when the instance is constructed; setUserVisibleHint keeps it in
     * step afterwards.
     */
    private boolean userVisibleHint = getUserVisibleHint();

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        updateVisibility();
    }

    @CallSuper
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // isVisible() depends on the view, so the combined value is recomputed once the view
        // exists.
        updateVisibility();
    }

    @Override
    public void setListener(VisibilityListener listener) {
        // Replaces any earlier listener; children attached later receive it through
        // onAttachFragment.
        listenerRef = new WeakReference<>(listener);
    }

    @Nullable
    public VisibilityListener getListener() {
        // The result is null before setListener has run or once the listener has been
        // collected.
        return listenerRef == null ? null : listenerRef.get();
    }

    /**
     * If the listener has been collected or never set, the request is dropped without any effect.
     */
    public void dispatchBackToListener() {
        VisibilityListener listener = getListener();
        if (listener != null) {
            listener.onBackRequested(this);
        }
    }

    /**
     * Reports the press as handled even when no listener receives it.
     */
    @Override
    public boolean handleBackPressed() {
        dispatchBackToListener();
        return true;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Pushes the stored host flag to children the child manager already holds, such as
        // restored ones.
        for (Fragment fragment : getChildFragmentManager().getFragments()) {
            if (fragment instanceof VisibilityAware) {
                ((VisibilityAware) fragment).setHostVisible(this.hostVisible);
            }
        }
        updateVisibility();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        updateVisibility();
    }

    @Override
    public void setHostVisible(boolean isVisible) {
        this.hostVisible = isVisible;
        // Without a context the flag is only stored; children and the combined value are not
        // updated, and onAttach pushes the stored flag later.
        if (getContext() == null) {
            return;
        }
        for (Fragment fragment : getChildFragmentManager().getFragments()) {
            if (fragment instanceof VisibilityAware) {
                ((VisibilityAware) fragment).setHostVisible(isVisible);
            }
        }
        updateVisibility();
    }

    /**
     * Visible only when all three are true: a shown fragment whose host is visible but whose hint
     * is false still counts as invisible.
     */
    private void updateVisibility() {
        boolean visible = isVisible() && hostVisible && userVisibleHint;
        if (effectivelyVisible != visible) {
            effectivelyVisible = visible;
            applyWindowVisibility(effectivelyVisible);
            onVisibilityChanged(effectivelyVisible);
        }
    }

    @Override
    public void onAttachFragment(Fragment childFragment) {
        // A newly attached child gets this fragment's listener and current host flag, so it starts
        // in step with the parent.
        if (childFragment instanceof VisibilityAware) {
            ((VisibilityAware) childFragment).setListener(getListener());
            ((VisibilityAware) childFragment).setHostVisible(this.hostVisible);
        }
        super.onAttachFragment(childFragment);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        updateVisibility();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.userVisibleHint = isVisibleToUser;
        updateVisibility();
    }

    public void onVisibilityChanged(boolean visible) {
        // override this method to get visibility change events
    }

    public boolean isEffectivelyVisible() {
        return effectivelyVisible;
    }

    private void applyWindowVisibility(boolean visible) {
        if (!windowConfigured) {
            return;
        }
        if (visible) {
            LogUtils.debug(getClass().getSimpleName()+ " is visible");
            if(getActivity()!=null){
                // The current flags are saved before the style changes, so the invisible branch
                // can put them back.
                savedUiVisibility = getActivity().getWindow().getDecorView().getSystemUiVisibility();
                StatusBarUtils.setStatusBarStyle(getActivity().getWindow(), lightStatusBar);
            }
        } else {
            LogUtils.debug(getClass().getSimpleName()+ " is invisible");
            if(getActivity() != null){
                // Restores the flags saved at the last transition to visible.
                StatusBarUtils.restoreSystemUiVisibility(getActivity().getWindow(), savedUiVisibility);
            }
        }
    }

    /**
     * Opts in to window styling. If the fragment is already visible, the style is applied now;
     * otherwise it is applied at the next transition to visible.
     */
    public void enableStatusBarStyle(boolean lightStatusBar) {
        this.lightStatusBar = lightStatusBar;
        this.windowConfigured = true;
        if (getActivity() != null && effectivelyVisible) {
            StatusBarUtils.setStatusBarStyle(getActivity().getWindow(), this.lightStatusBar);
        }
    }
}
