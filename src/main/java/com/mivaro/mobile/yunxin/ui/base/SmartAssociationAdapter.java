/*
 * Suggestion list adapter that shows at most three strings, each parsed as HTML. replaceAll swaps
 * the list and refreshes the view. changeKey only stores the current key and does not refresh.
 */
package com.mivaro.mobile.yunxin.ui.base;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivaro.mobile.yunxin.ui.R;

import java.util.ArrayList;

public class SmartAssociationAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<String> mList;
    private String mKey;

    public SmartAssociationAdapter(Context context, ArrayList<String> list) {
        mContext = context;
        mList = list;
    }

    public SmartAssociationAdapter(Context context) {
        mContext = context;
    }

    public void replaceAll(ArrayList<String> list) {
        mList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Visible rows are capped at three: a list of 5 shows 3, a list of 2 shows 2, and a null
        // list shows none.
        return mList == null ? 0 : Math.min(3, mList.size());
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.smart_association_item, null);
            holder.nameView = (TextView) convertView.findViewById(R.id.name_view);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Text is set only while a non-empty key has been stored through changeKey. If HTML
        // parsing throws, the raw string is shown instead.
        if (!TextUtils.isEmpty(mKey)) {
            String content = mList.get(position);
            try {
                holder.nameView.setText(Html.fromHtml(content));
            } catch (Exception e) {
                holder.nameView.setText(content);
            }
        }
        return convertView;
    }

    /**
     * This does not call notifyDataSetChanged, so a new key only takes effect on the next bind.
     */
    public void changeKey(String key) {
        mKey = key;
    }

    public static class ViewHolder {
        TextView nameView;
    }
}
