/*
 * Shows broadcast entries in a RecyclerView, each with an icon loaded through Glide and a title.
 * One extra last position is bound through BroadcastBaseLoadMoreAdapter's footer holder. Only the
 * title at currentIndex is enabled. Taps go to an OnViewClickListener with the entry, the
 * bind-time position and the row view.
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.mivaro.aiheadset.R;
import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.cloud.broadcast.BroadcastInfo;
import com.mivaro.player.base.OnViewClickListener;

import java.util.List;

public class TabBroadcastAdapter extends BroadcastBaseLoadMoreAdapter {

    private List<BroadcastInfo> broadcastList;
    private Context context;
    /**
     * -1 matches no position, so every title starts disabled.
     */
    private int currentIndex = -1;
    private boolean selected;
    private OnViewClickListener<BroadcastInfo> clickListener;

    public TabBroadcastAdapter(Context context) {
        this.context = context;
    }

    /**
     * The last position returns 1 and all others return 0. With 5 broadcasts the count is 6 and
     * position 5 gets 1. onBindViewHolder then dispatches on the holder's class, not on this
     * value.
     */
    @Override
    public int getItemViewType(int position) {
        int itemCount = getItemCount();
        if (position + 1 == itemCount) {
            return 1;
        } else {
            return 0;
        }
    }

    /**
     * Builds only the broadcast rows. The footer holder comes from the base class.
     */
    @Override
    RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.broadcast_list_item,
                parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder) {
            // True only for the row at currentIndex. It is passed to setEnabled on the title
            // below.
            boolean currIndex = currentIndex == position;
            LogUtils.debug("position = " + position + ",  currIndex: " + currentIndex);
            BroadcastInfo broadcastInfo = broadcastList.get(position);
            ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
            // New Glide options are built on each bind, with the default image as placeholder and
            // error fallback.
            RequestOptions options = new RequestOptions()
                    .error(R.mipmap.default_img)
                    .placeholder(R.mipmap.default_img);
            Glide.with(context).
                    load(broadcastInfo.getIcon()).apply(options).into(itemViewHolder.icon);
            itemViewHolder.title.setText(broadcastInfo.getResTitle());
            itemViewHolder.title.setEnabled(currIndex);
            holder.itemView.setOnClickListener(view -> onItemClick(broadcastInfo, position, view));
        } else if (holder instanceof FooterViewHolder) {
            bindFooterViewHolder(holder);
        }
    }

    private void onItemClick( BroadcastInfo broadcastInfo, int position, View view) {
        if (clickListener != null) {
            clickListener.onViewClick(broadcastInfo, position, view);
        }
    }

    /**
     * Null or empty gives 0, so no extra slot appears when there is nothing to show. Otherwise the
     * count is size + 1.
     */
    @Override
    public int getItemCount() {
        if (broadcastList != null && broadcastList.size() > 0) {
            return broadcastList.size() + 1;
        }
        return 0;
    }

    public void setBroadcastList(List<BroadcastInfo> broadcastList) {
        LogUtils.debug("broadcastInfoList: " + broadcastList);
        this.broadcastList = broadcastList;
    }

    public void setOnViewClickListener(OnViewClickListener<BroadcastInfo> clickListener) {
        this.clickListener = clickListener;
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        private final ImageView icon;
        private final TextView title;

        public ItemViewHolder(@NonNull View view) {
            super(view);
            icon = view.findViewById(R.id.broadcast_item_iv);
            title = view.findViewById(R.id.broadcast_item_title);
        }
    }

    /**
     * Only stores the values. The enabled title changes when rows are rebound.
     */
    public void updateSelection(int currentIndex, boolean selected) {
        this.currentIndex = currentIndex;
        this.selected = selected;
    }
}
