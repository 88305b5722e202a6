/*
 * Shows a list of images taken either from a list of Bitmaps or from a list of drawable resource
 * ids, all in one image layout. The row count follows the Bitmap list when it is set and the
 * resource list otherwise. Binding applies the Bitmap first and then the resource id, so where
 * both lists are set, the resource image replaces the Bitmap in each row.
 */
package com.mivaro.aiheadset.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.mivaro.aiheadset.R;
import com.mivaro.aiheadset.activity.HeadFunctionActitivy;
import com.mivaro.aiheadset.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class HeadFunctionAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<Bitmap> bitmaps;
    private List<Integer> resourceIds;

    public HeadFunctionAdapter2(HeadFunctionActitivy context) {
        this.context = context;
    }


    public void setBitmaps(List<Bitmap> bitmaps) {
        this.bitmaps = bitmaps;
    }
    /**
     * The list must be non-null, since its size is logged before it is stored.
     */
    public void setResourceIds(ArrayList<Integer> bitmaps) {
        LogUtils.verbose("bitmaps = " + bitmaps.size());
        this.resourceIds = bitmaps;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.head_use_adapter_image_item, parent, false);
        return new ImageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        LogUtils.verbose("onBindViewHolder");
        if (holder instanceof ImageViewHolder) {
            ((ImageViewHolder) holder).bindImage(position);
        }
    }


    @Override
    public int getItemCount() {
    // Bitmaps take priority: with 3 bitmaps and 5 ids the count is 3, and the ids still override
    // those 3 rows at bind time.
    if (bitmaps != null) {
        return bitmaps.size();
    } else if (resourceIds != null){

        return resourceIds.size();
    }
        return 0;
    }

    /**
     * 图片展示的ViewHolder
     */
    public class ImageViewHolder extends RecyclerView.ViewHolder {
        private View rootView;
        private ImageView imageView;

        public ImageViewHolder(@NonNull View itemView) {
            super(itemView);
            this.rootView = itemView;
            findViews();
        }

        private void findViews() {
            imageView = rootView.findViewById(R.id.head_image);
        }


        /**
         * When both lists are set, every position below the Bitmap count must also exist in
         * resourceIds, since both lists are read by the same index.
         */
        public void bindImage(int position) {
            if (bitmaps != null && bitmaps.size() > 0 && imageView != null) {

                imageView.setImageBitmap(bitmaps.get(position));
            }
            if (resourceIds != null && resourceIds.size() > 0 && imageView != null) {

                imageView.setImageResource(resourceIds.get(position));
            }
        }
    }



}
