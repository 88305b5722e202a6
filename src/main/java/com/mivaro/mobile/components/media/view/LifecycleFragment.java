/*
 * Relays this fragment's lifecycle callbacks to registered listeners, so objects that are not
 * fragments can react to creation, start, resume, pause, stop, state saving, configuration
 * changes, destruction and activity results. Each override first runs the framework's handling and
 * then calls the listener method of the same name on every listener, in the order they were added.
 * The listener list is created lazily by addLifecycleListener and stays null until then, which is
 * why every callback checks it before looping.
 */
package com.mivaro.mobile.components.media.view;

import android.app.Fragment;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class LifecycleFragment extends Fragment {

    /**
     * Null until the first addLifecycleListener call; after that it holds each listener once, in
     * the order added.
     */
    private List<LifecycleListener> mLifecycleListenerList;

    public static final String TAG = "LifecycleFragment";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A listener added after this callback has fired does not receive it; it only sees the
        // callbacks that come after it registers.
        if (mLifecycleListenerList != null) {
            // Listeners must not add or remove listeners from inside a callback, because the loop
            // walks the live ArrayList and its iterator throws ConcurrentModificationException on
            // such a change.
            for (LifecycleListener listener : mLifecycleListenerList) {
                listener.onCreate(savedInstanceState);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mLifecycleListenerList != null) {
            for (LifecycleListener listener : mLifecycleListenerList) {
                listener.onStart();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mLifecycleListenerList != null) {
            for (LifecycleListener listener : mLifecycleListenerList) {
                listener.onResume();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mLifecycleListenerList != null) {
            for (LifecycleListener listener : mLifecycleListenerList) {
                listener.onPause();
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mLifecycleListenerList != null) {
            for (LifecycleListener listener : mLifecycleListenerList) {
                listener.onStop();
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Listeners get the same Bundle the framework saves, so entries they write into it are
        // kept with the fragment's saved state.
        super.onSaveInstanceState(outState);
        if (mLifecycleListenerList != null) {
            for (LifecycleListener listener : mLifecycleListenerList) {
                listener.onSaveInstanceState(outState);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mLifecycleListenerList != null) {
            for (LifecycleListener listener : mLifecycleListenerList) {
                listener.onConfigurationChanged(newConfig);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mLifecycleListenerList != null) {
            for (LifecycleListener listener : mLifecycleListenerList) {
                listener.onDestroy();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mLifecycleListenerList != null) {
            for (LifecycleListener listener : mLifecycleListenerList) {
                listener.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    public void addLifecycleListener(LifecycleListener listener) {
        if (mLifecycleListenerList == null) {
            mLifecycleListenerList = new ArrayList<>();
        }
        // Adding a listener that is already present (by equals) does nothing, so no listener is
        // called twice for one event.
        if (!mLifecycleListenerList.contains(listener)) {
            mLifecycleListenerList.add(listener);
        }
    }

    /**
     * Removing before any add, or removing a listener that was never added, does nothing.
     */
    public void removeLifecycleListener(LifecycleListener listener) {
        if (mLifecycleListenerList == null) {
            return;
        }
        if (mLifecycleListenerList.contains(listener)) {
            mLifecycleListenerList.remove(listener);
        }
    }

    /**
     * Implementers must supply every method, even the ones they ignore; each receives the
     * arguments of the fragment callback with the same name, unchanged.
     */
    public interface LifecycleListener {

        void onCreate(Bundle savedInstanceState);

        void onStart();

        void onResume();

        void onPause();

        void onStop();

        void onSaveInstanceState(Bundle outState);

        void onConfigurationChanged(Configuration newConfig);

        void onDestroy();

        void onActivityResult(int requestCode, int resultCode, Intent data);
    }
}
