/*
 * Binds channel entries from a robot shopping-guide message to rows that show a channel name and
 * image. Each row tap passes that row's channel object, together with the message it came from, to
 * the owning SxyRobotMessageView, which handles the move to another channel. The item count
 * follows the list given at construction, so an absent list shows no rows.
 */
package com.mivaro.mobile.yunxin.ui.view.message.robot;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.mobile.ebuy.snsdk.meteor.Meteor;
import com.mivaro.mobile.yunxin.common.bean.MsgEntity;
import com.mivaro.mobile.yunxin.common.bean.robot.RobotMsgTemplate;
import com.mivaro.mobile.yunxin.ui.R;
import com.mivaro.mobile.yunxin.ui.utils.ViewUtils;

import java.util.List;

/**
 * 购物指南  频道列表部分内容适配器
 */
public class SxyChannelListAdapter extends RecyclerView.Adapter<SxyChannelListAdapter.ViewHolder> {

    private List<RobotMsgTemplate.ChannelObj> mChannelList;
    private Context context;
    private SxyRobotMessageView mView;
    private MsgEntity msgEntity;

    public SxyChannelListAdapter(@NonNull Context ctx, @NonNull List<RobotMsgTemplate.ChannelObj> data,
                                 MsgEntity msgObj, @NonNull SxyRobotMessageView mView) {
        mChannelList = data;
        context = ctx;
        this.msgEntity = msgObj;
        this.mView = mView;
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows, so onBindViewHolder is never called against it.
        return mChannelList == null ? 0 : mChannelList.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(R.layout.item_sxy_channel_list, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        viewHolder.channelIV = (ImageView) view.findViewById(R.id.channel_iv);
        viewHolder.channelTV = (TextView) view.findViewById(R.id.channel_tv);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // A null entry leaves the reused row as it was last bound, listener included.
        final RobotMsgTemplate.ChannelObj obj = mChannelList.get(position);

        if (obj == null) {
            return;
        }

        // 设置频道名称
        ViewUtils.setViewText(holder.channelTV, obj.getName());

        // 设置频道图片
        if (!TextUtils.isEmpty(obj.getImage()) && holder.channelIV != null) {

            // The image is fetched only when a URL exists and the view is present, with a default
            // channel icon as the placeholder.
            Meteor.with(context).loadImage(obj.getImage(), holder.channelIV, R.drawable.icon_channel_item_default);
        }

        // The listener captures this row's channel, and the message passed in the constructor goes
        // along so the view knows which message the tap came from.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 跳转到其他频道  传递的数据都在obj中
                if (mView != null) {
                    mView.sxyTransferOtherChannel(obj, msgEntity);
                }
            }
        });
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        ImageView channelIV;
        TextView channelTV;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
