/*
 * Feeds the channel grid from the list the caller passed in (the same instance, not a copy). While
 * collapsed it shows at most the first 3 channels; the message view sets the show-more flag that
 * decides the count. Each cell gets the channel name cut to 5 characters and its logo loaded by
 * Meteor into the image view with a default icon.
 */
package com.mivaro.mobile.yunxin.ui.view.message.selectchannel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.mobile.ebuy.snsdk.meteor.Meteor;
import com.mivaro.mobile.ebuy.snsdk.meteor.options.LoadOptions;
import com.mivaro.mobile.yunxin.common.bean.ChannelItemEntity;
import com.mivaro.mobile.yunxin.common.utils.common.StringUtils;
import com.mivaro.mobile.yunxin.ui.R;

import java.util.List;

/**
 * 例如：售后业务。
 */

public class ChannelNavigationViewAdapter extends BaseAdapter {

    private List<ChannelItemEntity> mList;
    private Context mContext;

    /**
     * False by default, so a freshly built adapter starts collapsed.
     */
    private boolean isShowMore = false;

    public ChannelNavigationViewAdapter(Context context, List<ChannelItemEntity> list) {
        mList = list;
        mContext = context;
    }

    public boolean isShowMore() {
        return isShowMore;
    }

    public void setShowMore(boolean isShowMore) {
        this.isShowMore = isShowMore;
    }

    @Override
    public int getCount() {
        if (mList == null) {
            return 0;
        }

        int size = mList.size();
        // With 5 channels, collapsed gives 3 and expanded gives 5; with 2 channels it gives 2
        // either way.
        if (isShowMore || size <= 3) {
            //展开按钮状态或者子渠道个数小于等于3时，全显示
            return size;
        } else {
            //收起按钮状态，且子渠道个数大于3，显示前3个
            return 3;
        }
    }

    @Override
    public ChannelItemEntity getItem(int i) {
        return mList == null ? null : mList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Recycled cells reuse their holder, skipping inflation and view lookups.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // Inflated with no parent, so the item layout's root layout parameters are ignored and
            // the grid supplies its own.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_after_sale_select_channel, null);
            viewHolder.itemName = (TextView) convertView.findViewById(R.id.tvItemName);
            viewHolder.itemPic = (ImageView) convertView.findViewById(R.id.ivItemPic);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Positions stay below getCount, which never exceeds the list size, so indexing the full
        // list is in range.
        ChannelItemEntity channelItemEntity = mList.get(position);
        String itemDesc = channelItemEntity.getChannelName();
        //字数截取至5
        itemDesc = StringUtils.maxLength(itemDesc, 5);
        viewHolder.itemName.setText(itemDesc);

        //使用Meteor加载图片
        LoadOptions options = LoadOptions.with(viewHolder.itemPic, R.drawable.icon_channel_item_default);
        // Every bind starts a new load into the image view, including recycled cells, so each cell
        // shows its current channel's logo.
        Meteor.with(mContext).loadImage(channelItemEntity.getNavLogo(), options);
        return convertView;
    }

    static class ViewHolder {
        TextView itemName;
        ImageView itemPic;
    }
}
