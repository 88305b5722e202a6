package com.mivaro.mobile.ebuy.snsdk.cache;

import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.mivaro.mobile.ebuy.snsdk.cache.loader.BackgroundBitmapLoader;
import com.mivaro.mobile.ebuy.snsdk.cache.loader.BaseBitmapLoader;
import com.mivaro.mobile.ebuy.snsdk.cache.loader.BitmapLoader;
import com.mivaro.mobile.ebuy.snsdk.cache.loader.FileGifViewLoader;
import com.mivaro.mobile.ebuy.snsdk.cache.loader.GifFileLoader;
import com.mivaro.mobile.ebuy.snsdk.cache.loader.GifLoader;
import com.mivaro.mobile.ebuy.snsdk.cache.loader.GifResultLoader;
import com.mivaro.mobile.ebuy.snsdk.cache.loader.ImageViewResultLoader;
import com.mivaro.mobile.ebuy.snsdk.cache.loader.MemoryGifViewLoader;
import com.mivaro.mobile.ebuy.snsdk.cache.loader.ResizedBitmapLoader;
import com.mivaro.mobile.ebuy.snsdk.cache.loader.SizedBitmapLoader;
import com.mivaro.mobile.ebuy.snsdk.cache.loader.SizedViewBitmapLoader;
import com.mivaro.mobile.ebuy.snsdk.cache.loader.SrBitmapLoader;
import com.mivaro.mobile.ebuy.snsdk.cache.net.CacheStore;
import com.mivaro.mobile.ebuy.snsdk.cache.net.HttpConnector;
import com.mivaro.mobile.ebuy.snsdk.meteor.utils.LoadUtil;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Entry point for loading images into views or listeners. Each call builds a fresh loader helper
 * over the shared caches, connector, executor and handler, so a helper never serves two requests.
 */
public class ImageLoader {

    private static final String TAG = "ImageLoader";
    
    /**
     * new Handler() binds to the constructing thread's Looper and throws if there is none.
     * Construct this class on a thread with a Looper, normally the main thread. Every loader
     * helper is given this handler.
     */
    private final Handler mHandler;
    
    private ThreadPoolExecutor mRequestExecutor; // thread pool for image requests
    private static final int NUMBER_OF_CORES = Runtime.getRuntime().availableProcessors();

    private MemoryCache mMemoryCache;
    /**
     * Cap of the memory cache in KB: 30 * 1024 = 30720 KB, i.e. 30 MB.
     */
    private static final int MAX_MEMORY_SIZE = 30 * 1024; // KBytes

    private DiskCache mDiskLruCache;
    /**
     * Static, so it is shared by every ImageLoader instance. Helpers pick it up when they are
     * built, so a replacement affects only loads started afterwards.
     */
    private static CacheStore mNetConnector = new HttpConnector();

    /**
     * Read at the start of each load and passed to the helper as a value, so changing it leaves
     * loads already started alone. removeFromMemory and the disk getters also check the value
     * current at their call.
     */
    private CacheType mCacheType = CacheType.MEMORY_SDCARD;

    /** Listener for the end of loading image */
    public interface OnLoadCompleteListener {
        void onLoadComplete(Bitmap bitmap, View view, String imageUrl, ImageLoadedParams params);
    }

    /** Listener for the end of loading gif image */
    public interface OnGifLoadCompleteListener {
        void onGifLoadComplete(String imageUrl, Drawable gifDrawable);
    }
    
    /** The type of saving cache*/
    public enum CacheType {
        ONLY_MEMORY, ONLY_SDCARD, MEMORY_SDCARD
    }

    public ImageLoader(Context context) {
        // Sized once from the memory available at construction and never recomputed.
        mMemoryCache = new MemoryCache(getMemoryCacheSize(context));
        mDiskLruCache = DiskCache.create(context);
        // Fixed pool of one thread per core with an unbounded queue. Extra requests wait rather
        // than being rejected. The 1 ms keep-alive never applies, because the pool never grows
        // past its core size.
        mRequestExecutor = new ThreadPoolExecutor(NUMBER_OF_CORES, NUMBER_OF_CORES, 1,
                TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());
        mHandler = new Handler();
    }

