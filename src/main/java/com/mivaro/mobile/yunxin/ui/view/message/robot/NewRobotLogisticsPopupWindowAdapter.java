/*
 * Feeds the logistics popup's list view with every tracking entry of a robot message, without the
 * cap or bottom row used in the chat list. Row 0 uses a head layout and all later rows a default
 * layout. Views are recycled per type, with a holder kept in the view tag, and setList can swap
 * the list.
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

/**
 * 物流Popupwindow的Adapter
 */
public class NewRobotLogisticsPopupWindowAdapter extends BaseAdapter {

    private Context context;
    private List<RobotMsgTemplate.LogObj> mList;

    /**
     * Stores only the reference, so later changes to the caller's list show up here. Nothing here
     * notifies the list view, so the new list appears on its next redraw.
     */
    public void setList(@NonNull List<RobotMsgTemplate.LogObj> list) {
        mList = list;
    }

    public NewRobotLogisticsPopupWindowAdapter(Context context, @NonNull List<RobotMsgTemplate.LogObj> list) {
        this.context = context;
        mList = list;
    }

    @Override
    public int getCount() {
        // A null list, despite the annotation, gives an empty list view instead of failing.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the first row is the head, so a single entry produces no default row.
        if (position == 0) {
            return IViewType.TYPE_HEAD;
        }
        return IViewType.TYPE_DEFAULT;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Views are inflated only when no recycled view is passed in. The list view hands back
        // views of the same type, so the holder fields set here match what is read below.
        if (convertView == null) {
            holder = new ViewHolder();
            if (getItemViewType(position) == IViewType.TYPE_HEAD) {
                convertView = LayoutInflater.from(context).inflate(R.layout.chatting_item_msg_xiaobing_two_item_f_first, null);
                holder.firstTimeTV = (TextView) convertView.findViewById(R.id.date_first);
                holder.firstInfoTV = (TextView) convertView.findViewById(R.id.info_first);
            } else {
                convertView = LayoutInflater.from(context).inflate(R.layout.chatting_item_msg_xiaobing_two_item_f_default, null);
                holder.defaultTimeTV = (TextView) convertView.findViewById(R.id.date);
                holder.defaultInfoTV = (TextView) convertView.findViewById(R.id.info);
            }
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        RobotMsgTemplate.LogObj logObj = mList.get(position);
        // A null entry leaves a recycled row showing its previous text.
        if (logObj != null) {
            if (getItemViewType(position) == IViewType.TYPE_HEAD) {
                holder.firstTimeTV.setText(logObj.getTime());
                holder.firstInfoTV.setText(logObj.getText());
            } else if (IViewType.TYPE_DEFAULT == getItemViewType(position)) {
                holder.defaultTimeTV.setText(logObj.getTime());
                holder.defaultInfoTV.setText(logObj.getText());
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
     * Values stay below getViewTypeCount's 2, which list view recycling requires.
     */
    public interface IViewType {
        int TYPE_HEAD = 0;
        int TYPE_DEFAULT = 1;
    }
}
