/*
 * Decides whether a fragment can really be seen by combining its own shown state, a host-visible
 * flag pushed down from its parent, and the user-visible hint. The host flag is passed on to child
 * fragments that implement VisibilityAware when they attach and whenever it changes. When the
 * combined state flips, updateVisibility applies or restores the status bar style, if enabled, and
 * then calls the onVisibilityChanged hook for subclasses. Close and open-fragment requests go to a
 * listener held only through a weak reference, and children inherit that listener.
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

import java.lang.ref.WeakReference;

public class SimpleIntegratedFragment extends Fragment implements VisibilityAware {
    /**
     * A weak reference, so the listener can be collected. It stays null until setListener runs, and
     * the getter and notifiers then find no listener.
     */
    private WeakReference<VisibilityListener> listenerRef;
    /**
     * Starts false, so a fragment counts as invisible until some caller passes true to
     * setHostVisible.
     */
    private boolean parentVisible = false;
    private boolean userVisible;
    private boolean statusBarEnabled = false;
    private boolean statusBarLight = false;
    /**
     * Last computed visibility; updateVisibility compares against it so the status bar work and
     * the hook run only on a change.
     */
    private boolean currentlyVisible = false;
    /**
     * Window UI flags captured when the fragment became visible, and put back when it turns
     * invisible.
     */
    private int savedUiVisibility;

    public SimpleIntegratedFragment() {
        // Takes the hint's current value at construction; setUserVisibleHint keeps it up to date
        // afterwards.
        userVisible = getUserVisibleHint();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        updateVisibility();
    }

    @Override
    @CallSuper
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        updateVisibility();
    }

    @Override
    public void setListener(VisibilityListener listener) {
        this.listenerRef = new WeakReference<>(listener);
    }

    public
    @Nullable
    VisibilityListener getListener() {
        return listenerRef == null ? null : listenerRef.get();
    }

    public void notifyListenerFragment(Fragment fragment) {
        VisibilityListener listener = getListener();
        if (listener != null) {
            listener.onFragmentAttached(fragment);
        }
    }

    public void notifyCloseRequested() {
        VisibilityListener listener = getListener();
        if (listener != null) {
            listener.onBackRequested(this);
        }
    }

    @Override
    public boolean handleBackPressed() {
        notifyCloseRequested();
        return true;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Children that already exist receive the stored host flag, which may have been set while
        // this fragment had no context.
        for (Fragment fragment : getChildFragmentManager().getFragments()) {
            if (fragment instanceof VisibilityAware) {
                ((VisibilityAware) fragment).setHostVisible(parentVisible);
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
    public void setHostVisible(boolean visible) {
        parentVisible = visible;
        // Without a context the fragment is not attached, so the child manager is left alone; the
        // stored flag reaches children later through onAttach.
        if (getContext() == null) {
            return;
        }
        for (Fragment fragment : getChildFragmentManager().getFragments()) {
            if (fragment instanceof VisibilityAware) {
                ((VisibilityAware) fragment).setHostVisible(visible);
            }
        }
        updateVisibility();
    }

    // Visible only when shown, the host is visible and the user-visible hint is set
    private void updateVisibility() {
        // For example, a fragment that is shown, with the host flag true but the hint false,
        // counts as invisible.
        boolean visible = isVisible() && parentVisible && userVisible;
        if (currentlyVisible != visible) {
            currentlyVisible = visible;
            applyStatusBar(currentlyVisible);
            onVisibilityChanged(currentlyVisible);
        }
    }

    /**
     * Empty hook for subclasses. It runs after the status bar has been applied, and only when
     * visibility actually changes.
     */
    public void onVisibilityChanged(boolean visible) {

    }

    @Override
    public void onAttachFragment(Fragment childFragment) {
        if (childFragment instanceof VisibilityAware) {
            VisibilityAware visibilityAwareFragment = (VisibilityAware) childFragment;
            // A newly attached child gets the same listener and the current host flag, so its
            // visibility and requests follow this fragment's.
            visibilityAwareFragment.setListener(getListener());
            visibilityAwareFragment.setHostVisible(parentVisible);
        }
        super.onAttachFragment(childFragment);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        updateVisibility();
    }

    @Override
    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);
        this.userVisible = visible;
        updateVisibility();
    }

    public boolean isVisibleToUser() {
        return currentlyVisible;
    }

    private void applyStatusBar(boolean isVisible) {
        // Status bar handling stays off until setStatusBarLight has been called at least once.
        if (!statusBarEnabled) return;
        if (isVisible) {
            LogUtils.debug(getClass().getSimpleName() + " is visible");
            if (getActivity() != null) {
                // keep the current UI flags so they can be restored when hidden
                savedUiVisibility = getActivity().getWindow().getDecorView().getSystemUiVisibility();
                StatusBarUtils.setStatusBarLight(getActivity().getWindow(), statusBarLight);
            }
        } else {
            LogUtils.debug(getClass().getSimpleName() + " is invisible");
            if (getActivity() != null) {
                StatusBarUtils.restoreSystemUiVisibility(getActivity().getWindow(), savedUiVisibility);
            }
        }
    }

    public void setStatusBarLight(boolean statusBarLight) {
        this.statusBarLight = statusBarLight;
        // Calling this turns status bar handling on. The style is applied now only if the fragment
        // is already visible; otherwise it is applied on the next change to visible.
        this.statusBarEnabled = true;
        if (getActivity() != null && currentlyVisible) {
            StatusBarUtils.setStatusBarLight(getActivity().getWindow(), this.statusBarLight);
        }
    }
}
