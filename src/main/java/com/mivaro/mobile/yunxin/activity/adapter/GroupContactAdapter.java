/*
 * Shows a list of groups in a RecyclerView, one row per GroupInfoEntity with a portrait and a
 * nickname. setData replaces the whole list and redraws it. onCreateViewHolder looks up the row's
 * views once and keeps them in the holder, and onBindViewHolder fills them for each position. A
 * tap on a row passes its position to the listener from setOnItemClickListener, which must be set
 * before any row is tapped because onClick calls it directly.
 */
package com.mivaro.mobile.yunxin.activity.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.mobile.ebuy.snsdk.meteor.Meteor;
import com.mivaro.mobile.yunxin.R;
import com.mivaro.mobile.yunxin.common.bean.group.GroupInfoEntity;
import com.mivaro.mobile.yunxin.ui.view.common.image.ProRoundImageView;

import java.util.List;

public class GroupContactAdapter extends RecyclerView.Adapter<GroupContactAdapter.MyViewHolder> {
    private LayoutInflater inflater;
    private Context context;
    private List<GroupInfoEntity> mGroupInfoEntities;
    private onItemClickListener mListener;

    public GroupContactAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be attached before setData is ever
        // called.
        return mGroupInfoEntities == null ? 0 : mGroupInfoEntities.size();
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        GroupInfoEntity groupInfoEntity = mGroupInfoEntities.get(position);
        // A null entry is skipped, so a recycled row keeps whatever it showed before.
        if (groupInfoEntity == null) {
            return;
        }
        Meteor.with(context).loadImage(groupInfoEntity.getGroupPortraitUrl(),
                holder.groupIcon, R.drawable.icon_default_contact_head);
        holder.groupName.setText(groupInfoEntity.getGroupNickName());
        // The click handler keeps the position from this bind, so it reports the position this row
        // had when it was last bound.
        holder.groupItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.click(position);
            }
        });
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_group_contact, parent, false);
        MyViewHolder holder = new MyViewHolder(view);
        holder.groupIcon = (ProRoundImageView) view.findViewById(R.id.group_contact_icon_im);
        holder.groupName = (TextView) view.findViewById(R.id.group_contact_name_tv);
        holder.groupItem = view.findViewById(R.id.item_view);
        return holder;
    }

    /**
     * 设置数据
     *
     * @param infoEntities
     */
    public void setData(List<GroupInfoEntity> infoEntities) {
        // The caller's list is kept by reference rather than copied, and any later change to it
        // shows only after another notify call.
        mGroupInfoEntities = infoEntities;
        notifyDataSetChanged();
    }

    public List<GroupInfoEntity> getData() {
        return mGroupInfoEntities;
    }

    /**
     * 添加监听事件
     *
     * @param listener
     */
    public void setOnItemClickListener(onItemClickListener listener) {
        this.mListener = listener;
    }

    // 监听item的方法实现
    public interface onItemClickListener {
        void click(int position);
    }

    /**
     * Keeps the three looked-up views so that binding needs no findViewById; groupItem is the view
     * that takes the click.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView groupIcon;

        TextView groupName;

        View groupItem;

        public MyViewHolder(View itemView) {
            super(itemView);
        }
    }

}
