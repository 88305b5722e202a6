/*
 * Base class for loaders bound to an ImageView, keeping per-view state in view tags under three
 * keys. One key holds the URL the view should show, one holds the time of the latest load request,
 * and one holds the queued task. isNeedLoad records the new URL and decides whether a load is
 * needed, and executeImageLoadTask swaps the view's queued task for the new one. The subclasses
 * shown check isImageUrlChanged before drawing, so a result for a URL the view has since moved
 * away from is dropped.
 */
package com.mivaro.mobile.ebuy.snsdk.cache.loader;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.widget.ImageView;

import com.mivaro.mobile.ebuy.snsdk.cache.SuningDiskCache;
import com.mivaro.mobile.ebuy.snsdk.cache.SuningLruCache;
import com.mivaro.mobile.ebuy.snsdk.cache.drawable.ImageState;
import com.mivaro.mobile.ebuy.snsdk.cache.net.NetConnector;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

import java.util.concurrent.ThreadPoolExecutor;

/**
 * ImageView Loader: build in ImageView.
 */
public abstract class ImageViewLoader<Resource, Callback> extends
        BaseLoader<ImageView, Resource, Callback> {

    private static final String TAG = "ImageViewLoader";

    public ImageViewLoader(SuningLruCache lruCache, SuningDiskCache diskCache,
                           NetConnector connector, ThreadPoolExecutor executor, Handler handler) {
        super(lruCache, diskCache, connector, executor, handler);
    }

    @Override
    public boolean isNeedLoad(String url, ImageView target, Callback callback) {
        // The new URL is stored on the view before the decision is made, and the URL it replaced
        // is kept in the shared lastImageUrl field. Every call with a view and a non-empty URL
        // therefore rebinds the view, even one that returns false.
        if (target == null || TextUtils.isEmpty(url)) { // 如果View已销毁，或图片地址为空，则无需加载
            return false;
        }

        lastImageUrl = putImageUrlToTag(target, url);
        return isNeedLoad(target, lastImageUrl, url);
    }

    // 放入最新的task
    protected void executeImageLoadTask(ImageView target, Runnable newTask) {
        if (requestExecutor.isShutdown() || target == null) {
            return;
        }

        Runnable lastTask = getCurrentTask(target);
        // remove succeeds only while the old task is still waiting in the queue. A task already
        // running is not stopped; its result is filtered later by the isImageUrlChanged check in
        // the subclasses.
        if (lastTask != null && requestExecutor.remove(lastTask)) {
            SuningLog.w(TAG, SystemClock.elapsedRealtime() + " | cancel last load task .");
        }

        // update task
        target.setTag(-16777215, newTask);

        // run task
        requestExecutor.execute(newTask);
    }

    @Override
    protected Runnable getCurrentTask(ImageView target) {
        if (target == null) {
            return null;
        }
        Object objTask = target.getTag(-16777215);
        if (objTask == null || !(objTask instanceof Runnable)) {
            return null;
        }

        return (Runnable) objTask;
    }

    // 更新最新的图片URL
    protected String putImageUrlToTag(ImageView target, String lastUrl) {
        // The old tag is read before it is overwritten. The method returns the previous URL, or an
        // empty string when the tag held no String.
        Object tagObj = target.getTag(-16777216);
        String lastImageUrl = "";

        target.setTag(-16777216, lastUrl);

        if (tagObj != null && tagObj instanceof String) {
            lastImageUrl = tagObj.toString();
        }

        return lastImageUrl;
    }

    protected boolean isNeedLoad(ImageView target, String lastUrl, String currentUrl) {
        // 判断上次加载时间
        Object tagObj = target.getTag(-16777214);
        // The current time is stored on every call, so the 500 ms window is measured from the
        // latest request, not from the latest actual load.
        long loadTime = System.currentTimeMillis();
        target.setTag(-16777214, loadTime);

        // With no stored Long, as on the first request for a view, the method always loads.
        if (tagObj != null && tagObj instanceof Long) {
            if (isImageChanged(lastUrl, currentUrl)) { // 当前需要加载的图片地址与View绑定的图片地址不同，则需要加载
                return true;
            }

            Drawable drawable = target.getDrawable();
            // 如果已加载了正常的图片，则不需要重复加载
            if (drawable != null && drawable instanceof ImageState) {
                ImageState imageState = (ImageState) drawable;
                if (!isImageChanged(imageState.getImageUrl(), currentUrl)
                        && imageState.isImageValid()) {
                    return false;
                }
            }


            // Reached when the URL is unchanged and the view holds no valid ImageState for it; a
            // reload happens only if more than 500 ms have passed. For example, requests at 1000
            // and 1300 ms give a gap of 300 and return false. A request at 1600 ms also gives 300,
            // because 1300 was stored, and returns false too.
            return loadTime - ((Long) tagObj) > 500; // 判断间隔时间（500ms）
        } else {
            return true;
        }
    }

    protected static boolean isImageUrlChanged(ImageView target, String currentUrl) {
        // Without a String URL tag, any URL counts as changed, so callers skip drawing.
        Object tagObj = target.getTag(-16777216);

        if (tagObj != null && tagObj instanceof String) {
            return isImageChanged((String) tagObj, currentUrl);
        } else {
            return true;
        }
    }
}
