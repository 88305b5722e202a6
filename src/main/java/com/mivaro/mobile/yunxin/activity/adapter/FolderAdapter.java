/*
 * Lists photo folders from the static content list on AlbumActivity, reading that list afresh on
 * every call so the row count and contents follow whatever it currently holds. Each row shows the
 * folder's first image as a cover, the folder name and its image count in parentheses. The cover
 * is loaded only when YXImageUtils reports that the view's tag is missing or its URL has changed.
 * This keeps a recycled row rebound to the same folder from reloading its picture.
 */
package com.mivaro.mobile.yunxin.activity.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.mobile.yunxin.R;
import com.mivaro.mobile.yunxin.activity.AlbumActivity;
import com.mivaro.mobile.yunxin.ui.helper.imagepicker.ImageBucket;
import com.mivaro.mobile.yunxin.ui.helper.imagepicker.ImageItem;
import com.mivaro.mobile.yunxin.ui.utils.imageloader.YXImageUtils;

/**
 * 文件夹适配器adapter
 */
public class FolderAdapter extends BaseAdapter {
    final String TAG = getClass().getSimpleName();

    private Context mContext;

    /**
     * Shared holder field that every getView call overwrites; it only refers to the row currently
     * being bound.
     */
    ViewHolder holder = null;

    public FolderAdapter(Context c) {
        init(c);
    }

    public void init(Context c) {
        mContext = c;
        // 获取屏幕尺寸
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(dm);
    }

    @Override
    public int getCount() {
        return AlbumActivity.getContentList() == null ? 0 : AlbumActivity.getContentList().size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than the ImageBucket; getItemId does the same.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.plugin_camera_select_folder, null);
            holder = new ViewHolder();
            holder.imageView = (ImageView) convertView.findViewById(R.id.file_image);
            holder.folderName = (TextView) convertView.findViewById(R.id.name);
            holder.folderPhotoNum = (TextView) convertView.findViewById(R.id.photo_num);
            holder.imageView.setAdjustViewBounds(true);
            holder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Positions outside the current list leave the row's previous content untouched.
        if (AlbumActivity.getContentList() != null && AlbumActivity.getContentList().size() > 0 && position < AlbumActivity.getContentList().size()) {

            ImageBucket imageBucket = AlbumActivity.getContentList().get(position);
            // The path keeps this marker when the bucket has no first image, which selects the
            // no-pictures drawable. Name and count are only set when a first image exists.
            String path = "android_hybrid_camera_default";
            if (imageBucket.imageList != null && imageBucket.imageList.get(0) != null) {
                path = imageBucket.imageList.get(0).getImagePath();
                holder.folderName.setText(imageBucket.bucketName);
                holder.folderPhotoNum.setText("(" + imageBucket.getCount() + ")");
            }

            if (path.contains("android_hybrid_camera_default")) {
                holder.imageView.setImageResource(R.drawable.plugin_camera_no_pictures);
            } else {
                // 图片地址变化时才重新加载
                ImageItem imageItem = imageBucket.imageList.get(0);
                String imagePath = imageItem.getImagePath();
                // A load runs only when the tag check reports no tag or a changed URL for
                // imagePath. imagePath is also passed to loadImage as an extra argument, with a
                // fixed 120 by 120 size.
                if (YXImageUtils.isTagNull(holder.imageView)
                        || YXImageUtils.isImageUrlChanged(holder.imageView, imagePath)) {
                    YXImageUtils.loadImage(mContext, holder.imageView, imageItem.getImagePath(), R.drawable.plugin_camera_no_pictures,
                            imagePath, 120, 120);
                }
            }
        }
        return convertView;
    }

    static class ViewHolder {
        /**
         * 展示的图片
         */
        private ImageView imageView;

        /**
         * 文件夹名称
         */
        private TextView folderName;
        /**
         * 文件夹中图片数量
         */
        private TextView folderPhotoNum;

    }
}