    /**
     * Calculates the memory cache size: 1/16 of the available memory in KB,
     * at most {@link #MAX_MEMORY_SIZE}.
     * 
     * @param context
     * @return cache size in KB
     */
    private static int getMemoryCacheSize(Context context) {
        // Without a context the cap is used as is.
        if (context == null) {
            return MAX_MEMORY_SIZE;
        }
        int cacheSize;
        Object systemService = context.getSystemService(Context.ACTIVITY_SERVICE);
        if (systemService != null && systemService instanceof ActivityManager) {
            ActivityManager am = (ActivityManager) systemService;
            ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
            am.getMemoryInfo(mi);
            // >> 14 divides bytes by 16384, which is /1024 for KB and then /16. Example: 256 MB
            // available = 268435456 bytes, giving 16384 KB. 1 GB gives 65536 KB, which the cap
            // below cuts to 30720 KB.
            cacheSize = (int) (mi.availMem >> 14);
            if (SuningLog.logEnabled) {
                SuningLog.d(TAG, "available memory 1/16 [KB] : " + cacheSize);
            }
            if (cacheSize > MAX_MEMORY_SIZE) {
                cacheSize = MAX_MEMORY_SIZE;
            }
            if (SuningLog.logEnabled) {
                SuningLog.d(TAG, "memory cache size [KB] : " + cacheSize);
            }
        } else {
            // No ActivityManager: fall back to the cap.
            cacheSize = MAX_MEMORY_SIZE;
        }
        return cacheSize;
    }

    public static void setNetConnector(CacheStore netConnector) {

        // Null is ignored, so the connector can be replaced but never cleared.
        if (netConnector != null) {
            mNetConnector = netConnector;
        }
    }
    
    /**
     * Set a cache type, effecting only next the loading.
     * 
     * @param cacheType Cache type
     */
    public void setBitmapCacheType(CacheType cacheType) {
        mCacheType = cacheType;
    }

    /**
     * Loads image without any listener.
     * 
     * @param imageUrl
     * @param imageView
     */
    public void loadImage(String imageUrl, ImageView imageView) {
        // -1 means no placeholder: the view is cleared before the load starts (see
        // setImageResource).
        loadImage(imageUrl, imageView, -1);
    }

    /**
     * Loads image
     * 
     * @param imageUrl image url
     * @param imageView image view
     * @param defImgResId The default image ID
     */
    public void loadImage(String imageUrl, ImageView imageView, int defImgResId) {
        loadImage(imageUrl, imageView, defImgResId, null);
    }

    /**
     * Load image
     * 
     * @param imageUrl  	image url
     * @param imageView 	image view
     * @param listener      callback with after loading
     */
    public void loadImage(String imageUrl, ImageView imageView, int defImgResId, OnLoadCompleteListener listener) {

        // Validation runs first; a rejected request returns before the view is touched or any load
        // starts.
        final BitmapLoader helper = new BitmapLoader(mMemoryCache, mDiskLruCache,
                mNetConnector, mRequestExecutor, mHandler);
        if (!helper.tryLoad(imageUrl, imageView, listener)) {
            if (SuningLog.logEnabled) {
                SuningLog.w(TAG, "No need to load : " + (TextUtils.isEmpty(imageUrl) ? "" : imageUrl));
            }
            return;
        }

        // The cache lookup runs synchronously on the calling thread, before anything is queued.
        CachedBitmap cachedBitmap = helper.loadFromMemoryOrDisk(imageUrl, mCacheType);
		
		// Load in memory cache
        if (helper.showIfAvailable(imageUrl, imageView, listener, cachedBitmap)) {
			if (SuningLog.logEnabled) {
	            SuningLog.i(TAG, "Memory hit it : " + (TextUtils.isEmpty(imageUrl) ? "" : imageUrl));
	        }
			return;
		}
		
		// The placeholder is set only after a miss, so a hit never flashes the default image. It
		// is set before the async load, so the view stops showing its previous image while waiting
		// (unless defImgResId is -2).
		setImageResource(imageView, defImgResId);
		
        // Asynchronous; this method returns before the image arrives.
        helper.loadImage(imageUrl, imageView, listener, mCacheType);
    }

