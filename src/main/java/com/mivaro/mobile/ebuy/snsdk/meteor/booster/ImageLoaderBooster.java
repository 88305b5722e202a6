/*
 * Adapts the ImageLoader cache to the Booster interface. Each load cleans the URL with
 * LoadUtil.httpFilter and routes it by kind (GIF, local file or network) and by target to the
 * matching ImageLoader method: an ImageView gets the image as its content, any other View as its
 * background, and a call with no view only loads. Completion callbacks are wrapped into ImageInfo
 * objects and passed to the caller's LoadListener. The isDestroyed flag, set by onDestroy and
 * cleared by onStart, makes every load method return without work; view-based calls show the
 * placeholder for an empty URL instead of loading.
 */
package com.mivaro.mobile.ebuy.snsdk.meteor.booster;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.mivaro.mobile.ebuy.snsdk.cache.ImageLoadedParams;
import com.mivaro.mobile.ebuy.snsdk.cache.ImageLoader;
import com.mivaro.mobile.ebuy.snsdk.meteor.Booster;
import com.mivaro.mobile.ebuy.snsdk.meteor.options.LoadOptions;
import com.mivaro.mobile.ebuy.snsdk.meteor.source.ImageInfo;
import com.mivaro.mobile.ebuy.snsdk.meteor.source.LoadListener;
import com.mivaro.mobile.ebuy.snsdk.meteor.utils.HwImgSrManager;
import com.mivaro.mobile.ebuy.snsdk.meteor.utils.LoadUtil;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

/**
 * 基于ImageLoader图片框架的实现
 */
public class ImageLoaderBooster implements Booster {
    /**
     * Single loader built from the constructor's context. Every load goes through it, and
     * onDestroy calls its destory method.
     */
    private ImageLoader imageLoader;
    /**
     * Placeholder for the overloads that take none; the constructor always replaces the initial
     * -1. It follows setPlaceholder's rules: a positive id is shown, -2 keeps the current image,
     * and any other value clears the view.
     */
    private int defaultPlaceHolderResId = -1;
    /**
     * Checked at the start of each load method; only onStart and onDestroy write it.
     */
    private boolean isDestroyed;

    public ImageLoaderBooster(Context context, int placeHolder) {
        imageLoader = new ImageLoader(context);
        this.defaultPlaceHolderResId = placeHolder;
    }

    @Override
    public void loadImage(String url, final View view) {
        loadImage(url, view, defaultPlaceHolderResId);
    }

    @Override
    public void loadImage(String url, final View view, int placeholder) {
        loadImage(url, view, placeholder, null);
    }

    @Override
    public void loadImage(final String url, final View view, final LoadListener listener) {
        loadImage(url, view, defaultPlaceHolderResId, listener);
    }

