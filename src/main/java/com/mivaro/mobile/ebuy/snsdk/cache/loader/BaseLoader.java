/*
 * Shared base for loaders that look up images in a memory cache, a disk cache and the network,
 * then hand results back through a Handler. A subclass builds a LoadTask whose loadInBackground
 * runs on the executor. Both run and deliverResult ask createTask whether this task is still the
 * current one for its target, and they stop if it is not. Results reach onResult through a posted
 * DeliverResultTask. Cache helpers follow CacheType: ONLY_SDCARD skips memory and ONLY_MEMORY
 * skips disk. The alternate-host helpers treat the numbered image and imgservice hosts as mirrors
 * of one another.
 */
package com.mivaro.mobile.ebuy.snsdk.cache.loader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Handler;
import android.os.Process;
import android.os.SystemClock;
import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.cache.CachedBitmap;
import com.mivaro.mobile.ebuy.snsdk.cache.DiskCache;
import com.mivaro.mobile.ebuy.snsdk.cache.ImageLoadedParams;
import com.mivaro.mobile.ebuy.snsdk.cache.ImageLoader;
import com.mivaro.mobile.ebuy.snsdk.cache.MemoryCache;
import com.mivaro.mobile.ebuy.snsdk.cache.net.CacheResponse;
import com.mivaro.mobile.ebuy.snsdk.cache.net.CacheStore;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.ebuy.snsdk.util.WebpBitmapDecoder;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.regex.Pattern;

/**
 * 加载资源基类
 */
public abstract class BaseLoader<Target, Resource, Callback> implements ResultHandler<Target, Resource, Callback> {
    /**
     * Every task this loader starts shares these caches and the fetcher, and it calls them from
     * executor threads.
     */
    protected final DiskCache diskCache;
    protected final MemoryCache memoryCache;
    protected final CacheStore networkFetcher;

    /**
     * The executor runs LoadTasks; the handler runs DeliverResultTask, so onResult is called on
     * the handler's thread.
     */
    protected final ThreadPoolExecutor executor;
    protected final Handler handler;
    protected String name = "";

    public BaseLoader(MemoryCache memoryCache, DiskCache diskCache, CacheStore networkFetcher, ThreadPoolExecutor executor, Handler handler) {
        this.memoryCache = memoryCache;
        this.diskCache = diskCache;
        this.networkFetcher = networkFetcher;
        this.executor = executor;
        this.handler = handler;
    }


    /**
     * cacheType is not used here. The URL is given the from=mobile parameter before the fetch, and
     * IO or out-of-memory errors pass up to LoadTask.run.
     */
    public final CacheResponse fetchFromNetwork(String url, ImageLoader.CacheType cacheType) throws IOException, OutOfMemoryError {
        return networkFetcher.fetch(appendMobileParam(url));
    }

    /**
     * An empty key or ONLY_SDCARD skips memory. With a URL, the lookup goes through
     * getBitmapForUrl with both URL and key; without one, it uses the key alone.
     */
    protected Bitmap getCachedBitmap(String url, String memCacheKey, ImageLoader.CacheType cacheType) {
        if (TextUtils.isEmpty(memCacheKey) || cacheType == ImageLoader.CacheType.ONLY_SDCARD) {
            return null;
        } else if (TextUtils.isEmpty(url)) {
            return memoryCache.getBitmap(memCacheKey);
        } else {
            return memoryCache.getBitmapForUrl(url, memCacheKey);
        }
    }

