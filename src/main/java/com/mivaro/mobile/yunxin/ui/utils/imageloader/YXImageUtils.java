/*
 * Loads remote images into views through the Meteor loader and builds sized image URLs by
 * appending suffixes. The two deprecated loadImage overloads first store a key on the view under
 * KEY_TAG_IMAGE_URL, then start the asynchronous load. In the completion callback they compare the
 * view's tag with that key through isImageUrlChanged. A view that was rebound to another image
 * before the load finished therefore keeps its newer content. The other overloads hand sizing,
 * placeholder and error images to LoadOptions and let the loader bind the result, while the
 * appendImageUrl pair only builds strings and touches no view.
 */
package com.mivaro.mobile.yunxin.ui.utils.imageloader;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.mivaro.mobile.ebuy.snsdk.meteor.Meteor;
import com.mivaro.mobile.ebuy.snsdk.meteor.options.LoadOptions;
import com.mivaro.mobile.ebuy.snsdk.meteor.source.ImageInfo;
import com.mivaro.mobile.ebuy.snsdk.meteor.source.LoadListener;

public class YXImageUtils {
    private static final String TAG = "YXImageUtils";
    /**
     * Key for View.setTag(int, Object). Every tag read and write in this class uses it, so the
     * image key is kept apart from the view's plain tag.
     */
    public static final int KEY_TAG_IMAGE_URL = 0xFF000001;


    /**
     * 加载图片
     * <p>
     *
     * @param context   context
     * @param view      view
     * @param url       url
     * @param errorId   errorId
     * @param desTag    desTag
     * @param desHeight desHeight
     * @param desWidth  desWidth
     * @Deprecated
     */
    @Deprecated
    public static void loadImage(Context context, final View view, final String url, final int errorId, final String desTag, int desHeight, int desWidth) {
        // A null view returns before any work. Any other view must be an ImageView, because it is
        // cast without a check.
        if (view == null) {
            return;
        }
        ((ImageView) view).setImageResource(errorId);
        // The tag holds desTag, not url, so callers must pass the same desTag each time for the
        // check in the callback to match.
        putImageUrlToTag(view, desTag);
        // The size is passed width first, which reverses the order of this method's own desHeight,
        // desWidth parameters.
        Meteor.with(context)
                .loadImage(
                        url,
                        LoadOptions.with(view)
                                .setOutputSize(desWidth, desHeight)
                                .callback(new LoadListener() {
                                    @Override
                                    public void onLoadCompleted(View view, ImageInfo imageInfo) {
                                        // Binding is skipped when the tag now holds a different
                                        // key (the view was reused for another image) or when the
                                        // bitmap is missing or recycled; in those cases the
                                        // errorId image set earlier stays.
                                        if (view != null && !YXImageUtils.isImageUrlChanged(view, desTag)
                                                && imageInfo.getBitmap() != null && !imageInfo.getBitmap().isRecycled()) {
                                            putImageUrlToTag(view, desTag);
                                            ((ImageView) view).setImageBitmap(imageInfo.getBitmap());
                                        }
                                    }

                                }));
    }

    /**
     * 加载图片
     * <p>
     *
     * @param context context
     * @param view    view
     * @param url     url
     * @param errorId errorId
     * @Deprecated
     */
    @Deprecated
    public static void loadImage(Context context, final View view, final String url, final int errorId) {
        if (view == null) {
            return;
        }
        ((ImageView) view).setImageResource(errorId);
        // An empty url or a null context leaves only the errorId image: no tag is set and no load
        // starts.
        if (!TextUtils.isEmpty(url) && context != null) {
            // The tag is set before the request so the callback can tell whether the view was
            // rebound meanwhile. For example, with tag "a" followed by a second call for "b", the
            // first callback sees a change and does nothing.
            putImageUrlToTag(view, url);
            Meteor.with(context)
                    .loadImage(
                            url,
                            LoadOptions.with(view)
                                    .callback(new LoadListener() {
                                        @Override
                                        public void onLoadCompleted(View view, ImageInfo imageInfo) {
                                            // A null view or a null imageInfo leaves the view as
                                            // it is.
                                            if (view != null && imageInfo != null) {
                                                // A null bitmap puts the errorId image back if the
                                                // tag still matches.
                                                if (imageInfo.getBitmap() == null && !YXImageUtils.isImageUrlChanged(view, url)) {
                                                    ((ImageView) view).setImageResource(errorId);
                                                } else if (!YXImageUtils.isImageUrlChanged(view, url)
                                                        && !imageInfo.getBitmap().isRecycled()) {
                                                    putImageUrlToTag(view, url);
                                                    ((ImageView) view).setImageBitmap(imageInfo.getBitmap());
                                                }
                                            }
                                        }
                                    }));
        }
    }

    /**
     * 加载图片
     * <p>
     *
     * @param context context
     * @param view    view
     * @param url     url
     * @param errorId errorId
     * @param higth   higth
     * @param width   width
     * @param callback
     */
    public static void loadImage(Context context, final View view, final String url, final int errorId, int higth, int width, LoadListener callback) {
        // This overload stores no tag, so the caller's listener alone decides what happens on
        // completion. width and higth reach LoadOptions in width-then-height order.
        if (view == null) {
            return;
        }
        Meteor.with(context)
                .loadImage(
                        url,
                        LoadOptions.with(view, width, higth, errorId)
                                .callback(callback)
                );
    }

