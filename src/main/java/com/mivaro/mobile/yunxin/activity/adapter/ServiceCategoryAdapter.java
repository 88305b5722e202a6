/*
 * Fills a ListView with service-account conversations, one row per ConversationEntity showing
 * avatar, name, unread marker, last message and its time. getView reuses a recycled row along with
 * the ViewHolder kept in its tag, then binds the entity at that position. handerUnreadMsgCount
 * decides which of the three unread labels is visible. setItems only replaces the list reference,
 * so the caller still has to call notifyDataSetChanged for the list to redraw.
 */
package com.mivaro.mobile.yunxin.activity.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivaro.mobile.ebuy.snsdk.meteor.Meteor;
import com.mivaro.mobile.yunxin.R;
import com.mivaro.mobile.yunxin.common.bean.ConversationEntity;
import com.mivaro.mobile.yunxin.common.bean.MsgEntity;
import com.mivaro.mobile.yunxin.common.utils.biz.ConversationUtils;
import com.mivaro.mobile.yunxin.common.utils.common.DataUtils;
import com.mivaro.mobile.yunxin.ui.view.common.image.RoundImageView;

import java.util.List;

/**
 * 服务号有序排列消息列表的适配器
 *
 * @ClassName: ServiceCategoryAdapter
 */
public class ServiceCategoryAdapter extends BaseAdapter {

    private List<ConversationEntity> mServiceConversationList = null;
    private Context mContext = null;
    private static final String TAG = "ServiceCategoryAdapter";

    public ServiceCategoryAdapter(Context context, List<ConversationEntity> serviceConversationList) {
        mContext = context;
        mServiceConversationList = serviceConversationList;
    }

    public void setItems(List<ConversationEntity> serviceConversationList) {
        this.mServiceConversationList = serviceConversationList;
    }

    @Override
    public int getCount() {
        // A null list reads as empty, and getItem then returns null.
        return mServiceConversationList == null ? 0 : mServiceConversationList.size();
    }

    @Override
    public Object getItem(int position) {
        return mServiceConversationList == null ? null : mServiceConversationList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so an item's id changes when it moves.
        return position;
    }

    @Override
    public View getView(int postion, View convertView, ViewGroup parent) {
        // A row is inflated only when the list offers no recycled view.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.service_category_listview_item, parent, false);
        }
        // The holder lives in the row's tag; a freshly inflated row has no tag yet, so its child
        // views are looked up once here and cached.
        ViewHolder holder = (ViewHolder) convertView.getTag();
        if (holder == null) {
            holder = new ViewHolder();
            holder.imgAvatar = (RoundImageView) convertView.findViewById(R.id.imgAvatar);
            holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
            holder.time = (TextView) convertView.findViewById(R.id.tvMsgDateTime);
            holder.unreadLabelNormal = (TextView) convertView.findViewById(R.id.tvTipNormalCount);
            holder.unreadLabelMore = (TextView) convertView.findViewById(R.id.tvTipMoreCount);
            holder.unreadLabelMute = (TextView) convertView.findViewById(R.id.tvTipNoCount);
            holder.message = (TextView) convertView.findViewById(R.id.message);
            convertView.setTag(holder);
        }

        ConversationEntity entity = mServiceConversationList.get(postion);
        String contactUrl = entity.getContactUrl();
        // An empty contact URL sets the default avatar directly; with a URL and a context, the
        // image is loaded and the same default drawable is passed along.
        if (TextUtils.isEmpty(contactUrl)) {
            holder.imgAvatar.setImageResource(R.drawable.ic_msg_center_default);
        } else {
            if (mContext != null) {
                Meteor.with(mContext).loadImage(contactUrl, holder.imgAvatar, R.drawable.ic_msg_center_default);
            }
        }
        if (TextUtils.isEmpty(entity.getContactName())) {
            // A fixed service-account label is shown when the entity has no name.
            holder.tvName.setText("服务号");
        } else {
            holder.tvName.setText(entity.getContactName());
        }

        // Unread labels are set before the early return below, so rows without a last message
        // still get them.
        handerUnreadMsgCount(holder, entity);
        MsgEntity chatMessage = entity.getLastMsgEntity();
        // With no last message, the row shows the entity's description or blank text and the time
        // is cleared, so a recycled row keeps none of its old values.
        if (chatMessage == null) {
            if (!TextUtils.isEmpty(entity.getShowDescription())) {
                holder.message.setText(entity.getShowDescription());
            } else {
                holder.message.setText("");
            }
            holder.time.setText("");
            return convertView;
        }

        holder.message.setText(chatMessage.getMsgContent());
        // The time shown is the last message's time, formatted by DataUtils.
        holder.time.setText(DataUtils.getMsgShowDate(chatMessage.getMsgTime()));
        return convertView;
    }

    private void handerUnreadMsgCount(ViewHolder holder, ConversationEntity entity) {

        // Style 0 shows a count: for example, 5 unread shows "5" in the normal label, while 120
        // unread is over 99, so that label is hidden and the "more" label is shown. Style 1 shows
        // only the mute marker, and any other value hides all three.
        int showUnreadStyle = ConversationUtils.getConversationShowUnreadStyle(entity);
        // 0: 显示未读数, 1: 免打扰标记
        if (showUnreadStyle == 0) {
            if (entity.getUnreadMsgCount() > 99) {
                holder.unreadLabelNormal.setVisibility(View.GONE);
                holder.unreadLabelMore.setVisibility(View.VISIBLE);
                holder.unreadLabelMute.setVisibility(View.GONE);
            } else {
                holder.unreadLabelNormal.setText(String.valueOf(entity.getUnreadMsgCount()));
                holder.unreadLabelNormal.setVisibility(View.VISIBLE);
                holder.unreadLabelMore.setVisibility(View.GONE);
                holder.unreadLabelMute.setVisibility(View.GONE);
            }
        } else if (showUnreadStyle == 1) {
            holder.unreadLabelNormal.setVisibility(View.GONE);
            holder.unreadLabelMore.setVisibility(View.GONE);
            holder.unreadLabelMute.setVisibility(View.VISIBLE);
        } else {
            holder.unreadLabelNormal.setVisibility(View.GONE);
            holder.unreadLabelMore.setVisibility(View.GONE);
            holder.unreadLabelMute.setVisibility(View.GONE);
        }
    }

    /**
     * Caches the row's child views so a reused row needs no findViewById.
     */
    static class ViewHolder {
        private TextView unreadLabelNormal;
        private TextView unreadLabelMore;
        private TextView unreadLabelMute;
        private TextView message;
        private TextView tvName;
        private RoundImageView imgAvatar;
        private TextView time;
    }
}