    /**
     * Load real view background
     * 
     * @param imageUrl
     * @param view
     */
    public void loadImageBackground(String imageUrl, View view) {
        loadImageBackground(imageUrl, view, -1);
    }

    /**
     * Load real view background
     * 
     * @param imageUrl
     * @param view
     * @param defImgResId The default image ID
     */
    public void loadImageBackground(String imageUrl, View view, int defImgResId) {
        loadImageBackground(imageUrl, view, defImgResId, null);
    }

    /**
     * Load real view background
     * 
     * @param imageUrl
     * @param view
     * @param defImgResId The default image ID
     */
    public void loadImageBackground(String imageUrl, View view, int defImgResId, OnLoadCompleteListener listener) {
        // Same validate, lookup, placeholder and load order as loadImage, but the image goes to
        // the view's background.
        final ImageViewResultLoader helper = new ImageViewResultLoader(mMemoryCache, mDiskLruCache,
                mNetConnector, mRequestExecutor, mHandler);
        if (!helper.shouldLoad(imageUrl, view, listener)) {
            if (SuningLog.logEnabled) {
                SuningLog.w(TAG, "No need to load : " + (TextUtils.isEmpty(imageUrl) ? "" : imageUrl));
            }
            return;
        }
        CachedBitmap cachedBitmap = helper.loadCached(imageUrl, mCacheType);
		if (helper.applyResult(imageUrl, view, listener, cachedBitmap)) {
			if (SuningLog.logEnabled) {
	            SuningLog.i(TAG, "Memory hit it : " + (TextUtils.isEmpty(imageUrl) ? "" : imageUrl));
	        }
			return;
		}		
		setImageBackgroundResource(view, defImgResId);
		helper.loadInto(imageUrl, view, listener, mCacheType);
    }

    /**
     * Load specified size.
     * 
     * @param imageUrl image url
     * @param view 	   real view
     * @param defImgResId The default image ID
     */
    public void loadDiskImageBackground(String imageUrl, View view, int defImgResId) {
        loadDiskImageBackground(imageUrl, view, -1, -1, defImgResId, null);
    }

    /**
     * Load specified size.
     * 
     * @param imageUrl image url
     * @param view 	   real view
     * @param listener callback
     * @param defImgResId The default image ID
     */
    public void loadDiskImageBackground(String imageUrl, View view, int defImgResId,
            OnLoadCompleteListener listener) {
        loadDiskImageBackground(imageUrl, view, -1, -1, defImgResId, listener);
    }

    /**
     * @param imageUrl	  image url
     * @param view 	      real view
     * @param reqWidth    expected width
     * @param reqHeight	  expected height
     * @param defImgResId The default image ID
     */
    public void loadDiskImageBackground(String imageUrl, View view, int reqWidth, int reqHeight,
            int defImgResId) {
        loadDiskImageBackground(imageUrl, view, reqWidth, reqHeight, defImgResId, null);
    }

    /**
     * @param imageUrl image url
     * @param view 	   real view
     * @param reqWidth expected width
     * @param reqHeight	  expected height
     * @param defImgResId The default image ID
     */
    public void loadDiskImageBackground(String imageUrl, View view, int reqWidth, int reqHeight,
            int defImgResId, OnLoadCompleteListener listener) {

        final SizedViewBitmapLoader helper = new SizedViewBitmapLoader(mMemoryCache, mDiskLruCache,
                mNetConnector, mRequestExecutor, mHandler);
        // The size is set before validation and lookup, so both see it. The overloads without a
        // size pass -1 for width and height unchanged.
        helper.setSize(reqWidth, reqHeight);
        if (!helper.shouldLoad(imageUrl, view, listener)) {
            if (SuningLog.logEnabled) {
                SuningLog.w(TAG, "No need to load : " + (TextUtils.isEmpty(imageUrl) ? "" : imageUrl));
            }
            return;
        }
        CachedBitmap cachedBitmap = helper.loadCached(imageUrl, mCacheType);
		
        if (helper.applyResult(imageUrl, view, listener, cachedBitmap)) {
			if (SuningLog.logEnabled) {
	            SuningLog.i(TAG, "Memory hit it : " + (TextUtils.isEmpty(imageUrl) ? "" : imageUrl));
	        }
   		return;
   	    }
		
		setImageBackgroundResource(view, defImgResId);
        helper.loadInto(imageUrl, view, listener, mCacheType);
    }

