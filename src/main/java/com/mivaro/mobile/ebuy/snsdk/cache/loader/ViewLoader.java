/*
 * Base for loaders that load into a View, keeping per-view state in view tags: the URL last
 * requested, the time of the last request and the task last queued. shouldLoad swaps the URL tag
 * and asks needsReload whether to load. submitTask takes the view's still-queued earlier task off
 * the executor before running a new one. isUrlChanged lets result handlers drop results for a view
 * that has moved to another URL.
 */
package com.mivaro.mobile.ebuy.snsdk.cache.loader;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;

import com.mivaro.mobile.ebuy.snsdk.cache.DiskCache;
import com.mivaro.mobile.ebuy.snsdk.cache.MemoryCache;
import com.mivaro.mobile.ebuy.snsdk.cache.drawable.UrlDrawable;
import com.mivaro.mobile.ebuy.snsdk.cache.net.CacheStore;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

import java.util.concurrent.ThreadPoolExecutor;

public abstract class ViewLoader<Resource, Callback> extends
        BaseLoader<View, Resource, Callback> {

    public ViewLoader(MemoryCache mem, DiskCache disk, CacheStore net,
                      ThreadPoolExecutor tpExecutor, Handler uiHandler) {
        super(mem, disk, net, tpExecutor, uiHandler);
    }

    public boolean shouldLoad(String url, View view, Callback callback) {

        if (view == null || TextUtils.isEmpty(url)) {
            return false;
        }

        // name receives the URL the view held before this call, or an empty string on first use,
        // and needsReload compares it with the new URL.
        name = swapUrlTag(view, url);
        return needsReload(view, name, url);
    }

    // Task cancel manager by tag.
    private static final int TASK_TAG = 0xff100001;

    protected final void submitTask(View view, Runnable task) {

        // When the executor is shut down the task is dropped without any callback.
        if (executor.isShutdown()) {
            return;
        }

        Runnable before = createTask(view);
        // ThreadPoolExecutor.remove only succeeds for a task still waiting in the queue; a task
        // already running is left to finish.
        if (before != null && executor.remove(before)) {

            if (SuningLog.logEnabled) {
                SuningLog.w("ImageViewLoader", SystemClock.elapsedRealtime() + " | cancel last load task .");
            }
        }

        // The task is stored on the view before it is executed, so the next submit for this view
        // can find and remove it.
        view.setTag(TASK_TAG, task);
        executor.execute(task);
    }

    @Override
    protected Runnable createTask(View view) {
        if (null == view) {
            return null;
        }

        Object task = view.getTag(TASK_TAG);
        if (task != null && task instanceof Runnable) {
            return (Runnable) task;
        }
        return null;
    }

    private static final int URL_TAG = 0xff100000;

    protected String swapUrlTag(View view, String newUrl) {

        Object old = view.getTag(URL_TAG);
        view.setTag(URL_TAG, newUrl);

        if (old == null || !(old instanceof String))
            return "";
        else
            return old.toString();
    }

    protected static boolean isUrlChanged(View view, String newUrl) {

        Object old = view.getTag(URL_TAG);
        // With no URL tag recorded, any result counts as changed.
        if (old == null || !(old instanceof String))
            return true;

        String oldUrl = (String) old;
        return isDifferentSource(oldUrl, newUrl);
    }

    private static final int TIME_TAG = 0xff000002;
    private static final int RELOAD_IN_MILLIS = 500;

    protected boolean needsReload(View view, String lastUrl, String currentUrl) {
        // Records the time of this request on the view and decides whether to load again.
        Object last = view.getTag(TIME_TAG);
        long now = System.currentTimeMillis();
        // The timestamp is written before any check, so every call, even one that returns false,
        // resets the timer.
        view.setTag(TIME_TAG, now);

        if (last == null || !(last instanceof Long)) {
            // first time
            return true;
        }

        // Url changed, reload.
        if (isDifferentSource(lastUrl, currentUrl)) {
            return true;
        }

        // Cached in background drawable.
        Drawable old = view.getBackground();
        if (old != null && (old instanceof UrlDrawable)) {
            UrlDrawable background = (UrlDrawable) old;
            String showing = background.getImageUrl();
            String expect = currentUrl;
            // Same url and image is valid.
            if (!isDifferentSource(showing, expect) && background.isImageValid()) {
                return false;
            }
        }

        long earlier = (Long) last;
        // Example: a repeat request 300 ms after the last gives 300 > 500 false, so there is no
        // reload; after 600 ms it reloads.
        long elapsed = now - earlier;
        // Same url again: reload only once RELOAD_IN_MILLIS have passed since the last request.
        return elapsed > RELOAD_IN_MILLIS;
    }

}
