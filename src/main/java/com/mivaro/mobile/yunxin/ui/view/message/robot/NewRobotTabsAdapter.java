/*
 * Binds menu tab entries to single-line list rows, reusing recycled rows through a ViewHolder tag
 * and hiding the divider on the first row only.
 */
package com.mivaro.mobile.yunxin.ui.view.message.robot;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivaro.mobile.yunxin.common.bean.robot.RobotMsgTemplate;
import com.mivaro.mobile.yunxin.ui.R;
import com.mivaro.mobile.yunxin.ui.utils.ViewUtils;

import java.util.List;

/**
 * 机器人消息中的可选菜单项，以 ListView的形式去展示，首项不显示分割线。
 */
public class NewRobotTabsAdapter extends BaseAdapter {

    private Context context;
    private List<RobotMsgTemplate.TabObj> mList;

    /**
     * The list is kept by reference and read directly on every call.
     */
    public NewRobotTabsAdapter(Context ctx, @NonNull List<RobotMsgTemplate.TabObj> list) {
        this.context = ctx;
        this.mList = list;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is returned as the row id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view = convertView;
        if (convertView == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.chatting_item_msg_xiaobing_one_item_b, null);
            holder.tvName = (TextView)view.findViewById(R.id.robot_item_tab_name);
            holder.tvDivider = view.findViewById(R.id.item_chat_new_robot_tabs_list_divider);
            view.setTag(holder);
        } else {
            holder = (ViewHolder)view.getTag();
        }
        // The divider is set on every bind, not only at inflation, because a view recycled from
        // the first row can land at a later position, and the other way round.
        if (position == 0) {
            ViewUtils.setViewVisibility(holder.tvDivider, View.GONE);
        } else {
            ViewUtils.setViewVisibility(holder.tvDivider, View.VISIBLE);
        }
        RobotMsgTemplate.TabObj tabOne = mList.get(position);
        // The label is set only for a non-null tab with non-empty text.
        if (tabOne != null && !TextUtils.isEmpty(tabOne.getText())) {
            holder.tvName.setText(tabOne.getText());
        }
        return view;
    }

    public static class ViewHolder {
        public TextView tvName;
        public View tvDivider;
    }
}