    /**
     * Load specified size.
     * 
     * @param imageUrl  image url
     * @param imageView real image view 
     * @param defImgResId The default image ID
     */
    public void loadDiskImage(String imageUrl, ImageView imageView, int defImgResId) {
        this.loadDiskImage(imageUrl, imageView, -1, -1, defImgResId, null);
    }

    /**
     * @param imageUrl	  image url
     * @param imageView   real image view 
     * @param listener    callback
     * @param defImgResId The default image ID
     */
    public void loadDiskImage(String imageUrl, ImageView imageView, int defImgResId,
            OnLoadCompleteListener listener) {
        this.loadDiskImage(imageUrl, imageView, -1, -1, defImgResId, listener);
    }

    /**
     * @param imageUrl    image url
     * @param imageView   real image view 
     * @param reqWidth    expected width
     * @param reqHeight	  expected height
     * @param defImgResId The default image ID
     */
    public void loadDiskImage(String imageUrl, ImageView imageView, int reqWidth, int reqHeight,
            int defImgResId) {
        this.loadDiskImage(imageUrl, imageView, reqWidth, reqHeight, defImgResId, null);
    }

    /**
     * 
     * @param imageUrl	  image url
     * @param imageView   real image view 
     * @param reqWidth    expected width
     * @param reqHeight	  expected height
     * @param defImgResId The default image ID
     */
    public void loadDiskImage(String imageUrl, ImageView imageView, int reqWidth, int reqHeight,
            int defImgResId, OnLoadCompleteListener listener) {
        ResizedBitmapLoader helper = new ResizedBitmapLoader(mMemoryCache, mDiskLruCache,
                mNetConnector, mRequestExecutor, mHandler);
        helper.setSize(reqWidth, reqHeight);
        if (!helper.tryLoad(imageUrl, imageView, listener)) {
            if (SuningLog.logEnabled) {
                SuningLog.w(TAG, "No need to load : " + (TextUtils.isEmpty(imageUrl) ? "" : imageUrl));
            }
            return;
        }
        CachedBitmap cachedBitmap = helper.loadFromMemoryOrDisk(imageUrl, mCacheType);
		if (helper.showIfAvailable(imageUrl, imageView, listener, cachedBitmap)) {
			if (SuningLog.logEnabled) {
                SuningLog.i(TAG, "Memory hit it : " + (TextUtils.isEmpty(imageUrl) ? "" : imageUrl));
            }
			return;
		}
		setImageResource(imageView, defImgResId);
        helper.loadImage(imageUrl, imageView, listener, mCacheType);
    }

    public void loadDiskImage(String imageUrl, OnLoadCompleteListener listener) {
        this.loadDiskImage(imageUrl, -1, -1, listener);
    }

    /**
     * Loads specificed size image.
     * 
     * @param imageUrl	  image url
     * @param reqWidth    expected width
     * @param reqHeight	  expected height
     * @param listener    callback
     */
    public void loadDiskImage(String imageUrl, int reqWidth, int reqHeight,
            OnLoadCompleteListener listener) {
        // No target view: null is passed, no placeholder is set, and only the listener receives
        // the result.
        SizedBitmapLoader helper = new SizedBitmapLoader(mMemoryCache, mDiskLruCache, mNetConnector,
                mRequestExecutor, mHandler);
        helper.setSize(reqWidth, reqHeight);
        if (!helper.validate(imageUrl, null, listener)) {
            if (SuningLog.logEnabled) {
                SuningLog.w(TAG, "No need to load : " + (TextUtils.isEmpty(imageUrl) ? "" : imageUrl));
            }
            return;
        }
        CachedBitmap cachedBitmap = helper.loadCached(imageUrl, mCacheType);
		if (helper.deliverCached(imageUrl, null, listener, cachedBitmap)) {
			if (SuningLog.logEnabled) {
                SuningLog.i(TAG, "Memory hit it : " + (TextUtils.isEmpty(imageUrl) ? "" : imageUrl));
            }
			return;
		}
        helper.loadAsync(imageUrl, null, listener, mCacheType);
    }

