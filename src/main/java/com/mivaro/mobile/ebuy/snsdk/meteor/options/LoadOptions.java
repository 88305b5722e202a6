package com.mivaro.mobile.ebuy.snsdk.meteor.options;

import android.view.View;

import com.mivaro.mobile.ebuy.snsdk.meteor.source.LoadListener;

/**
 * The type image load options
 */
public class LoadOptions {
    /**
     * Each setter only stores its value and returns this, so calls chain and a repeated call
     * overwrites the earlier value.
     */
    private View view;
    /**
     * 0 until placeHolder is called.
     */
    private int placeholderResId;
    /**
     * -1 marks that no output size was set. setOutputSize stores both values unchecked, so 0 or
     * negative sizes pass through as given.
     */
    private int overrideWidth = -1, overrideHeight = -1;
    private LoadListener loadListener;
    private boolean skipMemoryCache = false;
    /**
     * null until replaceWith is called. An empty string is stored as is.
     */
    private String replaceUrl;

    /**
     * Into view.
     * @param view the view need load bitmap.
     * @return the load options.
     */
    public LoadOptions into(View view) {
        this.view = view;
        return this;
    }

    /**
     * 获取view
     * With view.
     * @return the view.
     */
    public View getView(){
        return view;
    }

    /**
     * Place hold.
     * @param resourceId the resource id.
     * @return the load options.
     */
    public LoadOptions placeHolder(int resourceId) {
        this.placeholderResId = resourceId;
        return this;
    }

    /**
     * 获取默认资源图片
     * Gets placeholder res id.
     * @return the placeholder res id.
     */
    public int getPlaceholderResId() {
        return placeholderResId;
    }

    /**
     * Callback load options.
     * @param l the l
     * @return the load options.
     */
    public LoadOptions callback(LoadListener l) {
        this.loadListener = l;
        return this;
    }

    /**
     * 获取回调listener
     * Gets callback.
     * @return the callback.
     */
    public LoadListener getCallback() {
        return loadListener;
    }

    /**
     * Skip memory cache load options.
     * @param skipMemoryCache the skip memory cache.
     * @return the load options.
     */
    public LoadOptions skipMemoryCache(boolean skipMemoryCache) {
        this.skipMemoryCache = skipMemoryCache;
        return this;
    }

    /**
     * Is skip memory cache boolean.
     * @return the boolean
     */
    public boolean isSkipMemoryCache() {
        return this.skipMemoryCache;
    }

    /**
     * Replace with options.
     * @param url the url
     * @return the options
     */
    public LoadOptions replaceWith(String url) {
        this.replaceUrl = url;
        return this;
    }

    /**
     * 获取替换图片url地址
     * Gets replace url.
     * @return the replace url.
     */
    public String getReplaceUrl() {
        return replaceUrl;
    }

    /**
     * Sets output size.
     * @param overrideWidth  the override width
     * @param overrideHeight the override height
     * @return the output size
     */
    public LoadOptions setOutputSize(int overrideWidth, int overrideHeight) {
        this.overrideWidth = overrideWidth;
        this.overrideHeight = overrideHeight;
        return this;
    }

    /**
     * 输出图片的宽度
     * Gets override width.
     * @return the override width.
     */
    public int getOutputWidth() {
        return overrideWidth;
    }

    /**
     * 输出图片的高度
     * Gets override height.
     * @return the override height.
     */
    public int getOutputHeight() {
        return overrideHeight;
    }

    /**
     * With.
     * @param view the view
     * @return the options
     */
    public static LoadOptions with(View view) {
        // The with factories start from fresh options, so each call returns an independent object.
        // Unset fields keep the defaults above.
        return new LoadOptions().into(view);
    }

    /**
     * With.
     * @param view          the view
     * @param placeHolderId the place holder id
     * @return the options
     */
    public static LoadOptions with(View view, int placeHolderId) {
        return new LoadOptions().into(view).placeHolder(placeHolderId);
    }

    /**
     * With.
     * @param view    the view
     * @param replace the replace
     * @return the options
     */
    public static LoadOptions with(View view, String replace) {
        return new LoadOptions().into(view).replaceWith(replace);
    }

    /**
     * With.
     * @param view          the view
     * @param replace       the replace
     * @param placeHolderId the place holder id
     * @return the options
     */
    public static LoadOptions with(View view, String replace, int placeHolderId) {
        // The chained setters touch separate fields, so their order does not change the result.
        return new LoadOptions().into(view).replaceWith(replace).placeHolder(placeHolderId);
    }

    /**
     * With.
     * @param view          the view
     * @param width         the width
     * @param height        the height
     * @param placeHolderId the place holder id
     * @return the options
     */
    public static LoadOptions with(View view, int width, int height, int placeHolderId) {
        return new LoadOptions().into(view).setOutputSize(width, height).placeHolder(placeHolderId);
    }

    /**
     * Builds options with only a listener and no view, so getView returns null for these.
     */
    public static LoadOptions whit(LoadListener callback) {
        return new LoadOptions().callback(callback);
    }

    /**
     * Like whit, this sets no view. Only the replace URL and the listener are stored.
     */
    public static LoadOptions with(String replace, LoadListener callback) {
        return new LoadOptions().replaceWith(replace).callback(callback);
    }
}
