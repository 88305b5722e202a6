/*
 * Shows each category switch entry as a row with a name, an open or off switch image and a tip
 * line. Rows are recycled through a ViewHolder kept in the view tag. A tap on the switch image is
 * passed by position to the listener set with setOnSwitchClickListener. The adapter never changes
 * the entry's state itself, so the owner must update the entity and call notifyDataSetChanged.
 */
package com.mivaro.mobile.yunxin.ui.activity.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.mobile.yunxin.common.bean.CategorySwitchEntity;
import com.mivaro.mobile.yunxin.ui.R;

import java.util.List;

/**
 * 消息渠道开关Adapter
 */

public class CategorySwitchAdapter extends BaseAdapter {

    private Context mContext;
    private List<CategorySwitchEntity> mCategorySwitchList;
    private OnSwitchClickListener mSwitchClickListener;

    public CategorySwitchAdapter(Context context, List<CategorySwitchEntity> switchList) {
        mContext = context;
        mCategorySwitchList = switchList;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so getItem and getView are only reached once a list is
        // present.
        return mCategorySwitchList == null ? 0 : mCategorySwitchList.size();
    }

    @Override
    public Object getItem(int position) {
        return mCategorySwitchList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if(convertView == null){
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_category_switch, null);
            viewHolder = new ViewHolder();
            viewHolder.switchView = (ImageView)convertView.findViewById(R.id.categorySwitch);
            viewHolder.nameView = (TextView)convertView.findViewById(R.id.categorySwitchName);
            viewHolder.tipView = (TextView)convertView.findViewById(R.id.categorySwitchTip);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder)convertView.getTag();
        }

        CategorySwitchEntity categorySwitchEntity = mCategorySwitchList.get(position);
        viewHolder.nameView.setText(categorySwitchEntity.getCategoryName());
        // The switch state is shown only by the background drawable: open when isCategorySwitch is
        // true, off otherwise.
        viewHolder.switchView.setBackgroundResource(
                categorySwitchEntity.isCategorySwitch() ? R.drawable.yunxin_switch_open : R.drawable.yunxin_switch_off);
        // A new listener is set on every bind, so a recycled row reports the position it shows now
        // and not the one it was inflated for.
        viewHolder.switchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mSwitchClickListener != null){
                    mSwitchClickListener.onClick(position);
                }
            }
        });

        // The entry with code M001 always gets a fixed tip, and getCategoryCode must be non-null
        // here. Other entries show their description in parentheses, so a desc of X becomes (X).
        // An empty or null desc clears the tip, so a recycled row keeps no stale text.
        if(categorySwitchEntity.getCategoryCode().equals("M001")){
            viewHolder.tipView.setText("（包含客服消息、群聊天消息）");
        }else {
            if (!TextUtils.isEmpty(categorySwitchEntity.getCatalogDesc())) {
                String desc = "(" + categorySwitchEntity.getCatalogDesc() + ")";
                viewHolder.tipView.setText(desc);
            } else {
                viewHolder.tipView.setText("");
            }
        }
        return convertView;
    }

    public void setOnSwitchClickListener(OnSwitchClickListener switchClickListener){
        mSwitchClickListener = switchClickListener;
    }

    public interface OnSwitchClickListener{
        void onClick(int position);
    }

    private static class ViewHolder {
        private ImageView switchView;
        private TextView nameView;
        private TextView tipView;
    }
}
