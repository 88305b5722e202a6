/*
 * Hands out a Glide-backed Booster tied to the lifetime of the caller's context. Null contexts and
 * finishing or destroyed activities get a shared ErrorBooster. Application contexts, background
 * threads and calls whose Glide RequestManager is the application one get a single
 * application-wide GlideBooster. Otherwise the booster lives in a headless BoosterFragment added
 * to the activity's or fragment's FragmentManager under FRAGMENT_TAG. Because that add is
 * committed asynchronously, the fragment is also kept in pendingBoosterFragments until a
 * main-thread handler message removes it, so lookups made in between reuse it instead of adding a
 * second one.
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.util.Util;
import com.mivaro.mobile.ebuy.snsdk.meteor.Booster;
import com.mivaro.mobile.ebuy.snsdk.meteor.booster.BoosterFragment;
import com.mivaro.mobile.ebuy.snsdk.meteor.booster.ErrorBooster;
import com.mivaro.mobile.ebuy.snsdk.meteor.booster.GlideBooster;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

import java.util.HashMap;
import java.util.Map;

/**
 * Glide实现的委托管理
 */

public class GlideManager implements Handler.Callback, BoosterManager {
    /**
     * Tag used to find an attached BoosterFragment. It differs from ImageLoaderManager's tag, so
     * both kinds can live in one FragmentManager.
     */
    private static final String FRAGMENT_TAG = "meteor.manager.GlideManager";
    /**
     * Message code for dropping a FragmentManager's entry from the pending map.
     */
    private static final int ID_REMOVE_FRAGMENT_MANAGER = 1;
    private static final String TAG = "GlideManager";
    /**
     * Passed to each GlideBooster created after it is set; boosters that already exist keep the
     * int they were built with.
     */
    private int defaultPlaceHolderResId = -1;
    /**
     * 全局唯一，应用期间不会被消耗
     */
    private RequestManager applicationRequestManager;
    /**
     * 全局唯一
     */
    private Booster applicationBooster;
    /**
     * 未Attach到FragmentManager的Fragment
     * 由于FragmentManager的事务处理异步的，并且存在延迟性，需要放入pending列表中，进行临时管理
     */
    final Map<FragmentManager, BoosterFragment> pendingBoosterFragments = new HashMap<>();
    /**
     * 无委托，安全替代
     */
    private Booster errorBooster;
    /**
     * 主线程Handler
     */
    private final Handler handler;

    /**
     * The handler runs on the main looper with this object as its callback, so handleMessage
     * always runs on the main thread.
     */
    public GlideManager(final int defaultPlaceHolderResId) {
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
        // A null context gets the error booster. Unless Util.isOnMainThread() holds and the
        // context is not the Application, the application booster is used. Wrappers are unwrapped
        // recursively until an Activity or a non-wrapper is reached.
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

    /**
     * Finishing activities get the error booster, and so do destroyed ones on API 17 and later.
     * Activity.isDestroyed does not exist below API 17.
     */
    @Override
    public Booster getBooster(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return getErrorBooster();
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                if (activity.isDestroyed()) {
                    return getErrorBooster();
                }
            } else {
                if (activity.isFinishing()) {
                    return getErrorBooster();
                }
            }
            // When Util.isOnBackgroundThread() holds, no fragment-scoped booster is made and the
            // application booster is returned.
            if (Util.isOnBackgroundThread()) {
                return getBooster(activity.getApplication());
            }
            // Glide.with(activity) supplies the activity's RequestManager, which becomes the
            // parent hint for a new booster.
            return getBooster(activity, activity.getFragmentManager(), Glide.with(activity));
        }
    }

    /**
     * A fragment without an activity gets the error booster. Below API 17, android.app.Fragment
     * has no child FragmentManager, so the lookup falls back to the activity's booster, which all
     * of that activity's fragments share.
     */
    @Override
    public Booster getBooster(Fragment fragment) {
        if (fragment == null || fragment.getActivity() == null || fragment.getActivity().isFinishing()) {
            return getErrorBooster();
        }
        if (Util.isOnBackgroundThread()) {
            return getBooster(fragment.getActivity().getApplication());
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return getBooster(fragment.getActivity(), fragment.getChildFragmentManager(), Glide.with(fragment));
        }

        return getBooster(fragment.getActivity());
    }

    /**
     * Shared lookup-or-create step. A missing hint, or one equal to the application
     * RequestManager, has no scoped lifecycle, so the application booster is returned. Otherwise
     * it checks, in order, the fragment already attached under FRAGMENT_TAG, then a fragment still
     * pending for this manager, and only then creates a new fragment with a new GlideBooster.
     */
    private Booster getBooster(Context context, FragmentManager fm, RequestManager parentHint) {
        ensureApplicationRequestManager(context);
        if (parentHint == null || applicationRequestManager.equals(parentHint)) {
            return getApplicationBooster(context);
        }
        BoosterFragment current = (BoosterFragment) fm.findFragmentByTag(FRAGMENT_TAG);
        Booster booster = null;
        if (current == null) {
            current = pendingBoosterFragments.get(fm);
            if (current == null) {
                current = new BoosterFragment();
                booster = new GlideBooster(context, parentHint, handler, defaultPlaceHolderResId);
                current.setBooster(booster);
                // Recorded before the commit, so a lookup made before the transaction executes
                // finds the fragment here.
                pendingBoosterFragments.put(fm, current);
                try {
                    // If adding fails with IllegalStateException, the pending entry is undone and
                    // the caller gets the error booster.
                    fm.beginTransaction().add(current, FRAGMENT_TAG).commitAllowingStateLoss();
                } catch (IllegalStateException e) {
                    pendingBoosterFragments.remove(fm);
                    return getErrorBooster();
                }
                // Posted after the commit, so when it is handled the transaction has normally run
                // and findFragmentByTag can see the fragment, which makes the pending entry
                // unnecessary.
                handler.obtainMessage(ID_REMOVE_FRAGMENT_MANAGER, fm).sendToTarget();
                if (SuningLog.logEnabled) {
                    SuningLog.d(TAG, "create booster " + context.toString());
                }

            } else {
                booster = current.getBooster();
            }
        } else {
            booster = current.getBooster();
        }
        // A found fragment that holds no booster falls back to the application booster.
        if (booster == null) {
            if (SuningLog.logEnabled) {
                SuningLog.w(TAG, "No Booster found in " + context + ", use application's.");
            }
            booster = getApplicationBooster(context);
        }
        return booster;
    }

    /**
     * Double-checked lazy creation of the application-level RequestManager from the application
     * context. The comparison with a parent hint depends on it being set first.
     */
    private void ensureApplicationRequestManager(final Context context) {
        if (applicationRequestManager == null) {
            synchronized (this) {
                if (applicationRequestManager == null) {
                    applicationRequestManager = Glide.with(context.getApplicationContext());
                }
            }
        }
    }

    /**
     * Created once with the application RequestManager; the context is used for construction only
     * on the first call. Each call logs a warning when logging is on.
     */
    @Override
    public Booster getApplicationBooster(final Context context) {
        ensureApplicationRequestManager(context);
        if (applicationBooster == null) {
            synchronized (this) {
                if (applicationBooster == null) {
                    applicationBooster = new GlideBooster(context, applicationRequestManager,
                            handler, defaultPlaceHolderResId);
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
     * Returns false for unknown message codes, so the Handler treats them as unhandled. A removal
     * that finds no entry only logs a warning.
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
