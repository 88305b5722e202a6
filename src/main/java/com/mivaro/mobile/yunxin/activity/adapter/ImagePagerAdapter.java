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

public class ImagePagerAdapter extends PagerAdapter {

    private final static String TAG = "ImagePagerAdapter";
    /**
     * These page views come from the caller and are indexed by pager position; a null list means
     * zero pages.
     */
    private ArrayList<View> mViewList;
    private Context mContext;

    private int screenWidth, screenHeight;


    public ImagePagerAdapter(Context context, ArrayList<View> list) {
        mContext = context;
        mViewList = list;
        WindowManager wm = (WindowManager) mContext
                .getSystemService(Context.WINDOW_SERVICE);

        Display display = wm.getDefaultDisplay();
        // Display height and width in pixels, read once here; a later screen rotation does not
        // update them.
        screenHeight = display.getHeight();
        screenWidth = display.getWidth();
        SuningLog.i(TAG, "Height = " + screenHeight + " Width = " + screenWidth);

    }

    @Override
    public int getCount() {
        if (mViewList != null) {
            return mViewList.size();
        }
        return 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page object is the view itself, so an identity check matches what instantiateItem
        // returns.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(mViewList.get(position));
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        PhotoView image = (PhotoView) mViewList.get(position).findViewById(
                R.id.image);
        final ProgressBar progressBar = (ProgressBar) mViewList.get(position).findViewById(R.id.loading);
        SuningLog.w(TAG, "the image url position = " + position);
        // The address comes from the view tag, so each PhotoView needs a String tag before its
        // page is shown, and any other tag type fails this cast.
        final String imageUrl = (String) image.getTag();
        SuningLog.w(TAG, "the image url = " + imageUrl);
        // An empty or missing address goes to the else branch and is handed to the loader
        // unchanged.
        if (!TextUtils.isEmpty(imageUrl) && !imageUrl.startsWith("http://") && !imageUrl.startsWith("https://")) {
            // When the local file is missing, the page is still added so the pager has a view at
            // this position, but no load starts and the spinner stays visible.
            if (!PictureUtils.isExsitPic(imageUrl)) {
                SuningLog.w(TAG, "the image url not exist,url = " + imageUrl);
                container.addView(mViewList.get(position));
                return mViewList.get(position);
            }
            // With no context no load starts, but the page is still added below.
            if (mContext != null) {
                YXImageUtils.loadImage(mContext, image, imageUrl, R.drawable.bg_transparent, screenWidth, screenHeight, new LoadListener() {
                    @Override
                    public void onLoadCompleted(View v, ImageInfo info) {
                        Bitmap bitmap = info.getBitmap();
                        if (bitmap != null) {
                            // Reads the rotation stored with the local file: for example, 90
                            // rotates the bitmap before scaling, while 0 goes straight to scaling.
                            int digree = PictureUtils.readPictureDegree(imageUrl);
                            if (digree != 0) {
                                Bitmap rotated = PictureUtils.rotaingImageView(digree, bitmap);
                                // The source bitmap is recycled only when rotation returned a new
                                // object; if the same object came back, it is still in use.
                                if (rotated != bitmap) {
                                    bitmap.recycle();
                                }
                                // Both branches rescale to the screen size from the constructor
                                // and replace whatever the loader put in the view.
                                Bitmap bitmap2 = PictureUtils.createBitmapByMatrix(rotated, screenWidth, screenHeight);
                                ((ImageView) v).setImageBitmap(bitmap2);
                            } else {
                                Bitmap bitmap2 = PictureUtils.createBitmapByMatrix(bitmap, screenWidth, screenHeight);
                                ((ImageView) v).setImageBitmap(bitmap2);
                            }
                        }
                        // The spinner is hidden even when the loaded bitmap is null.
                        progressBar.setVisibility(View.GONE);
                    }
                });
            }
        } else if (mContext != null) {
            YXImageUtils.loadImage(mContext, image, imageUrl, R.drawable.bg_transparent, screenWidth, screenHeight, new LoadListener() {

                @Override
                public void onLoadCompleted(View v, ImageInfo info) {
                    progressBar.setVisibility(View.GONE);
                }
            });
        }
        // Each path that reaches this point adds the page view to the container and returns it for
        // isViewFromObject to compare.
        container.addView(mViewList.get(position));
        return mViewList.get(position);
    }
}
