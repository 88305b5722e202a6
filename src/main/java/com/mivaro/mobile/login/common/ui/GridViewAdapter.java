/*
 * Backs a grid of photo thumbnails built from a list of image address strings, followed by one
 * add-photo cell. Each photo cell has a delete icon that removes its entry from the list and
 * redraws the grid. getCount decides whether the trailing add cell exists, and getView fills a
 * cell with either a photo or the add-photo drawable.
 */
package com.mivaro.mobile.login.common.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.c_2;
import com.bumptech.glide.request.d;
import com.mivaro.aiheadset.utils.GlideRoundTransform;
import com.mivaro.mobile.login.R;

import java.util.List;

public class GridViewAdapter extends BaseAdapter implements View.OnClickListener {
    private Context mContext;
    private List<String> mList;
    private OnDeleteClickListener listener;
    private LayoutInflater inflater;
    @Override
    public void onClick(View v) {
        listener.onClick(v);
    }

    public interface OnDeleteClickListener {
        void onClick(View v);
    }

    public GridViewAdapter(Context mContext, List<String> mList) {
        this.mContext = mContext;
        this.mList = mList;
        this.listener = listener;
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        // A null list gives a single add cell. Otherwise there is one cell per entry plus the add
        // cell, unless that would pass six. For example, 3 entries give 4 cells, but 6 entries
        // give 7, which is over six, so only 6 are returned and the add cell disappears.
        int count = mList == null ? 1 : mList.size() + 1;
        return count > 6 ? mList.size() : count;
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A fresh item is inflated on every call, so convertView is never reused.
        convertView = inflater.inflate(R.layout.layout_grid_item, parent, false);

        ImageView imageView = (ImageView) convertView.findViewById(R.id.iv_image_item_show);
        final ImageView iv_del = (ImageView) convertView.findViewById(R.id.iv_del);
        iv_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes the entry this cell was built for. The rebuild then shifts later photos
                // down one position, and dropping from 6 entries to 5 brings the add cell back.
                mList.remove(position);
                notifyDataSetChanged();

            }
        });
        // Positions past the last entry, or any position when the list is null, are the add-photo
        // cell.
        if(mList != null && position < mList.size()) {
            //显示
            iv_del.setVisibility(View.VISIBLE);
            String url = mList.get(position);
            d.a();

            c_2.b(mContext)

                    .a(url)
                    .a(d.a(new GlideRoundTransform(mContext, 4)))
                    .a(imageView);

        } else {
            //不显示
            iv_del.setVisibility(View.INVISIBLE);
            imageView.setImageResource(R.drawable.bg_btn_addphoto);
        }
        //图片为最大时，+号去掉
        if(position >= 6) {
            // Only a cell beyond the sixth would be hidden; getCount never yields one.
            imageView.setVisibility(View.GONE);
        } else {
            imageView.setVisibility(View.VISIBLE);
        }
        return convertView;
    }
}