    /**
     * 从内存缓存中查找备用host下的同一图片
     */
    protected Bitmap getBitmapFromAlternateHost(String imageUrl) {
        if (TextUtils.isEmpty(imageUrl)) {
            return null;
        }

        try {
            URL url = new URL(imageUrl);
            String protocol = url.getProtocol();
            if (!protocol.startsWith("http")) {
                return null;
            }

            final String MAIN_HOST = "image#.shop.example";
            final String GROUP_IMAGE = "image";
            final int LENG_IMAGE = GROUP_IMAGE.length();
            final int TOTAL_HOST = 5;

            String host = url.getHost().toLowerCase(Locale.ENGLISH);
            // 0, 1-5, 6
            if (Pattern.compile("^image[1-5].shop.example").matcher(host).find()) {
                String prefix = new StringBuffer(protocol).append("://").append(host).toString();
                String end = imageUrl.substring(prefix.length());
                int hostId = Integer.valueOf(host.substring(LENG_IMAGE, LENG_IMAGE + 1));
                for (int i = 1; i <= TOTAL_HOST; i++) {
                    if (i != hostId) {
                        String newUrl = new StringBuffer(protocol).append("://").append(GROUP_IMAGE).append(i).append(
                                MAIN_HOST.substring(LENG_IMAGE + 1)).append(end).toString();
                        // A mirror counts only if its bitmap is present and not recycled; the
                        // first such mirror in ascending host order wins, and the search returns
                        // null if none matches.
                        Bitmap bitmap = memoryCache.get(newUrl);
                        if (bitmap != null && !bitmap.isRecycled()) {
                            return memoryCache.getBitmap(newUrl);
                        }
                    }
                }
            }
            else {
                // Hosts that are not numbered image hosts are tried as imgservice mirrors instead;
                // non-http protocols have already returned null.
                return getBitmapFromImgServiceHost(imageUrl);
            }
        } catch (MalformedURLException e) {
            if (SuningLog.logEnabled) {
                SuningLog.e("BaseLoader", e);
            }
        }
        return null;
    }

    /**
     * Same mirror search as getBitmapFromAlternateHost, for imgservice1 to imgservice5; for
     * example, imgservice2 tries imgservice1, 3, 4 and 5 with the same path and query.
     */
    private Bitmap getBitmapFromImgServiceHost(String imageUrl) {
        if (TextUtils.isEmpty(imageUrl)) {
            return null;
        }
        try {
            URL url = new URL(imageUrl);
            String protocol = url.getProtocol();
            if (!protocol.startsWith("http")) {
                return null;
            }

            final String MAIN_HOST = "imgservice#.shop.example";
            final String GROUP_IMAGE = "imgservice";
            final int LENG_IMAGE = GROUP_IMAGE.length();
            final int TOTAL_HOST = 5;

            String host = url.getHost().toLowerCase(Locale.ENGLISH);
            if (Pattern.compile("^imgservice[1-5].shop.example").matcher(host).find()) {
                // 0, 1-5, 11
                String prefix = new StringBuffer(protocol).append("://").append(host).toString();
                String end = imageUrl.substring(prefix.length());
                int hostId = Integer.valueOf(host.substring(LENG_IMAGE, LENG_IMAGE + 1));
                for (int i = 1; i <= TOTAL_HOST; i++) {
                    if (i != hostId) {
                        String newUrl = new StringBuffer(protocol).append("://").append(GROUP_IMAGE).append(i).append(
                                MAIN_HOST.substring(LENG_IMAGE + 1)).append(end).toString();
                        Bitmap bitmap = memoryCache.get(newUrl);
                        if (bitmap != null && !bitmap.isRecycled()) {
                            return memoryCache.getBitmap(newUrl);
                        }
                    }
                }
            }
        } catch (MalformedURLException e) {
            if (SuningLog.logEnabled) {
                SuningLog.e("BaseLoader", e);
            }
        }
        return null;
    }

    /**
     * A memory lookup keyed by the URL alone; an empty URL or ONLY_SDCARD gives null.
     */
    public byte[] getCachedBytes(String url, ImageLoader.CacheType cacheType) {
        if (TextUtils.isEmpty(url) || cacheType == ImageLoader.CacheType.ONLY_SDCARD) {
            return null;
        } else {
            return memoryCache.getBytes(url);
        }
    }

    /**
     * Only ONLY_MEMORY skips the disk; any other type, including null, reads diskCache.
     */
    public byte[] getDiskBytes(String url, ImageLoader.CacheType cacheType) {
        if (cacheType == ImageLoader.CacheType.ONLY_MEMORY) {
            return null;
        }
        return diskCache.readBytes(url);
    }

