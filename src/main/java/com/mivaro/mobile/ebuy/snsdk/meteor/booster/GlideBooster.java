/*
 * Turns URL strings or drawable ids into Glide requests. Each URL load filters the string with
 * LoadUtil.httpFilter, uses LoadUtil.isGif to choose GIF decoding or plain drawable or bitmap
 * decoding, passes local files as plain strings and wraps others in MeteorGlideUrl. It then hands
 * the request to a custom target that gets the shared handler and an optional LoadListener. A
 * shared isDestroyed flag, raised by onDestroy and cleared by onStart, makes every load return
 * early, and the fallback listeners in the options load check it again before retrying.
 */
package com.mivaro.mobile.ebuy.snsdk.meteor.booster;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestOptions;
import com.mivaro.mobile.ebuy.snsdk.meteor.Booster;
import com.mivaro.mobile.ebuy.snsdk.meteor.model.MeteorGlideUrl;
import com.mivaro.mobile.ebuy.snsdk.meteor.options.LoadOptions;
import com.mivaro.mobile.ebuy.snsdk.meteor.source.ImageInfo;
import com.mivaro.mobile.ebuy.snsdk.meteor.source.LoadListener;
import com.mivaro.mobile.ebuy.snsdk.meteor.target.BitmapTarget;
import com.mivaro.mobile.ebuy.snsdk.meteor.target.DrawableTarget;
import com.mivaro.mobile.ebuy.snsdk.meteor.target.DrawableViewTarget;
import com.mivaro.mobile.ebuy.snsdk.meteor.target.GifDrawableTarget;
import com.mivaro.mobile.ebuy.snsdk.meteor.target.ViewDrawableTarget;
import com.mivaro.mobile.ebuy.snsdk.meteor.utils.LoadUtil;

/**
 * 图片加载的Booster实现类
 */
public class GlideBooster implements Booster {
    /**
     * Starts false; written only by onStart and onDestroy, and read at the top of every load and
     * inside the fallback listeners.
     */
    private boolean isDestroyed;
    private RequestManager requestManager;
    /**
     * Used only to resolve placeholder resources; when null, placeholders resolve to null.
     */
    private Context mContext;
    /**
     * Passed unchanged into every target created here.
     */
    private Handler mHandler;
    /**
     * Used by the overloads that take no resource id and by loadGifImage; values of zero or below
     * mean no placeholder is set.
     */
    private int defaultPlaceHolderResId = -1;

    public GlideBooster(Context context, RequestManager requestManager, Handler mainHandler, int defaultPlaceHolderResId) {
        mContext = context;
        this.requestManager = requestManager;
        this.mHandler = mainHandler;
        this.defaultPlaceHolderResId = defaultPlaceHolderResId;
    }

    /**
     * Default placeholder, resolved through the application context.
     */
    @Override
    public void loadImage(String urlStr, View imageView) {
        loadImage(urlStr, imageView, defaultPlaceHolderResId, true);
    }

    /**
     * Caller's placeholder, resolved through mContext itself rather than its application context.
     */
    @Override
    public void loadImage(String urlStr, View imageView, int placeHolderResId) {
        loadImage(urlStr, imageView, placeHolderResId, false);
    }

