/*
 * Works like the Glide manager, but backs each Booster with an ImageLoaderBooster and needs no
 * RequestManager. Null inputs and destroyed activities (finishing ones below API 17) get a shared
 * ErrorBooster, and application contexts and background threads get one application-wide booster.
 * On the main thread each activity gets its own booster, held by a headless BoosterFragment under
 * FRAGMENT_TAG. pendingBoosterFragments covers the gap until the asynchronous add is done and the
 * handler message clears the entry.
 */
package com.mivaro.mobile.ebuy.snsdk.meteor.manager;

import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.bumptech.glide.util.Util;
import com.mivaro.mobile.ebuy.snsdk.meteor.Booster;
import com.mivaro.mobile.ebuy.snsdk.meteor.booster.BoosterFragment;
import com.mivaro.mobile.ebuy.snsdk.meteor.booster.ErrorBooster;
import com.mivaro.mobile.ebuy.snsdk.meteor.booster.ImageLoaderBooster;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

import java.util.HashMap;
import java.util.Map;

/**
 * ImageLoader的委托管理
 */

public class ImageLoaderManager implements Handler.Callback, BoosterManager {
    private static final String FRAGMENT_TAG = "meteor.manager.ImageLoaderManager";
    private static final int ID_REMOVE_FRAGMENT_MANAGER = 1;
    private static final String TAG = "ImageLoaderManager";
    private int defaultPlaceHolderResId = -1;
    /**
     * 全局唯一，应用期间不会被消耗
     */
    private Booster applicationBooster;
    /**
     * 全局唯一
     */
    private Booster errorBooster;
    /**
     * Fragments added but possibly not yet attached, keyed by their FragmentManager. handleMessage
     * removes the entries on the main thread.
     */
    final Map<FragmentManager, BoosterFragment> pendingBoosterFragments = new HashMap<>();
    /**
     * 主线程Handler
     */
    private final Handler handler;

    /**
     * The main-looper handler with this object as its callback, so pending entries are removed on
     * the main thread.
     */
    public ImageLoaderManager(final int defaultPlaceHolderResId) {
        this.defaultPlaceHolderResId = defaultPlaceHolderResId;
        handler = new Handler(Looper.getMainLooper(), this);
    }

    public void setDefaultPlaceHolderResId(final int defaultPlaceHolderResId) {
        this.defaultPlaceHolderResId = defaultPlaceHolderResId;
    }

    /**
     * 根据context类型，获取委托
     */
    @Override
    public Booster getBooster(Context context) {
        // A null context gets the error booster. On the main thread, a non-Application context is
        // unwrapped until an Activity is reached; everything else, including background-thread
        // calls, gets the application booster.
        if (context == null) {
            return getErrorBooster();
        } else if (Util.isOnMainThread() && !(context instanceof Application)) {
            if (context instanceof Activity) {
                return getBooster((Activity) context);
            } else if (context instanceof ContextWrapper) {
                return getBooster(((ContextWrapper) context).getBaseContext());
            }
        }

        return getApplicationBooster(context);
    }

    @Override
    public Booster getBooster(Activity activity) {
        // Unlike the Glide manager, a finishing activity on API 17 and later still gets a scoped
        // booster; only a destroyed one is rejected.
        if (activity == null) {
            return getErrorBooster();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (activity.isDestroyed()) {
                return getErrorBooster();
            }
        } else {
            if (activity.isFinishing()) {
                return getErrorBooster();
            }
        }
        // When Util.isOnBackgroundThread() holds, no fragment-scoped booster is made and the lookup restarts from the
        // application context.
        if (Util.isOnBackgroundThread()) {
            // The application context sends the lookup back through the Context overload, which
            // returns the application booster.
            return getBooster(activity.getApplicationContext());
        }
        // Lookup order: the attached fragment under FRAGMENT_TAG, then the pending fragment for
        // this manager, then a new fragment holding a new ImageLoaderBooster built on the
        // activity.
        FragmentManager fm = activity.getFragmentManager();
        BoosterFragment current = (BoosterFragment) fm.findFragmentByTag(FRAGMENT_TAG);
        Booster booster = null;
        if (current == null) {
            current = pendingBoosterFragments.get(fm);
            if (current == null) {
                current = new BoosterFragment();
                booster = new ImageLoaderBooster(activity, defaultPlaceHolderResId);
                current.setBooster(booster);
                pendingBoosterFragments.put(fm, current);
                try {
                    // If adding fails with IllegalStateException, the pending entry is undone and
                    // the error booster is returned.
                    fm.beginTransaction().add(current, FRAGMENT_TAG).commitAllowingStateLoss();
                } catch (IllegalStateException e) {
                    pendingBoosterFragments.remove(fm);
                    return getErrorBooster();
                }
                // Queued after the commit, so the pending entry is dropped only after the add has
                // normally executed.
                handler.obtainMessage(ID_REMOVE_FRAGMENT_MANAGER, fm).sendToTarget();
                if (SuningLog.logEnabled) {
                    SuningLog.d(TAG, "create booster " + activity.toString());
                }
            } else {
                booster = current.getBooster();
            }
        } else {
            booster = current.getBooster();
        }
        // A fragment holding no booster falls back to the application booster.
        if (booster == null) {
            if (SuningLog.logEnabled) {
                SuningLog.w(TAG, "No Booster found in " + activity + ", use application's.");
            }
            booster = getApplicationBooster(activity.getApplicationContext());
        }
        return booster;
    }

    /**
     * All fragments of one activity share that activity's booster. A fragment with no activity
     * passes null on and so gets the error booster.
     */
    @Override
    public Booster getBooster(Fragment fragment) {
        if (fragment == null) {
            return getErrorBooster();
        }
        return getBooster(fragment.getActivity());
    }

    /**
     * Built once from the application context, so it does not hold an activity. Later calls use
     * their context only for the log message.
     */
    @Override
    public Booster getApplicationBooster(final Context context) {
        if (applicationBooster == null) {
            synchronized (this) {
                if (applicationBooster == null) {
                    applicationBooster = new ImageLoaderBooster(context.getApplicationContext(), defaultPlaceHolderResId);
                }
            }
        }
        if (SuningLog.logEnabled) {
            SuningLog.w(TAG, "Get application booster " + context.toString());
        }
        return applicationBooster;
    }

    /**
     * Created lazily on first use and reused afterwards; no lock is taken.
     */
    private Booster getErrorBooster() {
        if (errorBooster == null) {
            errorBooster = new ErrorBooster();
        }
        return errorBooster;
    }

    /**
     * Returns false for unknown codes. A removal that finds nothing only logs a warning.
     */
    @Override
    public boolean handleMessage(Message message) {
        boolean handled = true;
        FragmentManager key = null;
        Object removed = null;
        switch (message.what) {
            case ID_REMOVE_FRAGMENT_MANAGER:
                key = (FragmentManager) message.obj;
                removed = pendingBoosterFragments.remove(key);
                break;
            default:
                handled = false;
                break;
        }
        if (handled) {
            if (removed == null) {
                if (SuningLog.logEnabled) {
                    SuningLog.w(TAG, "Failed to remove expected request manager fragment, manager: " + key);
                }
            }
        }

        return handled;
    }
}
