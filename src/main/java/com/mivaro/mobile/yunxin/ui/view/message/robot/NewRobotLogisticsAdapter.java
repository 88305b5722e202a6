/*
 * Feeds an in-chat list view with at most three logistics entries from a robot message, followed
 * by one extra bottom row that carries no data. Row 0 uses a head layout, the middle rows a
 * default layout and the last row a bottom layout. Each type fills its own view holder fields
 * once, when the row is inflated, and reuses them through the view tag.
 */
package com.mivaro.mobile.yunxin.ui.view.message.robot;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivaro.mobile.yunxin.common.bean.robot.RobotMsgTemplate;
import com.mivaro.mobile.yunxin.ui.R;

import java.util.List;

public class NewRobotLogisticsAdapter extends BaseAdapter {

    private Context context;
    private List<RobotMsgTemplate.LogObj> mList;

    public NewRobotLogisticsAdapter(Context context, @NonNull List<RobotMsgTemplate.LogObj> list) {
        this.context = context;
        mList = list;
    }

    @Override
    public int getCount() {
        if (mList == null || mList.size() == 0) {
            return 0;
        }
        // Caps the data rows at three and always adds the bottom row. Five entries give 3 + 1 = 4
        // rows and two entries give 3 rows. A null or empty list gives none, so the bottom row is
        // not shown either.
        int size = mList.size() < 4 ? mList.size() : 3;
        return size + 1;
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * With one entry there are two rows: row 0 is the head, row 1 is the bottom, and no default
     * row appears.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return IViewType.TYPE_HEAD;
        }

        if (position == getCount() - 1) {
            return IViewType.TYPE_BOTTOM;
        }
        return IViewType.TYPE_DEFAULT;
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // getViewTypeCount and getItemViewType report the row types, so a recycled view always
        // comes back for the same type and its holder has the fields that type needs.
        if (convertView == null) {
            holder = new ViewHolder();
            if (getItemViewType(position) == IViewType.TYPE_HEAD) {
                convertView = LayoutInflater.from(context).inflate(R.layout.new_robot_logistics_list_item_first, null);
                holder.firstTimeTV = (TextView) convertView.findViewById(R.id.date_first);
                holder.firstInfoTV = (TextView) convertView.findViewById(R.id.info_first);
            } else if (IViewType.TYPE_BOTTOM == getItemViewType(position)) {
                convertView = LayoutInflater.from(context).inflate(R.layout.new_robot_logistics_list_item_bottom, null);
            } else {
                convertView = LayoutInflater.from(context).inflate(R.layout.new_robot_logistics_list_item_default, null);
                holder.defaultTimeTV = (TextView) convertView.findViewById(R.id.date);
                holder.defaultInfoTV = (TextView) convertView.findViewById(R.id.info);
            }
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The bottom row is the last position and has no entry behind it, so only earlier
        // positions read mList. A null entry leaves a recycled row showing its old text.
        if (position < getCount() - 1) {  // the bottom item has no data
            RobotMsgTemplate.LogObj logObj = mList.get(position);
            if (logObj != null) {
                if (getItemViewType(position) == IViewType.TYPE_HEAD) {
                    holder.firstTimeTV.setText(logObj.getTime());
                    holder.firstInfoTV.setText(logObj.getText());
                } else if (IViewType.TYPE_DEFAULT == getItemViewType(position)) {
                    holder.defaultTimeTV.setText(logObj.getTime());
                    holder.defaultInfoTV.setText(logObj.getText());
                }
            }

        }
        return convertView;
    }

    public static class ViewHolder {

        public TextView firstTimeTV;
        public TextView firstInfoTV;
        public TextView defaultTimeTV;
        public TextView defaultInfoTV;
    }

    /**
     * Type values must stay within 0..2, below getViewTypeCount, for the list view's recycling to
     * work.
     */
    public interface IViewType {
        int TYPE_HEAD = 0;
        int TYPE_DEFAULT = 1;
        int TYPE_BOTTOM = 2;
    }
}