    /**
     * Core of the view overloads without a listener. It does nothing when destroyed, when the URL
     * is null or empty, or when the view is null. The flag only picks which Context resolves the
     * placeholder, and the same drawable serves as placeholder and error image, so a failed load
     * keeps showing the loading image.
     */
    private void loadImage(String urlStr, View imageView, int placeHolderResId, boolean shouldUseApplicationContext) {
        if (isDestroyed) {
            return;
        }

        if (TextUtils.isEmpty(urlStr) || (imageView == null)) {
            return;
        }
        // isGif and isFile below both test the filtered string, not the caller's original.
        urlStr = LoadUtil.httpFilter(urlStr); //URI过滤
        Object model = urlStr;
        if (LoadUtil.isGif(urlStr)) {
            // GIFs are requested as Drawable but decoded only as GifDrawable, so the target
            // receives an animated drawable.
            RequestBuilder requestBuilder = requestManager.as(Drawable.class);
            RequestOptions requestOptions = RequestOptions.decodeTypeOf(GifDrawable.class);

            // Ids of zero or below, including the default -1, skip both placeholder and error
            // drawables.
            if (placeHolderResId > 0) { //加载中图片
                if (shouldUseApplicationContext) {
                    Drawable placeholderDrawable = getApplicationDrawable(placeHolderResId);
                    requestOptions.placeholder(placeholderDrawable);
                    requestOptions.error(placeholderDrawable);
                } else {
                    Drawable placeholderDrawable = getDrawable(placeHolderResId);
                    requestOptions.placeholder(placeholderDrawable);
                    requestOptions.error(placeholderDrawable);
                }
            }

            // Integer.MIN_VALUE equals Glide's Target.SIZE_ORIGINAL, so the image is decoded at
            // its source size, not the view's size.
            requestOptions.override(Integer.MIN_VALUE, Integer.MIN_VALUE);
            requestBuilder.apply(requestOptions);
            // Local file paths go to Glide as plain strings; anything else is wrapped in
            // MeteorGlideUrl.
            if (LoadUtil.isFile(urlStr)) {
                model = urlStr;
            } else {
                model = MeteorGlideUrl.build(urlStr);
            }
            DrawableViewTarget drawableViewTarget =
                    new DrawableViewTarget(imageView, mHandler);
            requestBuilder
                    .load(model)
                    .into(drawableViewTarget);
        } else {
            // Same steps as the GIF branch, but without a forced decode type and with
            // ViewDrawableTarget instead of DrawableViewTarget.
            RequestBuilder<Drawable> requestBuilder = requestManager.asDrawable();
            RequestOptions requestOptions = new RequestOptions();
            if (placeHolderResId > 0) { //加载中图片
                if (shouldUseApplicationContext) {
                    Drawable placeholderDrawable = getApplicationDrawable(placeHolderResId);
                    requestOptions.placeholder(placeholderDrawable);
                    requestOptions.error(placeholderDrawable);
                } else {
                    Drawable placeholderDrawable = getDrawable(placeHolderResId);
                    requestOptions.placeholder(placeholderDrawable);
                    requestOptions.error(placeholderDrawable);
                }
            }

            requestOptions.override(Integer.MIN_VALUE, Integer.MIN_VALUE);
            requestBuilder.apply(requestOptions);
            if (LoadUtil.isFile(urlStr)) {
                model = urlStr;
            } else {
                model = MeteorGlideUrl.build(urlStr);
            }
            ViewDrawableTarget viewDrawableTarget =
                    new ViewDrawableTarget(imageView, mHandler);
            requestBuilder
                    .load(model)
                    .into(viewDrawableTarget);
        }
    }


    /**
     * Default placeholder via the application context, with results reported to the listener.
     */
    @Override
    public void loadImage(String urlStr, View imageView, LoadListener listener) {
        loadImage(urlStr, imageView, defaultPlaceHolderResId, listener, true);
    }

    @Override
    public void loadImage(String urlStr, View imageView, int placeHolderResId, LoadListener listener) {
        loadImage(urlStr, imageView, placeHolderResId, listener, false);
    }

    /**
     * Same flow as the core without a listener, except that the listener is set on the target,
     * which reports results. The early returns never call the listener, so a null view or empty
     * URL gives no callback.
     */
    private void loadImage(String urlStr, View imageView, int placeHolderResId, LoadListener listener, boolean shouldUseApplicationContext) {
        if (isDestroyed) {
            return;
        }

        if (TextUtils.isEmpty(urlStr) || (imageView == null)) {
            return;
        }
        urlStr = LoadUtil.httpFilter(urlStr); //URI过滤
        Object model = urlStr;
        if (LoadUtil.isGif(urlStr)) {
            RequestBuilder requestBuilder = requestManager.as(Drawable.class);
            RequestOptions requestOptions = RequestOptions.decodeTypeOf(GifDrawable.class);

            if (placeHolderResId > 0) { //加载中图片
                if (shouldUseApplicationContext) {
                    Drawable placeholderDrawable = getApplicationDrawable(placeHolderResId);
                    requestOptions.placeholder(placeholderDrawable);
                    requestOptions.error(placeholderDrawable);
                } else {
                    Drawable placeholderDrawable = getDrawable(placeHolderResId);
                    requestOptions.placeholder(placeholderDrawable);
                    requestOptions.error(placeholderDrawable);
                }

            }

            requestOptions.override(Integer.MIN_VALUE, Integer.MIN_VALUE);
            requestBuilder.apply(requestOptions);
            if (LoadUtil.isFile(urlStr)) {
                model = urlStr;
            } else {
                model = MeteorGlideUrl.build(urlStr);
            }
            DrawableViewTarget drawableViewTarget =
                    new DrawableViewTarget(imageView, mHandler);
            // Set before into(), because into() starts the request and the target may report as
            // soon as it does.
            drawableViewTarget.setLoadListener(listener);
            requestBuilder
                    .load(model)
                    .into(drawableViewTarget);
        } else {
            RequestBuilder<Drawable> requestBuilder = requestManager.asDrawable();
            RequestOptions requestOptions = new RequestOptions();
            if (placeHolderResId > 0) { //加载中图片
                if (shouldUseApplicationContext) {
                    Drawable placeholderDrawable = getApplicationDrawable(placeHolderResId);
                    requestOptions.placeholder(placeholderDrawable);
                    requestOptions.error(placeholderDrawable);
                } else {
                    Drawable placeholderDrawable = getDrawable(placeHolderResId);
                    requestOptions.placeholder(placeholderDrawable);
                    requestOptions.error(placeholderDrawable);
                }

            }

            requestOptions.override(Integer.MIN_VALUE, Integer.MIN_VALUE);
            requestBuilder.apply(requestOptions);
            if (LoadUtil.isFile(urlStr)) {
                model = urlStr;
            } else {
                model = MeteorGlideUrl.build(urlStr);
            }
            ViewDrawableTarget viewDrawableTarget =
                    new ViewDrawableTarget(imageView, mHandler);
            // A null listener is passed through as is; the target decides what to do with it.
            viewDrawableTarget.setLoadListener(listener);
            requestBuilder
                    .load(model)
                    .into(viewDrawableTarget);
        }
    }

