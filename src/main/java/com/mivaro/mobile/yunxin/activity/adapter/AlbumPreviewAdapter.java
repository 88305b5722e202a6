/*
 * Pages a fixed list of prebuilt views in a ViewPager and loads each page's picture into its
 * PhotoView when the page is instantiated. The source is read from the PhotoView's tag. Empty or
 * http/https values go straight to the loader. Other values are treated as local file paths: they
 * are checked for existence, rotated by the degree PictureUtils reads for the file, and scaled to
 * the screen size. A page's ProgressBar is hidden once its load completes. The page views
 * themselves are added, returned and removed, which is why isViewFromObject compares by identity.
 */
package com.mivaro.mobile.yunxin.activity.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.mivaro.mobile.ebuy.snsdk.meteor.source.ImageInfo;
import com.mivaro.mobile.ebuy.snsdk.meteor.source.LoadListener;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.R;
import com.mivaro.mobile.yunxin.common.utils.common.PictureUtils;
import com.mivaro.mobile.yunxin.ui.utils.imageloader.YXImageUtils;
import com.mivaro.mobile.yunxin.view.zoom.PhotoView;

import java.util.ArrayList;

public class AlbumPreviewAdapter extends PagerAdapter {
    private Context mContext;
    private ArrayList<View> mViewList;
    private int screenHeight;
    private int screenWidth;
    private static final String TAG = "AlbumPreviewAdapter";

    public AlbumPreviewAdapter(Context mContext, ArrayList<View> mViewList) {
        this.mContext = mContext;
        this.mViewList = mViewList;
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        // Screen height and width are the target size for every load and for the final
        // createBitmapByMatrix scaling.
        screenHeight = display.getHeight();
        screenWidth = display.getWidth();
        SuningLog.i(TAG, "Height = " + screenHeight + " Width = " + screenWidth);
    }

    @Override
    public int getCount() {
        if (mViewList != null) {
            return mViewList.size();
        } else {
            return 0;
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        final PhotoView imageView = (PhotoView) mViewList.get(position).findViewById(R.id.image);
        final ProgressBar progressBar = (ProgressBar) mViewList.get(position).findViewById(R.id.loading);
        SuningLog.w(TAG, "the image url position = " + position);
        // The tag must be a String or null; any other type makes this cast throw
        // ClassCastException.
        final String imageUrl = (String) imageView.getTag();
        SuningLog.w(TAG, "the image url = " + imageUrl);
        // Remote or empty sources skip rotation, and their completion callback only hides the
        // ProgressBar.
        if (TextUtils.isEmpty(imageUrl) || imageUrl.startsWith("http://") || imageUrl.startsWith("https://")) {
            if (mContext != null) {
                YXImageUtils.loadImage(mContext, imageView, imageUrl, R.drawable.bg_transparent, screenWidth, screenHeight, new LoadListener() {
                    @Override
                    public void onLoadCompleted(View view, ImageInfo imageInfo) {
                        progressBar.setVisibility(View.GONE);
                    }
                });
            }
        } else {
            // A missing local file still adds the page, so the pager has a view at this position.
            // Nothing is loaded, and the ProgressBar stays visible.
            if (!PictureUtils.isExsitPic(imageUrl)) {
                SuningLog.w(TAG, "the image url not exist,url = " + imageUrl);
                container.addView(mViewList.get(position));
                return mViewList.get(position);
            }
            if (mContext != null) {
                YXImageUtils.loadImage(mContext, imageView, imageUrl, R.drawable.bg_transparent, screenWidth, screenHeight, new LoadListener() {
                    @Override
                    public void onLoadCompleted(View view, ImageInfo imageInfo) {
                        // A null bitmap leaves whatever the loader set and only hides the
                        // ProgressBar. Otherwise the shown image is replaced by the rotated and
                        // scaled result.
                        Bitmap bm = imageInfo.getBitmap();
                        if (bm != null) {
                            int angle = PictureUtils.readPictureDegree(imageUrl);
                            if (angle != 0) {
                                Bitmap bmp = PictureUtils.rotaingImageView(angle, bm);
                                // The source is recycled only when rotation returned a different
                                // bitmap. Recycling the same object would also destroy the result
                                // about to be scaled.
                                if (bmp != bm) {
                                    bm.recycle();
                                }
                                bmp = PictureUtils.createBitmapByMatrix(bmp, screenWidth, screenHeight);
                                ((ImageView) view).setImageBitmap(bmp);
                            } else {
                                bm = PictureUtils.createBitmapByMatrix(bm, screenWidth, screenHeight);
                                ((ImageView) view).setImageBitmap(bm);
                            }
                        }
                        progressBar.setVisibility(View.GONE);
                    }
                });
            }
        }
        container.addView(mViewList.get(position));
        return mViewList.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the same view instance that instantiateItem added, looked up in the list by
        // position.
        container.removeView(mViewList.get(position));
    }
}
