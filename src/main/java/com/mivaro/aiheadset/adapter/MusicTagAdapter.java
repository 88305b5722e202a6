/*
 * Lists music tags as MusicTagItemView rows, each showing an optional icon and a title. setTags
 * swaps the list and refreshes the whole adapter. Each holder captures the click listener that was
 * set when it was created and reports the tapped adapter position through it.
 */
package com.mivaro.aiheadset.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.mivaro.aiheadset.R;
import com.mivaro.aiheadset.widget.MusicTagItemView;
import com.mivaro.cloud.templete.section.MusicTag;

import java.util.List;

public class MusicTagAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<MusicTag> tags;
    private OnTagClickListener itemClickListener;

    public MusicTagAdapter(Context context) {
        this.context = context;
    }

    public void setTags(List<MusicTag> tags) {
        // A null list gives zero rows through getItemCount.
        this.tags = tags;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createTagViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindTagItem((TagViewHolder) holder, position);
    }

    @NonNull
    public TagViewHolder createTagViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_music_tag_item, viewGroup, false);
        // The listener is handed over at creation, so setOnItemClickListener must be called before
        // holders are created for it to reach them.
        TagViewHolder tagViewHolder = new TagViewHolder(view, itemClickListener);
        return tagViewHolder;
    }

    public void bindTagItem(@NonNull TagViewHolder holder, int pos) {
        holder.itemView.setVisibility(View.VISIBLE);
        // An empty or null icon clears the image so a recycled row does not keep the previous
        // tag's icon; otherwise Glide loads the icon with a 500 ms cross-fade.
        if (TextUtils.isEmpty(tags.get(pos).getIcon())) {
            holder.tagView.getImageView().setImageDrawable(null);
        } else {
            Glide.with(holder.tagView.getImageView()).load(tags.get(pos).getIcon())
                    .transition(new DrawableTransitionOptions().crossFade(500)).
                    into(holder.tagView.getImageView());
        }
        holder.tagView.setText(tags.get(pos).getTitle());
    }

    @Override
    public int getItemCount() {
        if (tags == null) {
            return 0;
        } else {
            return tags.size();
        }
    }

    public void setOnItemClickListener(OnTagClickListener listener) {
        itemClickListener = listener;
    }

    static class TagViewHolder extends RecyclerView.ViewHolder {
        MusicTagItemView tagView;
        private OnTagClickListener clickListener;

        public TagViewHolder(@NonNull View itemView, OnTagClickListener listener) {
            super(itemView);
            // The layout's root must be a MusicTagItemView, or this cast fails.
            tagView = (MusicTagItemView) itemView;
            clickListener = listener;
            itemView.setOnClickListener(view -> handleItemClick(itemView, view));
        }

        private void handleItemClick(View parentView, View view) {
            if (clickListener != null) {
                // getAdapterPosition is read at tap time, so it reflects any data changes made
                // since binding.
                clickListener.onItemClick(parentView, getAdapterPosition());
            }
        }
    }

    public interface OnTagClickListener {
        void onItemClick(View view, int pos);
    }
}
