/*
 * Provides a generic MVP presenter base that holds its view weakly, so the presenter does not keep
 * an Activity or Fragment alive. attachView must run first, because every accessor dereferences
 * baseView; detachView clears the referent but keeps the wrapper. getContext and getActivity find
 * the Android host behind the view by checking for Activity, platform Fragment or support
 * Fragment. The toast and loading helpers act only when that host can be resolved, and they do
 * nothing otherwise.
 */
package com.mivaro.smarthome.commonlib.mvppresenter;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Build;
import android.widget.Toast;

import com.mivaro.smarthome.commonlib.mvpview.IBaseView;
import com.mivaro.smarthome.commonlib.mvpview.SmartHomeMVPBaseActivity;
import com.mivaro.smarthome.commonlib.myException.CheckNullException;

import java.lang.ref.WeakReference;


public class BasePresenter<V extends IBaseView> {
    /**
     * Uses the runtime subclass name, so each presenter logs under its own class.
     */
    public String TAG = getClass().getName();

    /**
     * A weak reference lets the view be garbage collected while a request is still pending, so
     * callers must expect get() to return null.
     */
    public WeakReference<V> baseView;

    /**
     * Gives the default page size of 20 for subclasses that request paged data.
     */
    public int pageSize = 20;

    /**
     * Stores the view before calling afterAttach, so the hook can already use getView and
     * getContext.
     */
    public void attachView(V view) {
        baseView = new WeakReference<V>(view);
        afterAttach();
    }

    /**
     * Drops the result silently once the view has been collected or detached.
     */
    public void showView(int code, Object o) {
        if (getView() != null) {
            getView().showView(code, o);
        }
    }

    /**
     * Throws CheckNullException for either a missing wrapper or a collected view, and
     * MyUncaughtExceptionHandler only logs this exception type without restarting.
     */
    private void checkNull() {
        if (baseView == null)
            throw new CheckNullException("baseView is null");
        if (baseView.get() == null)
            throw new CheckNullException("baseView.get() is null");
    }


    /**
     * Needs attachView to have run, because baseView stays null until then; afterwards it returns
     * null once the view is gone.
     */
    protected V getView() {
        return baseView.get();
    }


    /**
     * Clears the referent without nulling baseView, so getView afterwards returns null instead of
     * throwing.
     */
    public void detachView() {
        baseView.clear();
    }


    /**
     * Returns the Activity itself or the host context of a platform or support Fragment; it throws
     * a RuntimeException when the view is gone or is none of these types.
     */
    public Context getContext() {
        if (baseView.get() != null) {
            if (baseView.get() instanceof Activity) {
                return (Activity) baseView.get();
            } else {
                if (baseView.get() instanceof Fragment) {
                    if (Build.VERSION.SDK_INT >= 23) {
                        return ((Fragment) baseView.get()).getContext();
                    } else {
                        return ((Fragment) baseView.get()).getContext();
                    }
                } else {
                    if (baseView.get() instanceof android.support.v4.app.Fragment) {
                        if (Build.VERSION.SDK_INT >= 23) {
                            return ((android.support.v4.app.Fragment) baseView.get()).getContext();
                        } else {
                            return ((android.support.v4.app.Fragment) baseView.get()).getContext();
                        }
                    } else {
                        throw new RuntimeException("context为空！");
                    }
                }
            }
        }
        throw new RuntimeException("context为空！");
    }

    /**
     * Follows the same lookup as getContext but returns null instead of throwing when no activity
     * can be found.
     */
    public Activity getActivity() {
        if (baseView.get() != null) {
            if (baseView.get() instanceof Activity) {
                return (Activity) baseView.get();
            } else {
                if (baseView.get() instanceof Fragment) {
                    return ((Fragment) baseView.get()).getActivity();
                } else {
                    if (baseView.get() instanceof android.support.v4.app.Fragment) {
                        return ((android.support.v4.app.Fragment) baseView.get()).getActivity();
                    } else {
                        return null;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Shows nothing when no activity can be resolved, for example after the view has been
     * detached.
     */
    public void toast(String s) {
        if (getActivity() != null) {
            Toast.makeText(getActivity(),"" + s.toString(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Delegates to the hosting SmartHomeMVPBaseActivity, so a Fragment view shows its activity's
     * loading indicator; other hosts are ignored.
     */
    public void showLoading() {
        if (getActivity() != null && getActivity() instanceof SmartHomeMVPBaseActivity) {

            ((SmartHomeMVPBaseActivity) getActivity()).showLoading();
        }
    }

    public void hideLoading() {
        if (getActivity() != null && getActivity() instanceof SmartHomeMVPBaseActivity) {
            ((SmartHomeMVPBaseActivity) getActivity()).hideLoading();
        }
    }

    /**
     * Empty hook that subclasses override to run setup right after attachView.
     */
    protected void afterAttach() {

    }
}
