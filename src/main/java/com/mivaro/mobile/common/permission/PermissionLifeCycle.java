package com.mivaro.mobile.common.permission;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Tells the listener once when the given activity comes back to the front (after the user was sent
 * to the system settings), then unregisters itself.
 */
public class PermissionLifeCycle implements Application.ActivityLifecycleCallbacks {

    private final Activity mActivity;
    private final OnActivityResumeListener mListener;
    /**
     * Only a resume that follows a pause of this activity counts. A resume already due when this
     * was registered does not fire the listener.
     */
    private boolean mLeft = false;

    public interface OnActivityResumeListener {
        void onActivityOnResume(Activity activity);
    }

    public PermissionLifeCycle(Activity activity, OnActivityResumeListener listener) {
        mActivity = activity;
        mListener = listener;
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (activity == mActivity) {
            mLeft = true;
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (activity == mActivity && mLeft) {
            // This unregisters before the call, so the listener fires once even if it sends the
            // user away again.
            activity.getApplication().unregisterActivityLifecycleCallbacks(this);
            if (mListener != null) {
                mListener.onActivityOnResume(activity);
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // A destroyed activity never resumes. Unregistering here stops the application from
        // holding this callback and the activity.
        if (activity == mActivity) {
            activity.getApplication().unregisterActivityLifecycleCallbacks(this);
        }
    }
}