    public void loadImage(String imageUrl, OnLoadCompleteListener listener) {
        // Listener-only variant without a size; the flow matches the view-less loadDiskImage.
        BaseBitmapLoader helper = new BaseBitmapLoader(mMemoryCache, mDiskLruCache, mNetConnector,
                mRequestExecutor, mHandler);
        if (!helper.validate(imageUrl, null, listener)) {
            if (SuningLog.logEnabled) {
                SuningLog.w(TAG, "No need to load : " + (TextUtils.isEmpty(imageUrl) ? "" : imageUrl));
            }
            return;
        }
        CachedBitmap cachedBitmap = helper.loadCached(imageUrl, mCacheType);
		if (helper.deliverCached(imageUrl, null, listener, cachedBitmap)) {
			if (SuningLog.logEnabled) {
                SuningLog.i(TAG, "Memory hit it : " + (TextUtils.isEmpty(imageUrl) ? "" : imageUrl));
            }
			return;
		}
        helper.loadAsync(imageUrl, null, listener, mCacheType);
    }

    public void loadImageInCache(String imageUrl, OnLoadCompleteListener listener) {
        // Same flow as loadImage(String, OnLoadCompleteListener), but with BackgroundBitmapLoader.
        BackgroundBitmapLoader helper = new BackgroundBitmapLoader(mMemoryCache, mDiskLruCache,
                mNetConnector, mRequestExecutor, mHandler);
        if (!helper.validate(imageUrl, null, listener)) {
            if (SuningLog.logEnabled) {
                SuningLog.w(TAG, "No need to load : " + (TextUtils.isEmpty(imageUrl) ? "" : imageUrl));
            }
            return;
        }
        CachedBitmap cachedBitmap = helper.loadCached(imageUrl, mCacheType);
		if (helper.deliverCached(imageUrl, null, listener, cachedBitmap)) {
			if (SuningLog.logEnabled) {
                SuningLog.i(TAG, "Memory hit it : " + (TextUtils.isEmpty(imageUrl) ? "" : imageUrl));
            }
			return;
		}
        helper.loadAsync(imageUrl, null, listener, mCacheType);
    }

    /**
     * @param imageUrl  image url
     * @param imageView 
     */
    public void loadGifImage(String imageUrl, ImageView imageView) {
        loadGifImage(imageUrl, imageView, -1);
    }

    /**
     * @param imageUrl    image url
     * @param imageView   real image view
     * @param defImgResId The default image ID
     */
    public void loadGifImage(String imageUrl, ImageView imageView, int defImgResId) {
        loadGifImage(imageUrl, imageView, defImgResId, null);
    }

    /**
     * @param imageUrl    image url
     * @param imageView   real image view
     * @param defImgResId The default image ID
     * @param listener    callback
     */
    public void loadGifImage(String imageUrl, ImageView imageView, int defImgResId,
            OnGifLoadCompleteListener listener) {
        // GIF requests skip the synchronous cache lookup. After validation the placeholder is
        // always set and the load is always asynchronous.
        GifFileLoader helper = new GifFileLoader(mMemoryCache, mDiskLruCache, mNetConnector,
                mRequestExecutor, mHandler);
        if (!helper.tryLoad(imageUrl, imageView, listener)) {
            if (SuningLog.logEnabled) {
                SuningLog.w(TAG, "No need to load : " + (TextUtils.isEmpty(imageUrl) ? "" : imageUrl));
            }
            return;
        }
        
        setImageResource(imageView, defImgResId);
        
        helper.loadGifFromFile(imageUrl, imageView, listener, mCacheType);
    }

    public void loadGifImageBackground(String imageUrl, View v) {
        loadGifImageBackground(imageUrl, v, -1);
    }

    public void loadGifImageBackground(String imageUrl, View v, int defImgResId) {
        loadGifImageBackground(imageUrl, v, defImgResId, null);
    }

    public void loadGifImageBackground(String imageUrl, View v, int defImgResId,
            OnGifLoadCompleteListener listener) {
        FileGifViewLoader helper = new FileGifViewLoader(mMemoryCache, mDiskLruCache, mNetConnector,
                mRequestExecutor, mHandler);
        if (!helper.shouldLoad(imageUrl, v, listener)) {
            if (SuningLog.logEnabled) {
                SuningLog.w(TAG, "No need to load : " + (TextUtils.isEmpty(imageUrl) ? "" : imageUrl));
            }
            return;
        }
        
        setImageBackgroundResource(v, defImgResId);
        
        helper.loadGif(imageUrl, v, listener, mCacheType);

    }

