/*
 * Binds a list of group members to RecyclerView rows, each showing the member's name and a
 * portrait loaded through Meteor. The list is held by reference and read on every bind and count.
 * A caller that swaps it through setData must also notify the adapter itself, because setData only
 * replaces the reference.
 */
package com.mivaro.mobile.yunxin.groupchat.groupmanager;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mivaro.mobile.ebuy.snsdk.meteor.Meteor;
import com.mivaro.mobile.yunxin.groupchat.R;
import com.mivaro.mobile.yunxin.groupchat.bean.GroupMemberEntity;
import com.mivaro.mobile.yunxin.ui.view.common.image.ProRoundImageView;

import java.util.List;

public class GroupManagerAdapter extends RecyclerView.Adapter<GroupManagerAdapter.MyViewHolder> {

    /**
     * This field is public and shared by reference with the caller, so changes made outside show
     * up on the next bind; a null list makes getItemCount throw.
     */
    public List<GroupMemberEntity> groupMemberEntityList;

    private LayoutInflater inflater;

    private Context context;

    public GroupManagerAdapter(Context context,List<GroupMemberEntity> groupMemberEntityList){
        this.groupMemberEntityList = groupMemberEntityList;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_group_manager,parent,false);
        MyViewHolder holder = new MyViewHolder(view);
        // The child views are looked up once per created holder and cached, so onBindViewHolder
        // does no findViewById when rows are recycled.
        holder.mGroupMemberIcon = (ProRoundImageView) view.findViewById(R.id.group_member_icon_im);
        holder.mGroupMemberName = (TextView) view.findViewById(R.id.group_member_name_tv);
        return holder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        holder.mGroupMemberName.setText(groupMemberEntityList.get(position).getName());
        // The default contact head drawable is passed as the placeholder for the portrait; a
        // recycled row starts a fresh load for its new position on every bind.
        Meteor.with(context).loadImage(groupMemberEntityList.get(position).getGroupMemberPortraitUrl(),holder.mGroupMemberIcon, R.drawable.icon_default_contact_head);
    }

    @Override
    public int getItemCount() {
        return groupMemberEntityList.size();
    }

    public void setData(List<GroupMemberEntity> groupMemberEntityList) {
        this.groupMemberEntityList = groupMemberEntityList;
    }

    class MyViewHolder extends RecyclerView.ViewHolder{

        ProRoundImageView mGroupMemberIcon;

        TextView mGroupMemberName;

        public MyViewHolder(View itemView) {
            super(itemView);
        }
    }

    public List<GroupMemberEntity> getData() {
        return groupMemberEntityList;
    }

}
