/*
 * RecyclerView adapter for a grid of picked images, followed by an add cell. Each cell is a
 * FrameLayout holding a picture view from the image loader and a delete icon. Taps go from
 * ViewHolder.onClick to clickAt or deleteAt, which update items and tell the
 * ImageShowPickerListener how many more images can still be added. items and maxCount are shared
 * by binding, counting and click handling, so all three depend on them agreeing.
 */
package com.mivaro.mobile.login.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.mivaro.mobile.login.R;

import java.util.List;

public class ImageShowPickerAdapter extends RecyclerView.Adapter implements ImageShowPickerActions {

    /** 照片数量 */
    private int maxCount;
    /** 图片尺寸 */
    private static int imageSize;

    /** 上下文对象 */
    private Context context;
    /** 照片集合 */
    private List<ImageShowPickerBean> items;
    /** 图片加载器 */
    public ImageLoaderInterface imageLoader;
    /** 事件监听器 */
    private ImageShowPickerListener listener;
    /** 删除icon */
    private int delIconRes;
    /** 添加icon */
    private int addIconRes;
    /** 移除动画 */
    private boolean animateRemoval;
    /** 是否显示删除icon */
    private boolean showDeleteIcon;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because every holder comes from buildViewHolder.
        bindHolder((ViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return buildViewHolder(parent, viewType);
    }

    /**
     * viewType is ignored: picture cells and the add cell share one layout and differ only in how
     * they are bound.
     */
    public ViewHolder buildViewHolder(ViewGroup parent, int viewType) {
        FrameLayout layout = new FrameLayout(context);
        layout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ViewHolder holder = new ViewHolder(layout, imageLoader, this);
        // picView is added before delView, so the delete icon draws on top of the picture.
        layout.addView(holder.picView);
        layout.addView(holder.delView);
        return holder;
    }

    public void bindHolder(ViewHolder holder, int position) {
        // An empty list or a position equal to items.size() is the add cell. With maxCount 9 and 3
        // items, positions 0 to 2 show pictures and position 3 shows the add icon.
        if (items.size() != 0 && items.size() != position) {
            // A non-empty URL is loaded by path; otherwise the bean's drawable resource is shown.
            if (items.get(position).getImageShowPickerUrl() != null && !"".equals(items.get(position).getImageShowPickerUrl())) {
                imageLoader.displayImage(context, items.get(position).getImageShowPickerUrl(), holder.picView);
            } else {
                imageLoader.displayImage(context, items.get(position).getImageShowPickerDelRes(), holder.picView);
            }
            if (showDeleteIcon) {
                holder.delView.setVisibility(View.VISIBLE);
                holder.delView.setImageResource(delIconRes);
            } else {
                holder.delView.setVisibility(View.GONE);
            }
        } else {
            imageLoader.displayImage(context, addIconRes, holder.picView);
            holder.delView.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // One extra slot is kept for the add cell until the list reaches maxCount. For example, 3
        // items out of 9 give 4 cells, and 9 out of 9 give 9.
        return items.size() < maxCount ? items.size() + 1 : items.size();
    }

    @Override
    public void deleteAt(int position) {
        items.remove(position);
        if (animateRemoval) {
            // Besides the removal animation, the new last item is refreshed if it is null, or item
            // 0 is refreshed when exactly one item remains.
            notifyItemRemoved(position);
            if (items.size() - 1 >= 0 && items.get(items.size() - 1) == null) {
                notifyItemChanged(items.size() - 1);
            } else if (items.size() - 1 == 0) {
                notifyItemChanged(0);
            }
        } else {
            notifyDataSetChanged();
        }
        // The listener is called here without a null check, so it must be set before any delete.
        // The count is maxCount minus the new size; for example, 9 with 2 items left gives 7.
        listener.onItemRemoved(position, maxCount - items.size());
    }

    @Override
    public void clickAt(int position) {
        if (position == items.size()) {
            if (listener != null) {
                // Add cell: with maxCount 9 and 3 items, it reports 9 - 3 - 1 = 5.
                listener.onAddClick(maxCount - position - 1);
            }
        } else {
            if (listener != null) {
                // With room left, the count is maxCount - size - 1, so 9 and 3 give 5. When the
                // list is full the count is 0, or 1 if the item at maxCount - 1 is null.
                listener.onPictureClick(items, position, maxCount > items.size() ? maxCount - items.size() - 1
                        : (items.get(maxCount - 1) != null ? 0 : 1));
            }
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public View picView;
        public ImageView delView;

        private ImageShowPickerActions actions;

        public ViewHolder(View itemView, ImageLoaderInterface imageLoader, ImageShowPickerActions actions) {
            super(itemView);

            this.actions = actions;

            picView = imageLoader.createImageView(itemView.getContext());
            // The picture is a square of imageSize, which is static and so shared by every
            // adapter, with 10-pixel margins on each side.
            FrameLayout.LayoutParams picLayoutParam = new FrameLayout.LayoutParams(imageSize, imageSize);
            picLayoutParam.setMargins(10, 10, 10, 10);
            picView.setLayoutParams(picLayoutParam);

            delView = new ImageView(itemView.getContext());
            FrameLayout.LayoutParams delLayoutParam = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            // Top-end gravity pins the delete icon to the cell's corner and respects layout
            // direction.
            delLayoutParam.gravity = Gravity.TOP | Gravity.END;
            delView.setPadding(5,5,5,5);
            delView.setLayoutParams(delLayoutParam);

            // Fixed ids let onClick tell the two views apart, since one listener serves both.
            picView.setId(R.id.iv_image_show_picker_pic);
            delView.setId(R.id.iv_image_show_picker_del);

            picView.setOnClickListener(this);
            delView.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.iv_image_show_picker_pic) {
                // getLayoutPosition gives the position as currently laid out, and clickAt and
                // deleteAt use it to index into items.
                actions.clickAt(getLayoutPosition());
            } else if (id == R.id.iv_image_show_picker_del) {
                actions.deleteAt(getLayoutPosition());
            }
        }
    }
}
