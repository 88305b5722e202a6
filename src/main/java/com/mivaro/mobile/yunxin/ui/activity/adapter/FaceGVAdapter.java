/*
 * Grid adapter that shows each GIF resource entry as an icon, loaded from its photo resource id,
 * with its text content below. Cells are recycled through a ViewHolder kept in the view tag. A
 * null list gives zero cells and null items.
 */
package com.mivaro.mobile.yunxin.ui.activity.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.mobile.yunxin.common.bean.GifResourseEntity;
import com.mivaro.mobile.yunxin.ui.R;

import java.util.ArrayList;

public class FaceGVAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<GifResourseEntity> gifList;

    public FaceGVAdapter(Context mContext, ArrayList<GifResourseEntity> gifList) {
        this.mContext = mContext;
        this.gifList = gifList;
    }

    @Override
    public int getCount() {
        if (gifList != null) {
            return gifList.size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        if (gifList != null) {
            return gifList.get(position);
        } else {
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * The layout is inflated with a null parent, which the suppression allows, so the inflater
     * does not apply the layout params of the item root.
     */
    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.singleexpression, null);
            holder.iv = (ImageView) convertView.findViewById(R.id.image);
            holder.tv = (TextView) convertView.findViewById(R.id.face_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The drawable is loaded through the application context, and getPhotoRes must be a valid
        // drawable resource id. The image and the text are both set on every bind, so a recycled
        // cell never keeps another entry's content.
        holder.iv.setImageDrawable(ContextCompat.getDrawable(mContext.getApplicationContext(), gifList.get(position).getPhotoRes()));
        holder.tv.setText(gifList.get(position).getGifContent());
        return convertView;
    }

    static class ViewHolder {
        ImageView iv;
        TextView tv;
    }

}
