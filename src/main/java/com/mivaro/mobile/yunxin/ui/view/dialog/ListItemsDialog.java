/*
 * Shows a string array as a tappable list inside a centred dialog fragment that spans 90% of the
 * screen width. The Builder puts the items into the argument bundle and hands the click listener
 * straight to the fragment. onCreateView later reads the items back from the arguments to fill an
 * ItemsAdapter. A tap is forwarded to the listener and then closes the dialog, and the dialog is
 * also cancelable.
 */
package com.mivaro.mobile.yunxin.ui.view.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.ui.R;

/**
 * Dialog样式列表的Fragment
 *
 */
public class ListItemsDialog extends BaseFragmentDialog {

	protected static final String TAG = "ListItemsDialog";

	/**
	 * Argument key under which Builder.setItems stores the array and onCreateView reads it back.
	 */
	private static final String KEY_ITEMS = "items";


	private ListView mListView;
	/**
	 * Set by the Builder's create() or by setOnItemClickListener; when it is null, taps on rows do
	 * nothing and the dialog stays open.
	 */
	private OnItemClickListener mOnItemClickListener;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.dialog_items, container, false);
		
		Bundle bundle = getArguments();
		// Without arguments the inflated layout is returned as is, with no adapter or click
		// handling on the list.
		if(bundle == null) return view;
		
		String[] items = bundle.getStringArray(KEY_ITEMS);
		
		mListView = (ListView) view.findViewById(R.id.listView);
		// A missing array gives the adapter a null items field, which it treats as an empty list.
		mListView.setAdapter(new ItemsAdapter(getActivity(),items));
		mListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				if(mOnItemClickListener!=null){
					mOnItemClickListener.onItemClick(parent, view, position, id);
					// Dismissal happens only after the listener has run, and only when a listener
					// is set.
					dismiss();
				}
			}
		});

		setCancelable(true);
		return view;
		
	}
	
	/**
	 * Adapter over the raw array; the row id is simply the position, so the row at position 2 has
	 * id 2.
	 */
	private class ItemsAdapter extends BaseAdapter{
		
		private Context context;
		private String[] items;

		public ItemsAdapter(Context context ,String[] items) {
			this.context = context;
			this.items = items;
		}

		@Override
		public int getCount() {
			if(items == null){
				return 0;
			}
			return items.length;
		}

		@Override
		public Object getItem(int position) {
			return items == null ? null : items[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			ViewHolder holder;
			
			if(convertView == null){
				
				convertView = LayoutInflater.from(context).inflate(R.layout.item_op,null);
				holder = new ViewHolder();
				holder.itemView = (TextView) convertView.findViewById(R.id.item_txt);
				
				// The holder is cached on the row view so that recycled rows skip the findViewById
				// lookup.
				convertView.setTag(holder);
				
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			
			// There is no null check here; getView is only asked for positions below getCount(),
			// which is zero when the array is null.
			holder.itemView.setText(items[position]);
			
			return convertView;
		}
		
	}
	
	private static class ViewHolder{
		private TextView itemView;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Frameless style with the customdialog theme; it is set in onCreate, before the dialog is
		// built.
		setStyle(DialogFragment.STYLE_NO_FRAME, R.style.customdialog);
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
	}

	@Override
	public void onStart() {
		Dialog dialog = getDialog();
		Window window = dialog.getWindow();
		WindowManager wm = window.getWindowManager();
		Point size = new Point();
		wm.getDefaultDisplay().getSize(size); // 屏幕宽度
		// Width is 90% of the display width, truncated, so a 1080 px wide screen gives 972 px; the
		// height follows the content.
		window.getAttributes().width = (int) ((float)size.x * 0.9f);
		window.getAttributes().height = FrameLayout.LayoutParams.WRAP_CONTENT;
		window.setGravity(Gravity.CENTER);
		super.onStart();
	}

	public void setOnItemClickListener(
			OnItemClickListener mOnItemClickListener) {
		this.mOnItemClickListener = mOnItemClickListener;
	}

	// 列表对话框的建造者
	public static class Builder{
		
		private Bundle mmBundle;
		private OnItemClickListener mItemClickListener;
		
		public Builder(){
			mmBundle = new Bundle();
		}
		
		/**
		 * 添加选项
		 */
		public Builder setItems(String[] items){
			mmBundle.putStringArray(KEY_ITEMS, items);
			return this;
		}
		
		/**
		 * 选项监听器
		 */
		public Builder setOnItemClickListener(OnItemClickListener itemClickListener){
			mItemClickListener = itemClickListener;
			return this;
		}
		
		/**
		 * Private, so callers go through show(), which both builds and displays the dialog.
		 */
		private ListItemsDialog create(){
			ListItemsDialog listItemsDialog = new ListItemsDialog();
			listItemsDialog.setArguments(mmBundle);
			listItemsDialog.setOnItemClickListener(mItemClickListener);
			return listItemsDialog;
		}

		/**
		 * 弹出窗
		 */
		public ListItemsDialog show(FragmentManager fm){
			// With no fragment manager it logs an error and returns null instead of a dialog, so
			// callers must check the result.
			if(fm == null){
				SuningLog.e(TAG, "show error : fragment manager is null.");
				return null;
			}
			
			ListItemsDialog listItemsDialog = create();
			// TAG doubles as the fragment tag for the transaction.
			listItemsDialog.show(fm, TAG);
			return listItemsDialog;
		}
	}
	
}
