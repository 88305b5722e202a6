/*
 * Builds rows for a list of suggestion entries, each showing the entry's text, an optional image
 * fetched through Meteor, and a divider below every row except the last. Rows are reused through a
 * ViewHolder kept in the row's tag. XiaoBingLeftMessageView installs it for content type "3" and
 * sends the tapped entry's text as a question.
 */
package com.mivaro.mobile.yunxin.ui.view.message.xiaobing;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.mobile.ebuy.snsdk.meteor.Meteor;
import com.mivaro.mobile.yunxin.common.bean.ExtendInfoEntity;
import com.mivaro.mobile.yunxin.ui.R;

import java.util.List;

/**
 * 小冰消息卡 - 回答
 * 
 */
public class XiaoBingExtendMsgViewAdapter extends BaseAdapter {

	private Context context;
	private List<ExtendInfoEntity> mList;

	public XiaoBingExtendMsgViewAdapter(Context context, List<ExtendInfoEntity> mList) {
		this.context = context;
		this.mList = mList;
	}

	@Override
	public int getCount() {
		// A null list yields zero rows; getItem and getView index the list directly and expect it
		// to be non-null.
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.xiaobing_extend_item_layout, null);
			holder.ivItemSign = (ImageView) convertView.findViewById(R.id.iv_xiaobing_item_image);
			holder.tvItemContent = (TextView) convertView.findViewById(R.id.tv_xiaobing_item_content);
			holder.tvDivider = convertView.findViewById(R.id.list_divider);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		ExtendInfoEntity extInfo = mList.get(position);
		if (!TextUtils.isEmpty(extInfo.getExtendText())) {
			holder.tvItemContent.setText(extInfo.getExtendText());
		}
		// With no image URL the image view is set GONE, so a reused row does not show an earlier
		// image.
		if (!TextUtils.isEmpty(extInfo.getExtendImage())) {
			holder.ivItemSign.setVisibility(View.VISIBLE);
			if (context != null) {
				Meteor.with(context).loadImage(extInfo.getExtendImage(), holder.ivItemSign);
			}
		} else {
			holder.ivItemSign.setVisibility(View.GONE);
		}

		// Divider rule: a single row gets none; with three rows, positions 0 and 1 show it and
		// position 2 hides it.
		if (mList.size() <= 1) {
			holder.tvDivider.setVisibility(View.GONE);
		} else {
			if (position < (mList.size() - 1)) {
				holder.tvDivider.setVisibility(View.VISIBLE);
			} else {
				holder.tvDivider.setVisibility(View.GONE);
			}
		}

		return convertView;
	}

	public static class ViewHolder {
		public ImageView ivItemSign;
		public TextView tvItemContent;
		public View tvDivider;
	}
}