    /**
     * Callback-only load with no view and no placeholder. It returns early only when destroyed or
     * when the URL is empty, and the listener is the only way to get the result.
     */
    @Override
    public void loadImage(String urlStr, LoadListener listener) {
        if (isDestroyed) {
            return;
        }

        if (TextUtils.isEmpty(urlStr)) {
            return;
        }
        urlStr = LoadUtil.httpFilter(urlStr); //URI过滤
        Object model = urlStr;
        if (LoadUtil.isGif(urlStr)) {
            // Unlike the other GIF paths, no GifDrawable decode type is forced; a plain drawable
            // request feeds GifDrawableTarget.
            RequestBuilder requestBuilder = requestManager.asDrawable();
            GifDrawableTarget drawableViewTarget =
                    new GifDrawableTarget(mHandler);
            drawableViewTarget.setLoadListener(listener);
            requestBuilder.apply(new RequestOptions().override(Integer.MIN_VALUE, Integer.MIN_VALUE));

            if (LoadUtil.isFile(urlStr)) {
                model = urlStr;
            } else {
                model = MeteorGlideUrl.build(urlStr);
            }

            requestBuilder
                    .load(model)
                    .into(drawableViewTarget);
        } else {
            // Non-GIF images arrive as a Bitmap through BitmapTarget rather than as a Drawable.
            RequestBuilder<Bitmap> requestBuilder = requestManager.asBitmap();
            BitmapTarget bitmapTarget =
                    new BitmapTarget(mHandler);
            bitmapTarget.setLoadListener(listener);
            requestBuilder.apply(new RequestOptions().override(Integer.MIN_VALUE, Integer.MIN_VALUE));

            if (LoadUtil.isFile(urlStr)) {
                model = urlStr;
            } else {
                model = MeteorGlideUrl.build(urlStr);
            }

            requestBuilder
                    .load(model)
                    .into(bitmapTarget);
        }
    }

