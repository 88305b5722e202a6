/*
 * Renders BroadcastOperateInfo entries as icon-and-title rows in the broadcast row layout, with
 * the load-more footer of BroadcastBaseLoadMoreAdapter in the final slot. getItemCount adds that
 * slot only for a non-empty list, and getItemViewType marks it as footerViewType. onBindViewHolder
 * fills entry rows or hands the footer to bindFooterViewHolder. Taps go through dispatchClick to
 * the OnViewClickListener, and the position set by setSelection is shown by enabling the matching
 * title.
 */
package com.mivaro.aiheadset.adapter;

import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.Glide;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.aiheadset.R;
import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.cloud.broadcast.BroadcastOperateInfo;
import com.mivaro.player.base.OnViewClickListener;

import java.util.List;

/**
 * 广播电台运营适配器
 */
public class BroadcastOperateAdapter extends BroadcastBaseLoadMoreAdapter {

    private List<BroadcastOperateInfo> broadcastList;
    private Context context;
    private OnViewClickListener<BroadcastOperateInfo> onViewClickListener;
    /**
     * Starts at -1 so no row counts as selected before setSelection is called.
     */
    private int selectedPosition = -1;
    private boolean isPlaying;

    public BroadcastOperateAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemViewType(int position) {
        // With 3 entries getItemCount is 3 + 1 = 4, so position 3 is the footer and positions 0 to
        // 2 are entries.
        if (position + 1 == getItemCount()) {
            return footerViewType;
        }
        return itemViewType;
    }

    @Override
    RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.broadcast_list_item, parent, false);
        // onBindViewHolder tests for this holder type to tell entries from the footer.
        return new OperateItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof OperateItemViewHolder) {
            // Compared with the position being bound, so only a rebind after setSelection changes
            // which title is enabled.
            boolean isChose = selectedPosition == position;
            LogUtils.debug("position = " + position + ",  isChose" + isChose);
            BroadcastOperateInfo broadcastInfo = broadcastList.get(position);
            OperateItemViewHolder itemHolder = (OperateItemViewHolder) holder;
            RequestOptions options = new RequestOptions()
                    .error(R.mipmap.default_img)
                    .placeholder(R.mipmap.default_img);
            Glide.with(context).load(broadcastInfo.getIcon()).apply(options).into(itemHolder.cover);
            itemHolder.title.setText(broadcastInfo.getResTitle());
            itemHolder.title.setEnabled(isChose);
            // The entry and position are captured at bind time and passed on as they were then.
            holder.itemView.setOnClickListener(view -> dispatchClick(broadcastInfo, position, view));
        } else if (holder instanceof FooterViewHolder) {
            bindFooterViewHolder(holder);
        }
    }

    private void dispatchClick(BroadcastOperateInfo broadcastInfo, int position, View view) {
        // A tap with no listener set is ignored.
        if (onViewClickListener != null) {
            onViewClickListener.onViewClick(broadcastInfo, position, view);
        }
    }

    @Override
    public int getItemCount() {
        if (broadcastList != null && broadcastList.size() > 0) {
            return broadcastList.size() + 1;
        }
        return 0;
    }

    public void setBroadcastList(List<BroadcastOperateInfo> broadcastList) {
        LogUtils.debug("broadcastInfoList: "+broadcastList);
        // Only the reference is kept and no notify call happens here, so later changes to the list
        // show on the next rebind.
        this.broadcastList = broadcastList;
    }

    public void setOnViewClickListener(OnViewClickListener<BroadcastOperateInfo> onViewClickListener) {
        this.onViewClickListener = onViewClickListener;
    }

    public void setSelection(int position, boolean isPlaying) {
        this.selectedPosition = position;
        this.isPlaying = isPlaying;
    }

    class OperateItemViewHolder extends RecyclerView.ViewHolder {
        private final ImageView cover;
        private final TextView title;

        public OperateItemViewHolder(@NonNull View itemView) {
            super(itemView);
            cover = (ImageView) itemView.findViewById(R.id.broadcast_item_iv);
            title = (TextView) itemView.findViewById(R.id.broadcast_item_title);
        }
    }
}
