/*
 * Binds a list of ImageItem photos into grid cells. Each cell shows a thumbnail, a ToggleButton
 * and an outline Button, whose checked and selected states mirror whether the item is in the
 * caller's selection list. getView recycles cells through ViewHolder, loads the thumbnail at a
 * fixed pixel size and attaches a fresh ToggleClickListener for the cell's current position. A
 * toggle tap is only forwarded to the OnItemClickListener set through setOnItemClickListener. The
 * adapter never changes either list itself, so the caller has to update the selection list and
 * refresh the grid for the marks to follow.
 */
package com.mivaro.mobile.yunxin.activity.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ToggleButton;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.R;
import com.mivaro.mobile.yunxin.ui.helper.imagepicker.ImageItem;
import com.mivaro.mobile.yunxin.ui.utils.imageloader.YXImageUtils;

import java.util.ArrayList;

public class AlbumGridViewAdapter extends BaseAdapter {
    private static final String TAG = "AlbumGridViewAdapter";
    private Context mContext;
    private ArrayList<ImageItem> dataList;
    /**
     * Caller-owned list of chosen items. getView tests membership with contains, so ImageItem
     * equality decides which cells show as checked.
     */
    private ArrayList<ImageItem> selectedDataList;
    private DisplayMetrics dm;
    /**
     * Thumbnail decode size in pixels, read from the public_space_80dp dimension and used for both
     * width and height.
     */
    private int mReSize;

    public AlbumGridViewAdapter(Context c, ArrayList<ImageItem> dataList, ArrayList<ImageItem> selectedDataList) {
        this.mContext = c;
        this.dataList = dataList;
        this.selectedDataList = selectedDataList;
        dm = new DisplayMetrics();
        ((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(dm);
        mReSize = mContext.getResources().getDimensionPixelSize(R.dimen.public_space_80dp);
    }

    @Override
    public int getCount() {
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        SuningLog.d(TAG, "--getView-begin--" + position);
        ImageItem item = dataList.get(position);

        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.plugin_camera_select_imageview, parent, false);
            holder.imageView = (ImageView) convertView.findViewById(R.id.image_view);
            holder.toggleButton = (ToggleButton) convertView.findViewById(R.id.toggle_button);
            holder.choosetoggle = (Button) convertView.findViewById(R.id.choosedbt);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // A path containing "camera_default" selects the bundled no-pictures drawable instead of a
        // load. The same marker is kept when position lies beyond the list.
        String path = "camera_default";
        if (dataList != null && dataList.size() > position) {
            path = item.getImagePath();
        }

        if (path.contains("camera_default")) {
            holder.imageView.setImageResource(R.drawable.plugin_camera_no_pictures);
        } else {
            SuningLog.d(TAG, "--getView---" + item.toString());
            YXImageUtils.loadImage(mContext, holder.imageView, item.getImagePath(), R.drawable.plugin_camera_no_pictures, mReSize, mReSize);
        }
        holder.toggleButton.setTag(position);
        holder.choosetoggle.setTag(position);
        // A new listener is built on every bind because a recycled cell may now show a different
        // position; keeping the old one would report the previous item's index.
        holder.toggleButton.setOnClickListener(new ToggleClickListener(holder.choosetoggle, (Integer) holder.toggleButton.getTag()));
        // Checked and selected are set in both branches, so a recycled cell never keeps the
        // previous item's state.
        if (selectedDataList.contains(item)) {
            holder.toggleButton.setChecked(true);
            holder.choosetoggle.setSelected(true);
        } else {
            holder.toggleButton.setChecked(false);
            holder.choosetoggle.setSelected(false);
        }
        return convertView;
    }

    static class ViewHolder {
        /**
         * 展示的图片
         */
        private ImageView imageView;

        /**
         * 是否选中图标
         */
        private ToggleButton toggleButton;
        /**
         * 选中图片的外框按钮
         */
        private Button choosetoggle;
    }

    private OnItemClickListener mOnItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(ToggleButton view, int position, boolean isChecked, Button chooseBt);
    }

    public void setOnItemClickListener(OnItemClickListener l) {
        this.mOnItemClickListener = l;
    }

    private class ToggleClickListener implements View.OnClickListener {

        int position;
        Button chooseBt;

        public ToggleClickListener(Button chooseBt, int position) {
            this.chooseBt = chooseBt;
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            ToggleButton toggleButton = (ToggleButton) view;
            // Taps are dropped when no listener is set or the stored position is no longer inside
            // dataList, for example after the list shrank before the cell was rebound.
            // ToggleButton has already flipped before onClick runs, so isChecked carries the new
            // state.
            if (dataList != null && mOnItemClickListener != null && position < dataList.size()) {
                mOnItemClickListener.onItemClick(toggleButton, position, toggleButton.isChecked(), chooseBt);
            }
        }
    }
}
