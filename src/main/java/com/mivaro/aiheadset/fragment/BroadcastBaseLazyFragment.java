/*
 * Calls onLazyLoad once per created view, the first time the fragment is visible to the user after
 * onActivityCreated. setLazyLoadEnabled(false) holds it back until the view is destroyed.
 */
package com.mivaro.aiheadset.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;

public class BroadcastBaseLazyFragment extends SimpleIntegratedFragment {
    private boolean needLoad = true;
    private boolean viewCreated;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            tryLazyLoad();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        viewCreated = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Catches pages that were marked visible before their view existed.
        if (getUserVisibleHint()) {
            setUserVisibleHint(true);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Re-arms the load, so a recreated view loads again.
        resetLazyState();
    }

    public void setLazyLoadEnabled(boolean enabled) {
        needLoad = enabled;
    }

    private void resetLazyState() {
        needLoad = true;
        viewCreated = false;
    }

    private void tryLazyLoad() {
        if (needLoad && viewCreated) {
            needLoad = false;
            onLazyLoad();
            return;
        }
    }

    /**
     * The first load, once the page is shown with its view created.
     */
    public void onLazyLoad() {
    }
}