    public void loadDrawableGifImage(int resId, ImageView imageView) {
        GifResultLoader helper = new GifResultLoader(mMemoryCache, mDiskLruCache, mNetConnector,
                mRequestExecutor, mHandler);
        // The resource id is turned into a url string so it can go through the same url-based
        // validation and loader.
        if (!helper.tryLoad(LoadUtil.resIdToUrl(resId), imageView, null)) {
            if (SuningLog.logEnabled) {
                SuningLog.w(TAG, "No need to load : " + resId);
            }
            return;
        }
        // -1: the view is cleared, because resource GIFs take no placeholder.
        setImageResource(imageView, -1);
        helper.loadGif(LoadUtil.resIdToUrl(resId), imageView, null, mCacheType);
    }

    public void loadDrawableGifImageBackground(int resId, View v) {
        MemoryGifViewLoader helper = new MemoryGifViewLoader(mMemoryCache, mDiskLruCache, mNetConnector,
                mRequestExecutor, mHandler);
        if (!helper.shouldLoad(LoadUtil.resIdToUrl(resId), v, null)) {
            if (SuningLog.logEnabled) {
                SuningLog.w(TAG, "No need to load : " + resId);
            }
            return;
        }
        setImageBackgroundResource(v, -1);
        helper.loadGif(LoadUtil.resIdToUrl(resId), v, null, mCacheType);
    }

    @Deprecated
    public void loadGifImage(String url, OnGifLoadCompleteListener listener) {
        // No view and no placeholder; only the listener sees the result.
        GifLoader helper = new GifLoader(mMemoryCache, mDiskLruCache, mNetConnector,
                mRequestExecutor, mHandler);
        if (!helper.isValidRequest(url, null, listener)) {
            if (SuningLog.logEnabled) {
                SuningLog.w(TAG, "No need to load : " + (TextUtils.isEmpty(url) ? "" : url));
            }
            return;
        }
        helper.loadGif(url, null, listener, mCacheType);
    }

    public void loadDMGifImage(String url, ImageView imageView, int defImgResId,
            OnGifLoadCompleteListener listener) {
        GifFileLoader helper = new GifFileLoader(mMemoryCache, mDiskLruCache, mNetConnector,
                mRequestExecutor, mHandler);
        // Unlike the other entry points, a rejected request still calls the listener here. It
        // passes the view's current drawable, or null if there is none.
        if (!helper.tryLoad(url, imageView, listener)) {
            if (SuningLog.logEnabled) {
                SuningLog.w(TAG, "No need to load : " + (TextUtils.isEmpty(url) ? "" : url));
            }
            if (listener != null) {
                listener.onGifLoadComplete(url, imageView != null ? imageView
                        .getDrawable() : null);
            }
            return;
        }
        setImageResource(imageView, defImgResId);
        helper.loadGifFromFile(url, imageView, listener, mCacheType);
    }

    public void loadHwImage(String imageUrl, ImageView imageView, int defImgResId, OnLoadCompleteListener listener) {
        // Same sequence as loadImage, with SrBitmapLoader doing the validation, lookup and
        // loading.
        final SrBitmapLoader helper = new SrBitmapLoader(mMemoryCache, mDiskLruCache, mNetConnector,
                mRequestExecutor, mHandler);
        if (!helper.tryLoad(imageUrl, imageView, listener)) {
            if (SuningLog.logEnabled) {
                SuningLog.w(TAG, "No need to load : "
                        + (TextUtils.isEmpty(imageUrl) ? "" : imageUrl));
            }
            return;
        }

        CachedBitmap cachedBitmap = helper.loadFromMemoryOrDisk(imageUrl, mCacheType);

        // Load in memory cache
        if (helper.showIfAvailable(imageUrl, imageView, listener, cachedBitmap)) {
            if (SuningLog.logEnabled) {
                SuningLog.i(TAG, "Memory hit it : " + (TextUtils.isEmpty(imageUrl) ? "" : imageUrl));
            }
            return;
        }

        setImageResource(imageView, defImgResId);

        helper.loadImage(imageUrl, imageView, listener, mCacheType);
    }

