/*
 * Builds rows of plain strings with a divider below each row but the last, reusing rows through a
 * ViewHolder in the row's tag. XiaoBingLeftMessageView fills it with the two transfer choices and
 * maps the tapped position to the presenter's choice.
 */
package com.mivaro.mobile.yunxin.ui.view.message.xiaobing;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivaro.mobile.yunxin.ui.R;

import java.util.List;

/**
 * 小冰消息卡 - 转人工 -> 呼叫人工
 * 
 */
public class XiaoBingSimpleTextAdapter extends BaseAdapter {
	
	private Context context;
	private List<String> list;

	public XiaoBingSimpleTextAdapter(Context context, List<String> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list means zero rows; getItem and getView use the list unchecked.
		return list==null?0:list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView == null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.xiaobing_simple_item_layout, null);
			holder.tvContent = (TextView) convertView.findViewById(R.id.tv_content);
			holder.tvDivider = convertView.findViewById(R.id.list_divider);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		// The text is set on every bind, so reused rows never keep older text.
		holder.tvContent.setText(list.get(position));
		
		if(list.size()<=1){
			holder.tvDivider.setVisibility(View.GONE);
		}else{
			// With the two transfer choices, row 0 shows the divider and row 1 does not.
			if(position<(list.size()-1)){
				holder.tvDivider.setVisibility(View.VISIBLE);
			}else{
				holder.tvDivider.setVisibility(View.GONE);
			}
		}
		
		return convertView;
	}
	
	public static class ViewHolder {
		public TextView tvContent;
		public View tvDivider;
	}
}
