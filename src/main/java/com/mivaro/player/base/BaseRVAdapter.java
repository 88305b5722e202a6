/*
 * Adapts a list of items to a RecyclerView: holders are inflated from the layout a subclass
 * returns for each view type, and each bind passes the item at that position to the subclass's
 * convert. VH caches the child views it finds, so rebinding a recycled holder skips repeated
 * findViewById calls.
 */
package com.mivaro.player.base;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public abstract class BaseRVAdapter<T> extends RecyclerView.Adapter<BaseRVAdapter.VH> {

	/**
	 * The caller's list is kept by reference, not copied, so changes to it appear after a notify
	 * call, since getItemCount and binding both read it.
	 */
	protected List<T> items;

	public BaseRVAdapter(List<T> items) {
		this.items = items;
	}


	@Override
	public VH onCreateViewHolder(ViewGroup parent, int viewType) {
		return createItemViewHolder(parent, viewType);
	}

	@Override
	public void onBindViewHolder(BaseRVAdapter.VH holder, int position) {
		bindItemViewHolder(holder, position);
	}


	public VH createItemViewHolder(ViewGroup parent, int viewType) {
		return VH.inflate(parent, getItemLayoutId(viewType));
	}

	public void bindItemViewHolder(VH holder, int position) {
		convert(holder, items.get(position), position);
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	public abstract int getItemLayoutId(int viewType);

	/**
	 * 各类型item的适配转换
	 * @param holder view holder
	 * @param item 数据
	 * @param position 位置
	 */
	public abstract void convert(VH holder, T item, int position);

	public static class VH extends RecyclerView.ViewHolder {

		private VH(View itemView) {
			super(itemView);
		}

		@SuppressWarnings("unchecked")
		public <V extends View> V findView(int id) {
			// A failed lookup stores null, and null reads as a miss, so the search runs again on
			// the next call.
			View view = views.get(id);
			if (view == null) {
				view = itemView.findViewById(id);
				views.put(id, view);
			}
			// The cast is unchecked, so asking for the wrong V type fails with ClassCastException
			// where the caller assigns the result.
			return (V) view;
		}

		private SparseArray<View> views = new SparseArray<>();

		private static VH inflate(ViewGroup parent, int layoutId) {
			// attachToRoot is false because RecyclerView attaches the item view itself; the parent
			// still supplies the layout params.
			View itemView = LayoutInflater.from(parent.getContext())
					.inflate(layoutId, parent, false);
			return new VH(itemView);
		}
	}
}
