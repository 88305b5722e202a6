/*
 * Binds a list of group members to list rows, each showing a name, an avatar, an optional role
 * tag, a banned marker and an alphabet header. getView inflates a row once and reuses it through a
 * ViewHolder tag, then calls getPositionForSection over the same list to decide whether this row
 * opens a letter group. The adapter's list, the group-wide ban flag and the memberRole value
 * decide what each row shows, and setData replaces the first two for later getView calls.
 */
package com.mivaro.mobile.yunxin.groupchat.groupmember;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.mobile.ebuy.snsdk.meteor.Meteor;
import com.mivaro.mobile.yunxin.groupchat.R;
import com.mivaro.mobile.yunxin.groupchat.bean.GroupMemberEntity;
import com.mivaro.mobile.yunxin.ui.utils.ViewUtils;
import com.mivaro.mobile.yunxin.ui.view.common.image.ProRoundImageView;

import java.util.List;

public class GroupMemberAdapter extends BaseAdapter {
    private List<GroupMemberEntity> groupMemberEntityList;
    private Context context;
    /**
     * When true, every row hides its letter, avatar, banned icon and name, but the role tag is
     * still set.
     */
    private boolean isListNull;
    private LayoutInflater inflater;
    /**
     * The value "1" marks every ordinary member (role "0") as banned, whatever that member's own
     * flag says.
     */
    private String isGroupBan;
    /**
     * The value "0" turns off banned markers for all rows, so every name is drawn in the default
     * dark gray.
     */
    private String memberRole;

    public GroupMemberAdapter(Context context, List<GroupMemberEntity> groupMember, String isGroupBan, boolean isListNull, String memberRole) {
        this.groupMemberEntityList = groupMember;
        this.context = context;
        this.isGroupBan = isGroupBan;
        this.isListNull = isListNull;
        this.memberRole = memberRole;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return groupMemberEntityList.size();
    }

    @Override
    public GroupMemberEntity getItem(int position) {
        return groupMemberEntityList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Only a fresh row is inflated and searched with findViewById; a recycled row gets its
        // holder back from its tag, so every field below must be set on every call to overwrite
        // the previous member's state.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_group_member, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.tvLetter = (TextView) convertView.findViewById(R.id.tv_letter);
            viewHolder.tvName = (TextView) convertView.findViewById(R.id.tv_group_member_name);
            viewHolder.nameIcon = (ProRoundImageView) convertView.findViewById(R.id.iv_group_member_icon);
            viewHolder.bannedIcon = (ImageView) convertView.findViewById(R.id.group_member_banned_icon);
            viewHolder.groupRole = (TextView) convertView.findViewById(R.id.group_identity);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        GroupMemberEntity entity = groupMemberEntityList.get(position);
        viewHolder.tvName.setText(entity.getName());
        Meteor.with(context).loadImage(entity.getGroupMemberPortraitUrl(), viewHolder.nameIcon,
                R.drawable.icon_default_contact_head);
        // Colors are ARGB ints: 0xff333333 is the opaque dark gray default and 0xffff5500 is the
        // opaque orange used for banned names.
        if ("0".equals(memberRole)) {
            ViewUtils.setViewVisibility(viewHolder.bannedIcon, View.GONE);
            viewHolder.tvName.setTextColor(0xff333333);
        } else {
            if ("0".equals(entity.getGroupMemberRole())) {
                //普通用户
                if ("1".equals(isGroupBan)) {
                    //群主开启禁言,全员禁言
                    ViewUtils.setViewVisibility(viewHolder.bannedIcon, View.VISIBLE);
                } else {
                    //单人禁言
                    ViewUtils.setViewVisibility(viewHolder.bannedIcon, "1".equals(entity.getIsMemberForbidden()) ? View.VISIBLE : View.GONE);
                }
                // Reads back the visibility just set in either branch, so the orange color follows
                // the banned icon exactly.
                if (viewHolder.bannedIcon.getVisibility() == View.VISIBLE) {
                    viewHolder.tvName.setTextColor(0xffff5500);
                } else {
                    viewHolder.tvName.setTextColor(0xff333333);
                }
            } else {
                //群主或者管理员
                viewHolder.tvName.setTextColor(0xff333333);
                ViewUtils.setViewVisibility(viewHolder.bannedIcon, View.GONE);
            }
        }
        // Role "2" is tagged as group owner and "1" as group leader; any other role hides the tag
        // so a recycled row loses the old label.
        if ("2".equals(entity.groupMemberRole)) {
            viewHolder.groupRole.setText("群主");
            viewHolder.groupRole.setVisibility(View.VISIBLE);
        } else if ("1".equals(entity.groupMemberRole)) {
            viewHolder.groupRole.setText("团长");
            viewHolder.groupRole.setVisibility(View.VISIBLE);
        } else {
            viewHolder.groupRole.setVisibility(View.GONE);
        }

        // Shows a header only on the first ordinary member with this letter. For rows [owner "B",
        // Bob "B", Ben "B"], the lookup returns 1, so only Bob shows "B"; the owner and Ben get no
        // header.
        String currentChar = groupMemberEntityList.get(position).getFirstPinYin();
        if (position == getPositionForSection(currentChar)) {
            viewHolder.tvLetter.setVisibility(View.VISIBLE);
            viewHolder.tvLetter.setText(currentChar);
        } else {
            viewHolder.tvLetter.setVisibility(View.GONE);
        }
        // Runs after the normal binding, so these GONE settings win over the visibilities chosen
        // above.
        if (isListNull) {
            ViewUtils.setViewVisibility(viewHolder.tvLetter, View.GONE);
            ViewUtils.setViewVisibility(viewHolder.nameIcon, View.GONE);
            ViewUtils.setViewVisibility(viewHolder.bannedIcon, View.GONE);
            ViewUtils.setViewVisibility(viewHolder.tvName, View.GONE);
        }
        return convertView;
    }


    // Only ordinary members (role "0") get a section letter
    public int getPositionForSection(String section) {
        for (int i = 0; i < getCount(); i++) {
            if ("0".equals(getItem(i).getGroupMemberRole())
                    && section.equalsIgnoreCase(groupMemberEntityList.get(i).getFirstPinYin())) {
                return i;
            }
        }
        // -501 is never a valid position, so a letter with no ordinary member, or a role "1" or
        // "2" row, never matches in getView.
        return -501;
    }

    /**
     * Maps a row's letter to a section number: "A" gives 1, "C" gives 3, "Z" gives 26, and "#"
     * gives 27. An empty or null list gives 0.
     */
    public int getSectionForPosition(int position) {
        if (groupMemberEntityList != null && groupMemberEntityList.size() > 0) {
            if (!"#".equals(groupMemberEntityList.get(position).getFirstPinYin()))
                return groupMemberEntityList.get(position).getFirstPinYin().toCharArray()[0] - 'A' + 1;
            else
                return 'Z' - 'A' + 2;
        }

        return 0;
    }

    /**
     * Only replaces the references; the caller must call notifyDataSetChanged for the rows to
     * redraw with the new list.
     */
    public void setData(List<GroupMemberEntity> groupMember,String isGroupBan) {
        this.groupMemberEntityList = groupMember;
        this.isGroupBan = isGroupBan;


    }

    private class ViewHolder {
        TextView tvLetter;
        TextView tvName;
        ProRoundImageView nameIcon;
        ImageView bannedIcon;
        TextView groupRole;
    }
}
