/*
 * Backs a list of group members for picking whom to @-mention, binding each row's avatar, name,
 * checkbox state, role tag, banned marker and letter header. getView reuses recycled rows through
 * a ViewHolder kept as the view tag, then derives each row's state from its member entity and from
 * flags held by the adapter, set in the constructor or setData. Letter headers come from
 * getPositionForSection, which scans only members whose role is "0".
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

public class GroupAtMemberAdapter extends BaseAdapter {
    private List<GroupMemberEntity> groupMemberEntityList;
    private LayoutInflater inflater;
    private Context context;
    /**
     * A value of "1" shows the banned marker on every row, whatever each member's own forbidden
     * flag says.
     */
    private String isGroupBan;
    /**
     * When true, every row hides its letter, avatar, banned marker and name, leaving only the
     * checkbox and role tag.
     */
    private boolean isListNull;
    /**
     * A value of "0" keeps the banned marker hidden and leaves the name color unset.
     */
    private String memberRole;

    public GroupAtMemberAdapter(Context context, List<GroupMemberEntity> groupMemberEntityList, String isGroupBan, boolean isListNull, String memberRole) {
        this.groupMemberEntityList = groupMemberEntityList;
        this.context = context;
        this.isGroupBan = isGroupBan;
        this.isListNull = isListNull;
        this.memberRole = memberRole;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list throws here, so callers must pass a non-null list.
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
        ViewHolder holder;
        // Only a freshly inflated row looks up its child views; a recycled row reuses the holder
        // stored in its tag.
        if (null == convertView) {
            convertView = inflater.inflate(R.layout.item_group_member_at, parent, false);
            holder = new ViewHolder();
            holder.tvLetter = (TextView) convertView.findViewById(R.id.tv_letter);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_group_member_name);
            holder.nameIcon = (ProRoundImageView) convertView.findViewById(R.id.iv_group_member_icon);
            holder.bannedIcon = (ImageView) convertView.findViewById(R.id.group_member_banned_icon);
            holder.atSelectedView = (ImageView) convertView.findViewById(R.id.img_check);
            holder.groupRole = (TextView) convertView.findViewById(R.id.group_identity);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        GroupMemberEntity memberEntity = groupMemberEntityList.get(position);

        if (memberEntity.isAtSelected()) {
            holder.atSelectedView.setImageResource(R.drawable.album_photo_selected);
        } else {
            holder.atSelectedView.setImageResource(R.drawable.cart1_checkbox_normal);
        }

        // Roles "2" and "1" get a visible tag; any other role, null included, hides it.
        if ("2".equals(memberEntity.groupMemberRole)) {
            holder.groupRole.setText("群主");
            holder.groupRole.setVisibility(View.VISIBLE);
        } else if ("1".equals(memberEntity.groupMemberRole)) {
            holder.groupRole.setText("团长");
            holder.groupRole.setVisibility(View.VISIBLE);
        } else {
            holder.groupRole.setVisibility(View.GONE);
        }

        holder.tvName.setText(groupMemberEntityList.get(position).getName());

        Meteor.with(context).loadImage(groupMemberEntityList.get(position).getGroupMemberPortraitUrl(), holder.nameIcon, R.drawable.icon_default_contact_head);
        if ("0".equals(memberRole)) {
            ViewUtils.setViewVisibility(holder.bannedIcon, View.GONE);
        } else {
            if ("1".equals(isGroupBan)) {
                ViewUtils.setViewVisibility(holder.bannedIcon, View.VISIBLE);
            } else {
                ViewUtils.setViewVisibility(holder.bannedIcon, "1".equals(groupMemberEntityList.get(position).getIsMemberForbidden()) ? View.VISIBLE : View.GONE);
            }
            // The name color follows the marker visibility set just above: orange when banned,
            // dark grey otherwise.
            if (holder.bannedIcon.getVisibility() == View.VISIBLE) {
                holder.tvName.setTextColor(0xffff5500);
            } else {
                holder.tvName.setTextColor(0xff333333);
            }
        }

        String item = groupMemberEntityList.get(position).getFirstPinYin();
        // For members ordered [owner "W", regular "A", regular "A"], the scan skips the owner and
        // returns 1 for "A". So row 1 shows the "A" header and row 2 does not. The owner row never
        // shows one, because the scan only returns positions of role-"0" members.
        int section = getPositionForSection(item);
        if (position == section) {
            holder.tvLetter.setVisibility(View.VISIBLE);
            holder.tvLetter.setText(item);
        } else {
            holder.tvLetter.setVisibility(View.GONE);
        }
        // Runs last so it overrides every visibility set earlier in this method.
        if (isListNull) {
            ViewUtils.setViewVisibility(holder.tvLetter, View.GONE);
            ViewUtils.setViewVisibility(holder.nameIcon, View.GONE);
            ViewUtils.setViewVisibility(holder.bannedIcon, View.GONE);
            ViewUtils.setViewVisibility(holder.tvName, View.GONE);
        }
        return convertView;
    }

    public int getPositionForSection(String section) {

        // A linear scan, repeated for each bound row.
        for (int i = 0; i < getCount(); i++) {
            if ("0".equals(getItem(i).getGroupMemberRole())) {
                String sortStr = groupMemberEntityList.get(i).getFirstPinYin();
                if (section.equalsIgnoreCase(sortStr)) {
                    return i;
                }
            }
        }
        // A negative value never equals a row position, so no header is shown.
        return -501;
    }

    // Letters A-Z map to 1-26, "#" maps to 27
    public int getSectionForPosition(int position) {
        if (null == groupMemberEntityList || groupMemberEntityList.size() <= 0) {
            return 0;
        }
        // For the letter "C", the code returns 'C' - 'A' + 1 = 67 - 65 + 1 = 3.
        if (!"#".equals(groupMemberEntityList.get(position).getFirstPinYin())) {
            char first = groupMemberEntityList.get(position).getFirstPinYin().toCharArray()[0];
            return first - 'A' + 1;
        }
        return 27;
    }

    public void setData(List<GroupMemberEntity> groupMemberEntitys, String isGroupBan) {
        // Callers must call notifyDataSetChanged afterwards for the list to redraw with the new
        // data.
        this.groupMemberEntityList = groupMemberEntitys;
        this.isGroupBan = isGroupBan;
    }

    private class ViewHolder {
        TextView tvLetter;
        ProRoundImageView nameIcon;
        ImageView bannedIcon;
        TextView tvName;
        ImageView atSelectedView;
        TextView groupRole;
    }
}