    /**
     * A null bitmap, an empty key or ONLY_SDCARD stores nothing.
     */
    protected void cacheBitmap(String memCacheKey, Bitmap bitmap, ImageLoader.CacheType cacheType) {
        if (TextUtils.isEmpty(memCacheKey) || cacheType == ImageLoader.CacheType.ONLY_SDCARD || bitmap == null) {
            return;
        }
        memoryCache.putBitmap(memCacheKey, bitmap);
    }

    /**
     * Marks a URL as a mobile request unless it ends in .webp or its query already contains
     * from=mobile. The parameter goes first in the query: "a.jpg" becomes "a.jpg?from=mobile",
     * "a.jpg?" becomes "a.jpg?from=mobile" and "a.jpg?w=1" becomes "a.jpg?from=mobile&w=1". A null
     * or empty URL gives "".
     */
    protected static String appendMobileParam(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        } else if (url.endsWith(".webp")) {
            return url;
        } else {
            int index = url.indexOf('?');
            if (index == -1) {
                return url + "?from=mobile";
            } else {
                index += 1;
                String param = url.substring(index);
                if (param.contains("from=mobile")) {
                    return url;
                } else {
                    String prefix = url.substring(0, index);
                    if (param.length() == 0) {
                        return prefix + "from=mobile";
                    } else {
                        return prefix + "from=mobile&" + param;
                    }
                }
            }
        }
    }

    /**
     * Same skip rules as cacheBitmap, but stores the raw bytes under the given key.
     */
    protected void cacheBytes(String memCacheKey, byte[] bytes, ImageLoader.CacheType cacheType) {
        if (TextUtils.isEmpty(memCacheKey) || cacheType == ImageLoader.CacheType.ONLY_SDCARD || bytes == null) {
            return;
        }
        memoryCache.putBytes(memCacheKey, bytes);
    }

    /**
     * Matches getDiskBytes: only ONLY_MEMORY skips the write.
     */
    protected void saveBytesToDisk(byte[] data, String url, ImageLoader.CacheType cacheType) {
        if (cacheType == ImageLoader.CacheType.ONLY_MEMORY) {
            return;
        }
        diskCache.writeBytes(data, url);
    }

    /**
     * Static synchronized, so every call decodes one at a time on the class lock. A null or
     * unsuccessful response gives a null bitmap with load time -2 and the response code, or -1
     * when there is no response.
     */
    protected static synchronized CachedBitmap decodeResult(CacheResponse response) {
        if (response == null || !response.isSuccessful()) {
            int code = response != null ? response.code : -1;
            return new CachedBitmap(null, new ImageLoadedParams(-2L, code, ""));
        } else {
            Bitmap bitmap;
            // WebpBitmapDecoder is used only on API 17 or lower, when it is loaded and the mime
            // type is exactly image/webp; everything else goes through BitmapFactory.
            if (WebpBitmapDecoder.isLoaded() && Build.VERSION.SDK_INT <= 17 && isWebpMime(response.mimeType)) {
                bitmap = WebpBitmapDecoder.decode(response.data);
            } else {
                bitmap = BitmapFactory.decodeByteArray(response.data, 0, response.data.length);
            }
            return new CachedBitmap(bitmap, new ImageLoadedParams(response.loadTime, response.code, ""));
        }
    }

    protected static boolean isWebpMime(String mime) {
        return "image/webp".equals(mime);
    }

    /**
     * 是否是不同的源图片
     *
     * @return true 如果两张图片不同
     */
    public static boolean isDifferentSource(String src1, String src2) {
        // Two URLs are the same source when they are equal, or when protocol, file and port match
        // and both hosts are numbered mirrors of the same group. So image1 and image4 with the
        // same path give false, and image1 against imgservice1 gives true. Empty input or a
        // malformed URL gives true.
        if (TextUtils.isEmpty(src1) || TextUtils.isEmpty(src2)) {
            return true;
        }
        // A quick reject: mirror URLs differ by only one digit, so their lengths are always equal.
        if (src1.length() != src2.length()) {
            return true;
        }
        if (src1.equals(src2)) {
            return false;
        }
        try {
            URL url1 = new URL(src1);
            URL url2 = new URL(src2);
            if (!url1.getProtocol().equals(url2.getProtocol())) {
                return true;
            } else if (!url1.getFile().equals(url2.getFile())) {
                return true;
            } else if (url1.getPort() != url2.getPort()) {
                return true;
            } else {
                String host1 = url1.getHost().toLowerCase(Locale.ENGLISH);
                String host2 = url2.getHost().toLowerCase(Locale.ENGLISH);
                Pattern p1 = Pattern.compile("image[1-5].shop.example");
                Pattern p2 = Pattern.compile("imgservice[1-5].shop.example");
                if (p1.matcher(host1).find() && p1.matcher(host2).find()) {
                    return false;
                } else if (p2.matcher(host1).find() && p2.matcher(host2).find()) {
                    return false;
                } else {
                    return true;
                }
            }
        } catch (MalformedURLException e) {
            if (SuningLog.logEnabled) {
                SuningLog.w("BaseLoader", e);
            }
        }
        return true;
    }

    /**
     * 返回目标当前对应的加载任务，用于判断本任务是否已被取代
     */
    protected abstract Runnable createTask(Target target);

    /**
     * One load request. DeliverResultTask copies its url, target and callback when it carries the
     * result over to the handler.
     */
    protected abstract class LoadTask implements Runnable {
        protected final ImageLoader.CacheType cacheType;
        protected final Callback callback;
        protected final Target target;
        protected final String url;

        protected LoadTask(String url, ImageLoader.CacheType cacheType, Target target, Callback callback) {
            this.url = url;
            this.cacheType = cacheType;
            this.target = target;
            this.callback = callback;
        }

        /**
         * Subclasses call deliverResult on success themselves; run delivers only on an IO or
         * out-of-memory failure, and any other exception leaves run with no delivery.
         */
        public abstract void loadInBackground() throws IOException, OutOfMemoryError;

        public void run() {
            // The check comes first, so a queued task whose target has since been given a newer
            // task does no work at all.
            Runnable task = createTask(target);
            if (task != null && task != this) {
                if (SuningLog.logEnabled) {
                    SuningLog.w("BaseLoader", SystemClock.elapsedRealtime() + " | load other one, cancel this task.");
                }
                return;
            }
            // This sets the priority of the pooled thread itself, and the setting stays after the
            // task ends.
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
            if (SuningLog.logEnabled) {
                SuningLog.i("BaseLoader", SystemClock.elapsedRealtime() + " | start to load : " + url);
            }
            // IO and out-of-memory failures are logged and delivered as a null result, so the
            // callback still fires.
            try {
                loadInBackground();
            } catch (IOException e) {
                if (SuningLog.logEnabled) {
                    SuningLog.w("BaseLoader", e);
                }
                deliverResult(null);
            } catch (OutOfMemoryError e) {
                if (SuningLog.logEnabled) {
                    SuningLog.w("BaseLoader", e);
                }
                deliverResult(null);
            }
        }

        protected final void deliverResult(Resource resource) {
            // The check is repeated at delivery because the target may have been given a new task
            // while this one was loading; a stale result is dropped and onResult is never called.
            Runnable task = createTask(target);
            if (task != null && task != this) {
                if (SuningLog.logEnabled) {
                    SuningLog.w("BaseLoader", SystemClock.elapsedRealtime() + " | load other one, cancel this callback.");
                }
                return;
            }
            // Posting moves onResult onto the handler's thread.
            handler.post(new DeliverResultTask(this, resource));
        }
    }

    /**
     * Carries one result to the handler thread together with the originating task's url, target
     * and callback.
     */
    protected class DeliverResultTask implements Runnable {
        protected final Callback callback;
        protected final Resource resource;
        protected final Target target;
        protected final String url;

        protected DeliverResultTask(LoadTask task, Resource resource) {
            this.url = task.url;
            this.target = task.target;
            this.callback = task.callback;
            this.resource = resource;
        }

        public void run() {
            if (SuningLog.logEnabled) {
                SuningLog.i("BaseLoader", "load completed callback : " + url);
            }
            onResult(url, target, callback, resource);
        }
    }
}
