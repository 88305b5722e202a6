/*
 * Shows the entries of one HeadUseBean as rows, where an entry of type 1 becomes a title and
 * subtitle row and type 0 becomes an image row. getItemViewType returns the entry's type,
 * onCreateViewHolder picks the layout from it, and onBindViewHolder reads the same entry again and
 * fills the matching holder. The bean is given once in the constructor and is not replaced later.
 */
package com.mivaro.aiheadset.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.aiheadset.R;
import com.mivaro.aiheadset.vui.bean.HeadUseBean;

public class HeadFunctionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private HeadUseBean headUseBean;

    public HeadFunctionAdapter(Context context, HeadUseBean headUseBean) {
        this.context = context;
        this.headUseBean = headUseBean;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The view type is the entry's type; only 1 and 0 have layouts, and for any other value
        // the method returns null.
        switch (viewType) {
            case 1: {
                View view = LayoutInflater.from(context).inflate(R.layout.head_use_adapter_text_item, parent, false);
                return new TextViewHolder(view);
            }
            case 0: {
                View view = LayoutInflater.from(context).inflate(R.layout.head_use_adapter_image_item, parent, false);
                return new ImageViewHolder(view);
            }
        }
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Entries past the end of the list, and null beans or lists, leave the row unbound.
        if (headUseBean != null && headUseBean.getTypes() != null && headUseBean.getTypes().size() > position) {
            HeadUseBean.TypesBean typesBean = headUseBean.getTypes().get(position);
            if (typesBean != null) {
                switch (typesBean.getType()) {
                    case 1:
                        // The instanceof checks skip binding when the holder kind does not match
                        // the entry's type.
                        if (holder instanceof TextViewHolder) {
                            ((TextViewHolder) holder).bindText(typesBean);
                        }
                        break;
                    case 0:
                        if (holder instanceof ImageViewHolder) {
                            ((ImageViewHolder) holder).setPlaceholderImage();
                        }
                        break;
                }
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Defaults to the text type when there is no data, though getItemCount is then 0.
        int headType = 1;
        if (headUseBean != null && headUseBean.getTypes() != null && headUseBean.getTypes().size() > 0) {
            headType = headUseBean.getTypes().get(position).getType();
        }
        return headType;
    }

    @Override
    public int getItemCount() {
        // The count is the number of type entries, or 0 when the bean or its list is null or
        // empty.
        if (headUseBean != null && headUseBean.getTypes() != null && headUseBean.getTypes().size() > 0) {
            return headUseBean.getTypes().size();
        }
        return 0;
    }

    /**
     * 加载文本的ViewHolder
     */
    public class TextViewHolder extends RecyclerView.ViewHolder {
        private View rootView;
        private TextView titleView;
        private TextView subtitleView;

        public TextViewHolder(@NonNull View itemView) {
            super(itemView);
            rootView = itemView;
            findViews();
        }

        private void findViews() {
            titleView = rootView.findViewById(R.id.tv_title);
            subtitleView = rootView.findViewById(R.id.tv_subtitle);
        }

        /**
         * Any text view missing from the layout is skipped; null title or subtitle values are
         * passed to setText as they are.
         */
        public void bindText(HeadUseBean.TypesBean typesBean) {
            if (typesBean != null) {
                String subtitle = typesBean.getSubtitle();
                String title = typesBean.getTitle();
                if (titleView != null) {
                    titleView.setText(title);
                }
                if (subtitleView != null) {
                    subtitleView.setText(subtitle);
                }
            }
        }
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
         * Always shows the launcher icon; the entry's data is not used for image rows.
         */
        public void setPlaceholderImage() {
            if (imageView != null) {
                imageView.setImageResource(R.mipmap.ic_launcher);
            }
        }
    }


}
