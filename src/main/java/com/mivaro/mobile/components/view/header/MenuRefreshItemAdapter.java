/*
 * Builds one row per menu item for the share and refresh area. It inflates a row layout, keeps its
 * views in a holder stored as the view's tag, and binds an icon and title from the item at that
 * position.
 */
package com.mivaro.mobile.components.view.header;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.mobile.components.R;
import com.mivaro.mobile.ebuy.snsdk.meteor.Meteor;

import java.util.List;

public class MenuRefreshItemAdapter extends ArrayAdapter<MenuItem> {

	private Context mContext;

	public MenuRefreshItemAdapter(Context ctx, List<MenuItem> data) {
		super(ctx, 0, data);
		mContext = ctx;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.cpt_list_item_menu_refresh_share, parent, false);
			holder.container = (LinearLayout) convertView.findViewById(R.id.cpt_layout_refresh_container);
			holder.icon = (ImageView) convertView.findViewById(R.id.cpt_icon_refresh);
			holder.title = (TextView) convertView.findViewById(R.id.cpt_title_refresh);
			// Storing the holder lets a recycled convertView skip the findViewById lookups in the
			// else branch.
			convertView.setTag(holder); 
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		MenuItem item = getItem(position);
		// A null item at this position leaves an empty row, with both icon and title hidden.
		if (item == null) {
			holder.icon.setVisibility(View.GONE);
			holder.title.setVisibility(View.GONE);
			return convertView;
		}

		//设置图标
		if (item.getIcon() != null) {
			// A drawable on the item wins over an icon URL. The URL is loaded through Meteor only
			// when no drawable is set, and with neither the icon is hidden so the title has the
			// row alone.
			holder.icon.setImageDrawable(item.getIcon());
			holder.icon.setVisibility(View.VISIBLE);
		} else {
			if (!TextUtils.isEmpty(item.getIconUrl())) {
				Meteor.with(mContext).loadImage(item.getIconUrl(), holder.icon);
				holder.icon.setVisibility(View.VISIBLE);
			} else {
				holder.icon.setVisibility(View.GONE);
			}
		}

		//设置标题
		holder.title.setText(item.getTitle());

		return convertView;
	}

	static class ViewHolder {
		LinearLayout container;
		ImageView icon;
		TextView title;
	}
}