    /**
     * 加载图片
     * <p>
     *
     * @param context context
     * @param view    view
     * @param url     url
     */
    public static void loadImage(Context context, View view, String url) {
        if (view == null) {
            return;
        }
        // A plain load with default options: no tag, no placeholder and no error image.
        Meteor.with(context).loadImage(url, LoadOptions.with(view));
    }

    /**
     * 加载图片，加载中或出错时显示默认图片
     * <p>
     *
     * @param context context
     * @param url     图片URL地址
     * @param imageid 默认图片ID
     */
    public static void loadImageWithDefault(Context context, ImageView view, String url, int imageid) {
        if (view == null) {
            return;
        }
        // If building or starting the request throws, the default image is set directly instead.
        try {
            Meteor.with(context).loadImage(url, LoadOptions.with(view).placeHolder(imageid));
        } catch (Exception e) {
            view.setImageResource(imageid);
        }
    }

    /**
     * 将图片链接存到view.tag中
     *
     * @param view
     * @param url
     */
    public static void putImageUrlToTag(View view, String url) {
        if (view != null) {
            view.setTag(KEY_TAG_IMAGE_URL, url);
        }
    }

    public static Object getViewTag(View view) {
        if (view != null) {
            return view.getTag(KEY_TAG_IMAGE_URL);
        }
        return null;
    }

    /**
     * Returns false for a null view, so true means a real view that has no image key yet.
     */
    public static boolean isTagNull(View view) {
        return view != null && view.getTag(KEY_TAG_IMAGE_URL) == null;
    }

    /**
     * 判断 view中对应的url和 传进来的url是否相同
     *
     * @param url
     * @return true 是不相同、false 是相同或无tag
     */
    public static boolean isImageUrlChanged(View view, String url) {
        if (view == null) {
            return false;
        }
        Object tag = view.getTag(KEY_TAG_IMAGE_URL);
        // Only a String tag that differs from url counts as changed. A missing tag, a non-String
        // tag or a null view all read as unchanged, so callbacks still bind in those cases. Tag
        // "a" with url "b" gives true; tag "a" with url "a" gives false.
        if (tag != null
                && tag instanceof String
                && !tag.equals(url)) {
            return true;
        }
        return false;
    }

    /**
     * 拼接图片url
     *
     * @param url
     * @param width
     * @param height
     * @param needSmall 是否需要再加上一个_1e参数
     * @param needCrop  是否裁剪（加上_1c参数）
     * @return
     */
    public static String appendImageUrl(String url, int width, int height, boolean needSmall, boolean needCrop) {
        // A null or empty url yields "" with no suffixes.
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        // Suffixes follow a fixed order: width, height, _1e, _1c, then the constant _85Q.webp
        // ending. A size of zero or below is left out, so ("img", 200, 0, true, false) gives
        // "img_200w_1e_85Q.webp".
        StringBuilder sb = new StringBuilder();
        sb.append(url);
        if (width > 0) {
            sb.append("_").append(width).append("w");
        }
        if (height > 0) {
            sb.append("_").append(height).append("h");
        }
        if (needSmall) {
            sb.append("_1e");
        }
        if (needCrop) {
            sb.append("_1c");
        }
        sb.append("_85Q.webp");
        return sb.toString();
    }

    /**
     * 拼接图片url
     *
     * @param url
     * @param width
     * @param height
     * @param needSmall 是否需要再加上一个_1e参数
     * @param needCrop  是否裁剪（加上_1c参数）
     * @param needLight 是否加上_0l参数
     * @return
     */
    public static String appendImageUrl(String url, int width, int height, boolean needSmall, boolean needCrop, boolean needLight) {
        // Follows the same rules as the five-argument version, adding _0l after _1c when needLight
        // is set. For example, ("img", 0, 100, false, true, true) gives "img_100h_1c_0l_85Q.webp".
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        sb.append(url);
        if (width > 0) {
            sb.append("_").append(width).append("w");
        }
        if (height > 0) {
            sb.append("_").append(height).append("h");
        }
        if (needSmall) {
            sb.append("_1e");
        }
        if (needCrop) {
            sb.append("_1c");
        }
        if (needLight) {
            sb.append("_0l");
        }
        sb.append("_85Q.webp");
        return sb.toString();
    }

    /**
     * 加载图片
     * <p>
     *
     * @param context context
     * @param view    view
     * @param url     url
     * @param errorId errorId
     * @param higth   higth
     * @param width   width
     */
    public static void loadImage(Context context, final View view, final String url, final int errorId, int higth, int width) {
        // Same as the listener overload but without a callback, and no tag is stored.
        if (view == null) {
            return;
        }
        Meteor.with(context)
                .loadImage(
                        url,
                        LoadOptions.with(view, width, higth, errorId)
                );
    }
}
