/*
 * Backs a photo grid with one cell per image path followed by an add-photo cell. Each image cell
 * has a delete icon that removes its path from the list the caller passed in. Images load through
 * Glide with rounded corners. Views routed to onClick are forwarded to the context when it
 * implements PhotoClickListener.
 */
package com.mivaro.mobile.login.common.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.mivaro.aiheadset.utils.RoundedCornerTransformation;
import com.mivaro.mobile.login.R;

import java.util.List;

public class PhotoGridAdapter extends BaseAdapter implements View.OnClickListener {

    private Context context;
    private List<String> photoPaths;
    private PhotoClickListener clickListener;
    private LayoutInflater inflater;

    @Override
    public void onClick(View view) {
        if (clickListener != null) {
            clickListener.onViewClick(view);
        }
    }

    public PhotoGridAdapter(Context context, List<String> paths) {
        this.context = context;
        this.photoPaths = paths;
        // The listener comes only from the context, and the class has no setter for it, so a
        // context without the interface leaves clicks unforwarded.
        clickListener = context instanceof PhotoClickListener ? (PhotoClickListener) context : null;
        inflater = LayoutInflater.from(context);
    }

    /**
     * 图片数加一个添加按钮，超过6时只显示图片
     */
    @Override
    public int getCount() {
        // With 3 paths this gives 4 cells, the last being the add button. With 6 paths, 1 + 6 = 7
        // exceeds 6, so only the 6 images show and adding is no longer offered. A null list gives
        // the lone add cell.
        int count = 1;
        if (photoPaths != null) {
            count = count + photoPaths.size();
        }
        if (count > 6) {
            return photoPaths.size();
        } else {
            return count;
        }
    }

    @Override
    public Object getItem(int position) {
        return photoPaths.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // convertView is not reused, so each call builds a fresh cell and binds its delete
        // listener to this position.
        View view = inflater.inflate(R.layout.layout_grid_item, parent, false);
        ImageView iv = (ImageView) view.findViewById(R.id.iv_image_item_show);
        ImageView deleteIv = (ImageView) view.findViewById(R.id.iv_del);
        deleteIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Removes the path from the list passed to the constructor, then redraws so
                // positions and the add cell are recomputed.
                photoPaths.remove(position);
                notifyDataSetChanged();
            }
        });
        if (photoPaths != null && position < photoPaths.size()) {
            deleteIv.setVisibility(View.VISIBLE);
            String url = photoPaths.get(position);
            RequestOptions.a();
            Glide.with(context).load(url).apply(RequestOptions.bitmapTransform(new RoundedCornerTransformation(context, 4))).into(iv);
        } else {
            deleteIv.setVisibility(View.INVISIBLE);
            iv.setImageResource(R.drawable.bg_btn_addphoto);
        }

        // Only a cell beyond the sixth would be hidden; getCount never yields one.
        if (position >= 6) {
            iv.setVisibility(View.GONE);
        } else {
            iv.setVisibility(View.VISIBLE);
        }
        return view;
    }

    public interface PhotoClickListener {
        void onViewClick(View view);
    }
}