    /**
     * Fullest overload: reads size, memory-cache flag, placeholder, target view, callback and an
     * optional replacement URL from LoadOptions. It returns without action when destroyed, when
     * the URL is empty, when options are null, or when options have neither a view nor a callback.
     * Here placeholders always resolve through mContext, never the application context.
     */
    @Override
    public void loadImage(final String urlStr, final LoadOptions loadOptions) {
        if (isDestroyed) {
            return;
        }
        if (TextUtils.isEmpty(urlStr) || loadOptions == null) {
            return;
        }
        // The parameter is final, so the filtered string goes into a new local.
        String urlString = LoadUtil.httpFilter(urlStr);
        Object model = urlString;
        // With neither a view nor a callback the result could reach nobody, so no request is
        // built.
        if (loadOptions.getView()==null && loadOptions.getCallback()==null) {
            return;
        }
        if (LoadUtil.isGif(urlString)) {
            RequestBuilder requestBuilder = requestManager.as(Drawable.class);
            RequestOptions requestOptions = RequestOptions.decodeTypeOf(GifDrawable.class);

            requestOptions.skipMemoryCache(loadOptions.isSkipMemoryCache());
            // The size is overridden only when both sides are positive; for example 200 by 0 falls
            // back to the original size.
            if (loadOptions.getOutputWidth() > 0 && loadOptions.getOutputHeight() > 0) {
                requestOptions.override(loadOptions.getOutputWidth(), loadOptions.getOutputHeight());//填充高宽
            } else {
                requestOptions.override(Integer.MIN_VALUE, Integer.MIN_VALUE);//填充高宽原图
            }
            if (loadOptions.getPlaceholderResId() > 0) { //加载中图片
                Drawable placeholderDrawable = getDrawable(loadOptions.getPlaceholderResId());
                requestOptions.placeholder(placeholderDrawable);
                requestOptions.error(placeholderDrawable);
            }
            requestBuilder.apply(requestOptions);

            // With a view, the result goes to a view target that supports the fallback URL;
            // without one, only the callback target is used and the replacement URL is ignored.
            if (loadOptions.getView() != null) {
                DrawableViewTarget drawableViewTarget =
                        new DrawableViewTarget(loadOptions.getView(), mHandler);
                // With no replacement URL, the caller's callback, possibly null, goes straight to
                // the target.
                if (TextUtils.isEmpty(loadOptions.getReplaceUrl())) {
                    drawableViewTarget.setLoadListener(loadOptions.getCallback());
                } else {
                    // Wraps the callback: success is passed through, and failure retries once with
                    // the replacement URL instead of reporting the first failure.
                    drawableViewTarget.setLoadListener(new LoadListener() {
                        @Override
                        public void onLoadCompleted(View v, ImageInfo imageInfo) {
                            // Checked again because the result can arrive after onDestroy; a
                            // destroyed booster neither reports nor retries.
                            if (isDestroyed) {
                                return;
                            }
                            if (imageInfo.isLoadSuccess()) {
                                if (loadOptions.getCallback() != null) {
                                    loadOptions.getCallback().onLoadCompleted(v, imageInfo);
                                }
                            } else {
                                String replaceUrl = loadOptions.getReplaceUrl();
                                // Clearing the replacement before the retry sends the retry down
                                // the plain-callback path, so a failing replacement is reported
                                // rather than retried forever. For example, A fails with
                                // replacement B: the replacement becomes empty, and loadImage(B,
                                // options) attaches the caller's callback directly. The caller's
                                // LoadOptions object is changed by this.
                                loadOptions.replaceWith(""); // 置空替补Url
                                loadImage(replaceUrl, loadOptions);
                            }
                        }
                    });
                }

                if (LoadUtil.isFile(urlString)) {
                    model = urlString;
                } else {
                    model = MeteorGlideUrl.build(urlString);
                }

                requestBuilder
                        .load(model)
                        .into(drawableViewTarget);
            } else {
                // Without a view, GIF results go to GifDrawableTarget with the raw callback.
                GifDrawableTarget drawableTarget =
                        new GifDrawableTarget(mHandler);
                drawableTarget.setLoadListener(loadOptions.getCallback());

                if (LoadUtil.isFile(urlString)) {
                    model = urlString;
                } else {
                    model = MeteorGlideUrl.build(urlString);
                }

                requestBuilder
                        .load(model)
                        .into(drawableTarget);
            }
        } else {
            // Mirrors the GIF branch with plain drawable decoding, ViewDrawableTarget for a view
            // and DrawableTarget for callback-only loads.
            RequestBuilder<Drawable> requestBuilder = requestManager.asDrawable();
            RequestOptions requestOptions = new RequestOptions();

            requestOptions.skipMemoryCache(loadOptions.isSkipMemoryCache());
            if (loadOptions.getOutputWidth() > 0 && loadOptions.getOutputHeight() > 0) {
                requestOptions.override(loadOptions.getOutputWidth(), loadOptions.getOutputHeight());//填充高宽
            } else {
                requestOptions.override(Integer.MIN_VALUE, Integer.MIN_VALUE);//填充高宽原图
            }
            if (loadOptions.getPlaceholderResId() > 0) { //加载中图片
                Drawable placeholderDrawable = getDrawable(loadOptions.getPlaceholderResId());
                requestOptions.placeholder(placeholderDrawable);
                requestOptions.error(placeholderDrawable);
            }
            requestBuilder.apply(requestOptions);

            if (loadOptions.getView() != null) {
                ViewDrawableTarget viewDrawableTarget =
                        new ViewDrawableTarget(loadOptions.getView(), mHandler);
                if (TextUtils.isEmpty(loadOptions.getReplaceUrl())) {
                    viewDrawableTarget.setLoadListener(loadOptions.getCallback());
                } else {
                    // Same one-shot fallback wrapper as in the GIF branch.
                    viewDrawableTarget.setLoadListener(new LoadListener() {
                        @Override
                        public void onLoadCompleted(View v, ImageInfo imageInfo) {
                            if (isDestroyed) {
                                return;
                            }
                            if (imageInfo.isLoadSuccess()) {
                                if (loadOptions.getCallback() != null) {
                                    loadOptions.getCallback().onLoadCompleted(v, imageInfo);
                                }
                            } else {
                                String replaceUrl = loadOptions.getReplaceUrl();
                                // Cleared first so the recursive call attaches the caller's
                                // callback directly and cannot loop.
                                loadOptions.replaceWith("");
                                loadImage(replaceUrl, loadOptions);
                            }
                        }
                    });
                }

                if (LoadUtil.isFile(urlString)) {
                    model = urlString;
                } else {
                    model = MeteorGlideUrl.build(urlString);
                }

                requestBuilder
                        .load(model)
                        .into(viewDrawableTarget);
            } else {
                // Callback-only drawable target; the replacement URL is not used on this path.
                DrawableTarget drawableTarget =
                        new DrawableTarget(mHandler);
                drawableTarget.setLoadListener(loadOptions.getCallback());

                if (LoadUtil.isFile(urlString)) {
                    model = urlString;
                } else {
                    model = MeteorGlideUrl.build(urlString);
                }

                requestBuilder
                        .load(model)
                        .into(drawableTarget);
            }
        }
    }