    /**
     * Central view-based load that the shorter overloads delegate to. A null view is ignored, and
     * an empty or null URL only applies the placeholder and never reaches the loader. The listener
     * may be null: loading still happens, but no result is reported.
     */
    @Override
    public void loadImage(final String url, final View view, final int placeholder, final LoadListener listener) {
        if (isDestroyed || view == null) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            setPlaceholder(view, placeholder);
            return;
        }
        // The filtered URL, not the raw one, is used both for the type checks and for the load
        // itself.
        String httpCheckUrl = LoadUtil.httpFilter(url);
        if (LoadUtil.isGif(httpCheckUrl)) {
            // GIF results arrive as a Drawable, so ImageInfo is built from it; the reported view
            // is the one captured from the caller, not one passed back by the loader.
            ImageLoader.OnGifLoadCompleteListener completeListener = new ImageLoader.OnGifLoadCompleteListener() {
                @Override
                public void onGifLoadComplete(String url, Drawable gifDrawable) {
                    if (listener != null) {
                        listener.onLoadCompleted(view, new ImageInfo(gifDrawable));
                    }
                }
            };
            if (view instanceof ImageView) {
                imageLoader.loadGifImage(httpCheckUrl, (ImageView) view, placeholder, completeListener);
            } else {
                imageLoader.loadGifImageBackground(httpCheckUrl, view, placeholder, completeListener);
            }
        } else {
            // Bitmap results use the view passed back by ImageLoader. When that view exists, its
            // Resources are given to ImageInfo together with the bitmap.
            ImageLoader.OnLoadCompleteListener completeListener = new ImageLoader.OnLoadCompleteListener() {
                @Override
                public void onLoadComplete(Bitmap bitmap, View view, String url, ImageLoadedParams param) {
                    if (listener != null) {
                        listener.onLoadCompleted(view, new ImageInfo(view != null ? view.getResources() : null, bitmap));
                    }
                }
            };
            // Local file paths go to the disk loaders, and anything else is treated as a network
            // URL. In both cases an ImageView gets the image as its content, and any other View
            // gets it as its background.
            if (LoadUtil.isFile(httpCheckUrl)) {
                if (view instanceof ImageView) {
                    imageLoader.loadDiskImage(httpCheckUrl, (ImageView) view, placeholder, completeListener);
                } else {
                    imageLoader.loadDiskImageBackground(httpCheckUrl, view, placeholder, completeListener);
                }
            } else if (view instanceof ImageView) {
                imageLoader.loadImage(httpCheckUrl, (ImageView) view, placeholder, completeListener);
            } else {
                imageLoader.loadImageBackground(httpCheckUrl, view, placeholder, completeListener);
            }
        }

    }

    /**
     * Viewless load: nothing is shown, and the result only reaches the listener. An empty URL
     * returns silently here because there is no view to take a placeholder.
     */
    @Override
    public void loadImage(String url, final LoadListener listener) {
        if (isDestroyed || TextUtils.isEmpty(url)) {
            return;
        }
        String httpCheckUrl = LoadUtil.httpFilter(url);
        if (LoadUtil.isGif(httpCheckUrl)) {
            ImageLoader.OnGifLoadCompleteListener completeListener = new ImageLoader.OnGifLoadCompleteListener() {
                @Override
                public void onGifLoadComplete(String url, Drawable gifDrawable) {
                    if (listener != null) {
                        // A GIF loaded this way has no target view, so null is reported as the
                        // view.
                        listener.onLoadCompleted(null, new ImageInfo(gifDrawable));
                    }
                }
            };
            imageLoader.loadGifImage(httpCheckUrl, completeListener);
        } else {
            ImageLoader.OnLoadCompleteListener completeListener = new ImageLoader.OnLoadCompleteListener() {
                @Override
                public void onLoadComplete(Bitmap bitmap, View view, String url, ImageLoadedParams param) {
                    if (listener != null) {
                        listener.onLoadCompleted(view, new ImageInfo(view != null ? view.getResources() : null, bitmap));
                    }
                }
            };
            if (LoadUtil.isFile(httpCheckUrl)) {
                imageLoader.loadDiskImage(httpCheckUrl, completeListener);
            } else {
                imageLoader.loadImage(httpCheckUrl, completeListener);
            }
        }
    }

    /**
     * Placeholder rule used for empty URLs. For example, placeholder 0 or the default -1 clears an
     * ImageView's drawable or a plain View's background, while a positive resource id is set as
     * the image or background.
     */
    private static void setPlaceholder(View view, int placeholder) {
        if (view == null) {
            return;
        }
        try {
            // -2: leave whatever is currently shown untouched
            if (view instanceof ImageView) {
                if (placeholder > 0) {
                    ((ImageView) view).setImageResource(placeholder);
                } else if (placeholder != -2) {
                    ((ImageView) view).setImageDrawable(null);
                }
            } else {
                if (placeholder > 0) {
                    view.setBackgroundResource(placeholder);
                } else if (placeholder != -2) {
                    view.setBackgroundDrawable(null);
                }
            }
        } catch (OutOfMemoryError e) {
            // Setting a large placeholder resource can run out of memory. The error is caught, so
            // an empty URL does not crash the caller, and it is logged only when logging is on.
            if (SuningLog.logEnabled) {
                SuningLog.e("ImageLoaderBooster", e);
            }
        }
    }


    /**
     * Plays a GIF from a drawable resource id; no placeholder or listener is involved.
     */
    @Override
    public void loadGifImage(int id, View container) {
        if (isDestroyed || container == null) {
            return;
        }
        if (container instanceof ImageView) {
            imageLoader.loadDrawableGifImage(id, (ImageView) container);
        } else {
            imageLoader.loadDrawableGifImageBackground(id, container);
        }

    }

    /**
     * When HwImgSrManager reports support and the target is an ImageView, the raw, unfiltered URL
     * goes to ImageLoader.loadHwImage with no listener. Otherwise, including any non-ImageView
     * target, it falls back to the three-argument loadImage with the same placeholder.
     */
    @Override
    public void loadHwImage(String url, View imageView, int placeholder) {
        if (isDestroyed || imageView == null) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            setPlaceholder(imageView, placeholder);
            return;
        }
        if (HwImgSrManager.getInstance().isSupportHwImgSr()) {
            if (imageView instanceof ImageView) {
                imageLoader.loadHwImage(url, (ImageView) imageView, placeholder, null);
            } else {
                loadImage(url, imageView, placeholder);
            }
        } else {
            loadImage(url, imageView, placeholder);

        }

    }

    /**
     * Only resets the flag so loads are accepted again; the same imageLoader instance keeps being
     * used.
     */
    @Override
    public void onStart() {
        isDestroyed = false;
    }

    @Override
    public void onStop() {

    }

    /**
     * The flag is set before the loader is torn down, so later load calls return early instead of
     * reaching it.
     */
    @Override
    public void onDestroy() {
        isDestroyed = true;
        imageLoader.destory();
    }

    /**
     * Options-driven load. A null options object is ignored, an empty URL applies the options'
     * placeholder to its view, and a call with neither a view nor a callback does nothing more.
     * With a view, a replacement URL allows one fallback load; without a view, the load only
     * reports through the listener.
     */
    @Override
    public void loadImage(String url, LoadOptions loadOptions) {
        if (isDestroyed || loadOptions == null) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            setPlaceholder(loadOptions.getView(), loadOptions.getPlaceholderResId());
            return;
        }
        String httpCheckUrl = LoadUtil.httpFilter(url);
        if (loadOptions.getView() == null && loadOptions.getCallback() == null) {
            return;
        }
        if (loadOptions.getView() != null) {
            // Without a replacement URL, file paths use the sized disk loaders, so the options'
            // output width and height apply. Network URLs go through the four-argument loadImage,
            // which takes no size.
            if (TextUtils.isEmpty(loadOptions.getReplaceUrl())) {
                final LoadOptions options = loadOptions;
                View view = options.getView();
                int placeholder = options.getPlaceholderResId();
                if (LoadUtil.isFile(httpCheckUrl)) {
                    ImageLoader.OnLoadCompleteListener loadCompleteListener = new ImageLoader.OnLoadCompleteListener() {
                        @Override
                        public void onLoadComplete(Bitmap bitmap, View view, String url, ImageLoadedParams param) {
                            if (options.getCallback() != null) {
                                options.getCallback().onLoadCompleted(view, new ImageInfo(view != null ? view.getResources() : null, bitmap));
                            }
                        }
                    };
                    if (view instanceof ImageView) {
                        imageLoader.loadDiskImage(httpCheckUrl, (ImageView) view, options.getOutputWidth(), options.getOutputHeight(), placeholder, loadCompleteListener);
                    } else {
                        imageLoader.loadDiskImageBackground(httpCheckUrl, view, options.getOutputWidth(), options.getOutputHeight(), placeholder, loadCompleteListener);
                    }

                } else {
                    loadImage(httpCheckUrl, view, placeholder, options.getCallback());
                }
            } else {
                // With a replacement URL, the first load reports to this wrapper instead of the
                // caller's callback, so a failure can be retried before the callback hears of it.
                final LoadOptions options = loadOptions;
                loadImage(httpCheckUrl, loadOptions.getView(), loadOptions.getPlaceholderResId(), new LoadListener() {
                    @Override
                    public void onLoadCompleted(View view, ImageInfo info) {
                        // If the booster was destroyed while the load ran, the result is dropped
                        // and no retry starts.
                        if (isDestroyed) {
                            return;
                        }
                        if (info.isLoadSuccess()) {
                            if (options.getCallback() != null) {
                                options.getCallback().onLoadCompleted(view, info);
                            }
                        } else {
                            // The replacement URL is read first, then replaceWith("") is applied
                            // before the retry. If getReplaceUrl then reports empty, the retry
                            // takes the no-fallback branch, so it cannot loop, and a failed retry
                            // reaches the callback directly.
                            String replaceUrl = options.getReplaceUrl();
                            options.replaceWith("");
                            loadImage(replaceUrl, options);
                        }
                    }
                });
            }
        } else {
            // Viewless path. A null or failed result triggers one load of the replacement URL
            // through the listener-only overload, which reports straight to the callback, so there
            // is no second fallback. Without a replacement URL, the failure itself is passed on.
            final LoadOptions options = loadOptions;
            loadImage(httpCheckUrl, new LoadListener() {
                @Override
                public void onLoadCompleted(View view, ImageInfo img) {
                    if (img == null || !img.isLoadSuccess()) {
                        if (!TextUtils.isEmpty(options.getReplaceUrl())) {
                            loadImage(options.getReplaceUrl(), options.getCallback());
                        } else if (options.getCallback() != null) {
                            options.getCallback().onLoadCompleted(view, img);
                        }
                    } else {
                        if (options.getCallback() != null) {
                            options.getCallback().onLoadCompleted(view, img);
                        }
                    }
                }
            });
        }
    }

}