    /**
     * Sets specified resource.
     * 
     * @param view	    target
     * @param resourceId If the value is greater than 0, the image from
     *                   resource id set to ImagView. If the value is -2,
     *                   the current image is kept. Otherwise
     *                   remove the drawable set to ImageView.
     */
    private static void setImageResource(ImageView view, int resourceId) {
        if (view == null) {
            return;
        }
        // OutOfMemoryError from the resource is only logged, so a failed placeholder never stops
        // the load that follows it.
        try {
            if (resourceId > 0) {
                view.setImageResource(resourceId);
            } else if (resourceId != -2) {
                view.setImageDrawable(null);
            }
        } catch (OutOfMemoryError e) {
            if (SuningLog.logEnabled) {
                SuningLog.e(TAG, e);
            }
        }
    }
    
    /**
     * Sets specified image or resource to background of view.
     * 
     * @param view     target
     * @param resourceId If the resource id greater than 0, specifed id set to
     *                  target. If the value is -2, the current background is
     *                  kept. Otherwise remove the background.
     */
    private static void setImageBackgroundResource(View view, int resourceId) {
        if (view == null) {
            return;
        }
        // Also catches Resources.NotFoundException for an unknown id. Either failure is only
        // logged, and the caller goes on to load.
        try {
            if (resourceId > 0) {
                view.setBackgroundResource(resourceId);
            } else if (resourceId == -2) {
                ;
            } else {
                view.setBackgroundDrawable(null);
            }
        } catch (Resources.NotFoundException e) {
            if (SuningLog.logEnabled) {
                SuningLog.e(TAG, e);
            }
        } catch (OutOfMemoryError e) {
            if (SuningLog.logEnabled) {
                SuningLog.e(TAG, e);
            }
        }
    }

    /**
     * Remove image from memory cache.
     * 
     * @param url image url to remove
     */
    public void removeFromMemory(String url) {
        // Skipped for null or empty urls and when the current type is ONLY_SDCARD. The type in
        // effect now decides this, not the one used when the image was loaded.
        if(!TextUtils.isEmpty(url) && mCacheType != CacheType.ONLY_SDCARD){
            mMemoryCache.remove(url);
         }
    }
    
    /**
     * Clear memory cache
     */
    public void clearMemoryCache(){
        mMemoryCache.clear();
    }

    /**
     * Remove image from file cache.
     * 
     * @param url image url to remove.
     */
    public void removeFromSDCard(String url) {
        // Not gated by cache type, unlike removeFromMemory.
        mDiskLruCache.remove(url);
    }

    /**
     * Remove image from memory and file cache
     * 
     * @param url
     */
    public void remove(String url) {
        // Memory first, then disk; each step applies its own checks.
        removeFromMemory(url);
        removeFromSDCard(url);
    }

    public Bitmap getBitmapFromDiskCache(String imageUrl) {
        // With ONLY_MEMORY the disk cache is not consulted, and null is returned even if a file
        // exists from an earlier mode.
        if (mCacheType == CacheType.ONLY_MEMORY) {
            return null;
        }
        return mDiskLruCache.getBitmap(imageUrl);
    }

    public byte[] getGifDataFromDiskCache(String imageUrl) {
        if (mCacheType == CacheType.ONLY_MEMORY) {
            return null;
        }
        return mDiskLruCache.getBytes(imageUrl);
    }

    public Bitmap getBitmapFromDiskCache(String imageUrl, int reqWidth, int reqHeight) {
        if (mCacheType == CacheType.ONLY_MEMORY) {
            return null;
        }
        return mDiskLruCache.getBitmap(imageUrl, reqWidth, reqHeight);
    }

    public void destory() {
        // Drops callbacks already posted to the handler.
        mHandler.removeCallbacksAndMessages(null);

        // shutdown() lets queued tasks finish but refuses new ones, so this instance cannot start
        // further loads. Results those tasks post after this point are not removed.
        mRequestExecutor.shutdown();
        // The memory cache is released last, once no new work can be queued.
        mMemoryCache.release();
    }
}
