/*
 * Keeps per-ImageView load state in view tags: the last requested URL, the time of the last load
 * attempt, and the pending background task. tryLoad swaps in the new URL tag, stores the previous
 * URL in the inherited name field, and asks shouldReload whether a load should start. Subclasses
 * then call submitTask, which drops the view's still-queued earlier task before queuing the new
 * one. isSameUrl lets subclasses, when a result arrives, compare the view's current URL tag with
 * the URL that was loaded.
 */
package com.mivaro.mobile.ebuy.snsdk.cache.loader;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.widget.ImageView;

import com.mivaro.mobile.ebuy.snsdk.cache.DiskCache;
import com.mivaro.mobile.ebuy.snsdk.cache.MemoryCache;
import com.mivaro.mobile.ebuy.snsdk.cache.drawable.UrlDrawable;
import com.mivaro.mobile.ebuy.snsdk.cache.net.CacheStore;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

import java.util.concurrent.ThreadPoolExecutor;

/**
 * ImageView图片加载类抽象超类
 *
 *
 */
public abstract class AbstractImageViewLoader<Resource, Callback> extends BaseLoader<ImageView, Resource, Callback> {

    public AbstractImageViewLoader(MemoryCache memoryCache,
                                   DiskCache diskCache,
                                   CacheStore cacheStore,
                                   ThreadPoolExecutor executor,
                                   Handler handler) {
        super(memoryCache, diskCache, cacheStore, executor, handler);
    }

    /**
     * 显示图片加载前的工作
     *  @param url       url
     * @param imageView ImageView
     * @param callback  Callback
     * @return boolean
     */
    public boolean tryLoad(String url, ImageView imageView, Callback callback) {
        // A null view or empty URL returns false with no tag touched; otherwise the URL tag is
        // replaced first, so shouldReload sees the previous URL through name.
        if (imageView == null || TextUtils.isEmpty(url)) {
            return false;
        }
        name = replaceUrlTag(imageView, url);
        return shouldReload(imageView, name, url);
    }

    /**
     * 任务处理
     *
     * @param imageView ImageView
     * @param task      任务
     */
    protected void submitTask(ImageView imageView, Runnable task) {
        // A shut-down executor or null view discards the task. ThreadPoolExecutor.remove only
        // takes out a task still waiting in the queue, so an earlier task that has already started
        // keeps running.
        if (executor.isShutdown() || imageView == null) {
            return;
        }
        Runnable lastTask = createTask(imageView);
        if (lastTask != null && executor.remove(lastTask)) {
            if (SuningLog.logEnabled) {
                SuningLog.w("ImageViewLoader", SystemClock.elapsedRealtime() + " | cancel last load task .");
            }
        }
        // -16777215: 保存加载任务的tag key
        imageView.setTag(-16777215, task);
        executor.execute(task);
    }

    /**
     * Returns the Runnable last stored under the task tag by submitTask, or null if the tag is
     * unset or holds another type.
     */
    @Override
    protected Runnable createTask(ImageView imageView) {
        if (imageView == null) {
            return null;
        }
        Object object = imageView.getTag(-16777215);
        if (object != null && object instanceof Runnable) {
            return (Runnable) object;
        }
        return null;
    }

    /**
     * 在ImageView中替换URL参数
     *
     * @param view View
     * @param url  引用
     */
    protected String replaceUrlTag(ImageView view, String url) {
        // -16777216: 保存图片URL的tag key
        Object object = view.getTag(-16777216);
        // The new URL is stored before the old one is returned; the first call on a view returns
        // the empty string.
        view.setTag(-16777216, url);
        if (object != null && object instanceof String) {
            return object.toString();
        } else {
            return "";
        }
    }

    /**
     * 防止频繁加载
     *
     * @param view View
     * @param name String
     * @param url  String
     * @return boolean
     */
    protected boolean shouldReload(ImageView view, String name, String url) {
        // The time tag is overwritten on every call, even when the answer is false, and a view
        // with no stored time reloads. Example: calls at 0, 300 and 700 ms for a URL that
        // isDifferentSource treats as unchanged, with no valid drawable, give true, false, false,
        // because each gap is measured from the call just before.
        boolean result = true;
        // -16777214: 保存上次加载时间的tag key
        Object object = view.getTag(-16777214);
        long time = System.currentTimeMillis();
        view.setTag(-16777214, time);
        if (object != null && object instanceof Long) {
            if (isDifferentSource(name, url)) {
                // 如果换了url，则必须重新加载。
                return true;
            }

            Drawable drawable = view.getDrawable();
            if (drawable != null && drawable instanceof UrlDrawable) {
                UrlDrawable urlDrawable = (UrlDrawable) drawable;
                if (!isDifferentSource(urlDrawable.getImageUrl(), url)
                        && urlDrawable.isImageValid()) {
                    return false;
                }
            }
            // 防止同一图片还没载入完成、又要重新加载。
            result = time - ((Long) object) > 500;
        }
        return result;
    }

    /**
     * 判断ImageView当前的URL是否与给定URL不同
     *
     * @param view ImageView
     * @param url  引用
     * @return boolean
     */
    protected static boolean isSameUrl(ImageView view, String url) {
        // True when isDifferentSource reports the view's URL tag and url as different, and also
        // when no String URL tag is set.
        Object object = view.getTag(-16777216);
        if (object != null && object instanceof String) {
            return BaseLoader.isDifferentSource((String) object, url);
        }
        return true;
    }

}
