/*
 * Builds rows for recommended products, each showing the product's name and a divider below every
 * row except the last. Rows are reused through a ViewHolder kept in the row's tag.
 * XiaoBingLeftMessageView installs it for content type "2" and opens the tapped product's URL.
 */
package com.mivaro.mobile.yunxin.ui.view.message.xiaobing;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivaro.mobile.yunxin.common.bean.ProductEntity;
import com.mivaro.mobile.yunxin.ui.R;

import java.util.List;

/**
 * 小冰消息卡 - 推荐商品
 * 
 */
public class XiaoBingProductMsgViewAdapter extends BaseAdapter {

	private Context context;
	private List<ProductEntity> mList;

	public XiaoBingProductMsgViewAdapter(Context context, List<ProductEntity> mList) {
		this.context = context;
		this.mList = mList;
	}

	@Override
	public int getCount() {
		// A null list yields zero rows; getItem and getView index the list directly.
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
			convertView = LayoutInflater.from(context).inflate(R.layout.xiaobing_product_item_layout, null);
			holder.tvProductName = (TextView) convertView.findViewById(R.id.tv_xiaobing_product_name);
			holder.tvDivider = convertView.findViewById(R.id.list_divider);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		ProductEntity product = mList.get(position);
		if (!TextUtils.isEmpty(product.getGName())) {
			holder.tvProductName.setText(product.getGName());
		}

		// A single row gets no divider; with two rows only position 0 shows it.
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

	/**
	 * Caches the name and divider views so each inflated row is looked up once.
	 */
	public static class ViewHolder {
		public TextView tvProductName;
		public View tvDivider;
	}
}
