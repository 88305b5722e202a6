/*
 * Loads images into ImageViews with Glide, applying a rounded-corner bitmap transform of radius 30
 * and showing the default icon on error, and records the URL through PreferenceUtils.setHeadImg.
 * loadCircleImage, when the network is up, appends a millisecond timestamp parameter so that each
 * call asks for a new URL, and also adds a placeholder and a 500 ms cross-fade. loadHeadImage
 * loads the URL as given. Both skip the Glide request on API levels below 17 and when the activity
 * is already destroyed.
 */
package com.mivaro.aiheadset.utils;

import android.app.Activity;
import android.os.Build;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.mivaro.aiheadset.R;
import com.mivaro.aiheadset.widget.RoundedCornerTransformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;

public class GlideUtils {
  /**
   * 加载圆形ImageView
   */
  public static void loadCircleImage(Activity activity, String url, ImageView imageView) {
    RequestOptions options = RequestOptions.bitmapTransform(new RoundedCornerTransformation(activity, 30));
    // With disk caching set to ALL, a fresh t value gives each call its own cache key. For
    // example, "a.png" becomes "a.png?t=<millis>", "a.png?x=1" becomes "a.png?x=1&t=<millis>", and
    // "a.png?" becomes "a.png?t=<millis>".
    if (NetworkUtils.isNetworkConnected(activity)) {
      if (url.contains("?")) {
        if (url.endsWith("?")) {
          url += "t=" + System.currentTimeMillis();
        } else {
          url += "&t=" + System.currentTimeMillis();
        }
      } else {
        url += "?t=" + System.currentTimeMillis();
      }
      // The stored URL includes the timestamp; offline, nothing is stored and the plain URL is
      // loaded.
      PreferenceUtils.setHeadImg(activity, url);
    } else {
      LogUtils.debug("headIconUrl=" + url);
    }
    options
        .placeholder(R.mipmap.default_icon) //加载成功之前占位图
        .error(R.mipmap.default_icon)   //加载错误之后的错误图
        .diskCacheStrategy(DiskCacheStrategy.ALL)
        .skipMemoryCache(false);
    // Activity.isDestroyed exists only from API 17 (JELLY_BEAN_MR1), so the version test must come
    // first; on older devices nothing is loaded.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && !activity.isDestroyed()) {
      Glide.with(activity)
          .load(url)
          .apply(options)
          .transition(new DrawableTransitionOptions().crossFade(500))
          .into(imageView);
    }
  }

  public static void loadHeadImage(Activity activity, String url, ImageView imageView) {
    LogUtils.debug("headIconUrl=" + url);
    RequestOptions options = RequestOptions.bitmapTransform(new RoundedCornerTransformation(activity, 30));
    options.error(R.mipmap.default_icon)   //加载错误之后的错误图
        .diskCacheStrategy(DiskCacheStrategy.ALL)
        .skipMemoryCache(false);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && !activity.isDestroyed()) {
      Glide.with(activity)
          .load(url)
          .apply(options)
          .into(imageView);
      // The URL is stored only when the load was started, whereas loadCircleImage stores it before
      // the activity check.
      PreferenceUtils.setHeadImg(activity, url);
    }
  }
}