    /**
     * Loads a drawable resource id instead of a URL, so no filtering, GIF test or file test
     * applies. It is always decoded as a GifDrawable at original size, with the default
     * placeholder resolved via the application context, and it has no listener.
     */
    @Override
    public void loadGifImage(int drawableId, View imageView) {
        if (isDestroyed) {
            return;
        }

        if ((imageView == null)) {
            return;
        }

        RequestBuilder requestBuilder = requestManager.as(Drawable.class);
        RequestOptions requestOptions = RequestOptions.decodeTypeOf(GifDrawable.class);
        requestOptions.override(Integer.MIN_VALUE, Integer.MIN_VALUE);
        if (defaultPlaceHolderResId > 0) {
            Drawable placeholderDrawable = getApplicationDrawable(defaultPlaceHolderResId);
            requestOptions.placeholder(placeholderDrawable);
            requestOptions.error(placeholderDrawable);
        }
        requestBuilder.apply(requestOptions);
        DrawableViewTarget viewDrawableTarget =
                new DrawableViewTarget(imageView, mHandler);
        requestBuilder
                .load(Integer.valueOf(drawableId))
                .into(viewDrawableTarget);
    }

    /**
     * Identical to the placeholder overload: resolved through mContext, no listener.
     */
    @Override
    public void loadHwImage(String urlStr, View mImageView, int defaultResId) {
        loadImage(urlStr, mImageView, defaultResId, false);
    }

    /**
     * Clears the flag so that a booster started again after onDestroy accepts loads again.
     */
    @Override
    public void onStart() {
        isDestroyed = false;
    }

    /**
     * Does nothing; loads are still accepted between onStop and onStart.
     */
    @Override
    public void onStop() {

    }

    /**
     * Only raises the flag; requests already handed to Glide are not cancelled here, which is why
     * the fallback listeners test the flag as well.
     */
    @Override
    public void onDestroy() {
        isDestroyed = true;
    }

    /**
     * Uses the theme-less Resources.getDrawable(int), hence the suppression; returns null when
     * mContext is null, and that null is then given to Glide as the placeholder.
     */
    @SuppressWarnings("deprecation")
    private Drawable getDrawable(int redId) {
        Drawable result = null;
        if (mContext != null) {
            result = mContext.getResources().getDrawable(redId);
        }
        return result;
    }

    /**
     * Same as getDrawable but through the application context's resources; null when either
     * context is null.
     */
    @SuppressWarnings("deprecation")
    private Drawable getApplicationDrawable(int redId) {
        Drawable result = null;
        if (mContext != null && mContext.getApplicationContext() != null) {
            result = mContext.getApplicationContext().getResources().getDrawable(redId);
        }
        return result;
    }
}
