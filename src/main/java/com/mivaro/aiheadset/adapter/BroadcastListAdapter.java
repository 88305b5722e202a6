/*
 * Lists broadcast items as cover-and-title rows followed by the footer from
 * BroadcastBaseLoadMoreAdapter, which builds the footer holder and, under a GridLayoutManager,
 * makes it span the whole row. getItemCount and getItemViewType add and identify that last footer
 * slot. onBindViewHolder either fills an item row or delegates to bindFooterViewHolder.
 * setAudioList and setSelection only store values, so their effect shows after a rebind such as
 * the one setLoadState triggers.
 */
package com.mivaro.aiheadset.adapter;

import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.Glide;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.aiheadset.R;
import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.player.base.OnViewClickListener;
import com.mivaro.player.bean.AudioItem;

import java.util.List;

/**
 * 广播电台适配器
 */
public class BroadcastListAdapter extends BroadcastBaseLoadMoreAdapter {

    private List<AudioItem> audioList;
    private Context context;
    private OnViewClickListener<AudioItem> onViewClickListener;
    /**
     * -1 matches no position, so no title is drawn as selected until setSelection is called.
     */
    private int selectedPosition = -1;
    private boolean isPlaying;

    public BroadcastListAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemViewType(int position) {
        // With 4 items the count is 5, so position 4 gets footerViewType and positions 0 to 3 are
        // items.
        if (position + 1 == getItemCount()) {
            return footerViewType;
        }
        return itemViewType;
    }

    @Override
    RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.broadcast_list_item, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder) {
            boolean isChose = selectedPosition == position;
            Log.d("cy", "position = " + position);
            AudioItem audioItem = audioList.get(position);
            ItemViewHolder itemHolder = (ItemViewHolder) holder;
            RequestOptions options = new RequestOptions()
                    .error(R.mipmap.default_img)
                    .placeholder(R.mipmap.default_img);
            Glide.with(context).load(audioItem.getImageUrl()).apply(options).into(itemHolder.cover);
            itemHolder.title.setText(audioItem.getTitle());
            // Selection is shown through the title's enabled state, so the layout's state styling
            // decides how the chosen row looks.
            itemHolder.title.setEnabled(isChose);
            // The lambda captures the item and position from this bind, so a tap reports them as
            // they were at the last bind.
            holder.itemView.setOnClickListener(view -> dispatchClick(audioItem, position, view));
        } else if (holder instanceof FooterViewHolder) {
            bindFooterViewHolder(holder);
        }
    }

    private void dispatchClick(AudioItem audioItem, int position, View view) {
        if (onViewClickListener != null) {
            onViewClickListener.onViewClick(audioItem, position, view);
        }
    }

    @Override
    public int getItemCount() {
        // A null or empty list yields no rows and no footer; a non-empty list gets one extra slot
        // for the footer.
        if (audioList != null && audioList.size() > 0) {
            return audioList.size() + 1;
        }
        return 0;
    }

    public void setAudioList(List<AudioItem> audioList) {
        LogUtils.debug("audioList:" + audioList);
        // Only the reference is stored and nothing is notified here, so the rows change on the
        // next rebind.
        this.audioList = audioList;
    }

    public void setOnViewClickListener(OnViewClickListener<AudioItem> onViewClickListener) {
        this.onViewClickListener = onViewClickListener;
    }

    public void setSelection(int position, boolean isPlaying) {
        this.selectedPosition = position;
        this.isPlaying = isPlaying;
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        private final ImageView cover;
        private final TextView title;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            cover = (ImageView) itemView.findViewById(R.id.broadcast_item_iv);
            title = (TextView) itemView.findViewById(R.id.broadcast_item_title);
        }
    }
}
