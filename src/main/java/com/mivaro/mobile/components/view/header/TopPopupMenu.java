/*
 * Shows a full-screen menu at the top of the activity window, with a row of regular items and an
 * optional area for top items. Callers add regular items with add and top items with addTop, then
 * call show. show builds views straight into layout containers through adapter getView calls, and
 * a tapped item goes to the listener before the popup dismisses. Each regular item is sized to a
 * fifth of the screen width measured at construction. A tap on the translucent background view or
 * outside the window closes the popup.
 */
package com.mivaro.mobile.components.view.header;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.mobile.components.R;
import com.mivaro.mobile.ebuy.snsdk.meteor.Meteor;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

import java.util.ArrayList;
import java.util.List;

/**
 * top popup menu<br>
 *
 */
public class TopPopupMenu {
	private static final int SMNU_ID_SHARE = 7;
	private static final int SMNU_ID_REFRESH = 8;
	private Context mContext;
	/**
	 * Translucent background inside the full-screen content. Clicks on it dismiss the popup.
	 */
	private View mViewOut;
	/**
	 * Regular items shown in the main container; show needs at least one.
	 */
	private List<MenuItem> mItems;
	/**
	 * Top items shown in the share and refresh area; these are optional.
	 */
	private List<MenuItem> mTopItems;
	private RelativeLayout mLayoutShareRefresh;//分享refresh区域
	private LinearLayout mItemContainer;
	private LinearLayout mShareRefreshContainer;//分享refresh key
	private PopupWindow mPopupWindow;
	
	private OnItemSelectedListener mListener;
	//item width, replaced by a fifth of the screen width
	private int mWidth = 145;

	@SuppressLint("InflateParams")
	public TopPopupMenu(Context ctx) {
		this.mContext = ctx;
		DisplayMetrics displayMetrics = new DisplayMetrics();
		WindowManager wm = (WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(displayMetrics);
		// For example, a 1080 px wide display gives 216 px per item, so five items fill one row.
		// The value is set only here, at construction.
		mWidth= displayMetrics.widthPixels/5;
		
		mItems = new ArrayList<MenuItem>();
		mTopItems = new ArrayList<MenuItem>();
		mPopupWindow = new PopupWindow(mContext);
		// Closes on ACTION_OUTSIDE and consumes that event. Other touches return false and go to
		// the popup's own views.
		mPopupWindow.setTouchInterceptor(new View.OnTouchListener() {
			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					mPopupWindow.dismiss();
					return true;
				}
				return false;
			}
		});

		View root = LayoutInflater.from(mContext).inflate(R.layout.cpt_layout_satellite_menu_top, null);
		setContentView(root);
	}
	
	/**
	 * Looks up the four views that the show path writes into, so the root must be the top menu
	 * layout with these ids.
	 */
	protected void setContentView(View root) {
		mItemContainer = (LinearLayout)root.findViewById(R.id.layout_cpt_top_menu_container);
		mViewOut = root.findViewById(R.id.cpt_view_translucent_bg);
		mLayoutShareRefresh = (RelativeLayout) root.findViewById(R.id.rl_cpt_share_refresh);
		mShareRefreshContainer = (LinearLayout) root.findViewById(R.id.ll_cpt_share_refresh_container);
		
		mViewOut.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});//touch outside
		
		mPopupWindow.setContentView(root);
	}
	
	/**
	 * add item with string resource
	 */
	public MenuItem add(int itemId, int stringId) {
		String menuItemText = mContext.getString(stringId);
		return add(itemId, menuItemText);
	}

	/**
	 * add item with string
	 */
	public MenuItem add(int itemId, String menuItemText) {
		// Delegates with an empty URL, so the item has neither drawable nor URL and shows no icon.
		return add(itemId, menuItemText, "");
	}

	/**
	 * add item with string and drawable(png)
	 */
	public MenuItem add(int itemId, int stringId, int iconId) {
		String menuItemText = mContext.getString(stringId);
		Drawable icon = mContext.getResources().getDrawable(iconId);
		return add(itemId, menuItemText, icon);
	}

	/**
	 * add item with string and drawable(png)
	 */
	public MenuItem add(int itemId, String menuItemText, Drawable icon) {
		MenuItem menuItem = new MenuItem();
		menuItem.setItemId(itemId);
		menuItem.setTitle(menuItemText);
		menuItem.setIcon(icon);
		// Items are appended in call order, which is the order their views are added in show.
		mItems.add(menuItem);
		return menuItem;
	}

	/**
	 * add item with string and drawable(url)
	 */
	public MenuItem add(int itemId, String menuItemText, String url) {
		MenuItem menuItem = new MenuItem();
		menuItem.setItemId(itemId);
		menuItem.setTitle(menuItemText);
		menuItem.setIconUrl(url);
		mItems.add(menuItem);
		return menuItem;
	}
	
	/**
	 * add top item with string resource<br>
	 */
	public MenuItem addTop(int itemId, int stringId) {
		String menuItemText = mContext.getString(stringId);
		return addTop(itemId, menuItemText);
	}

	/**
	 * add top item with string<br>
	 */
	public MenuItem addTop(int itemId, String menuItemText) {
		return addTop(itemId, menuItemText, "");
	}

	/**
	 * add top item with string and drawable(png)<br>
	 */
	public MenuItem addTop(int itemId, int stringId, int iconId) {
		String menuItemText = mContext.getString(stringId);
		Drawable icon = mContext.getResources().getDrawable(iconId);
		return addTop(itemId, menuItemText, icon);
	}

	/**
	 * add top item with string and drawable(png)<br>
	 */
	public MenuItem addTop(int itemId, String menuItemText, Drawable icon) {
		MenuItem menuItem = new MenuItem();
		menuItem.setItemId(itemId);
		menuItem.setTitle(menuItemText);
		menuItem.setIcon(icon);
		// Kept apart from mItems, so updateMessageItem and setMenuItemVisible never reach top
		// items.
		mTopItems.add(menuItem);
		return menuItem;
	}

	/**
	 * add top item with string and drawable(url)<br>
	 */
	public MenuItem addTop(int itemId, String menuItemText, String url) {
		MenuItem menuItem = new MenuItem();
		menuItem.setItemId(itemId);
		menuItem.setTitle(menuItemText);
		menuItem.setIconUrl(url);
		mTopItems.add(menuItem);
		return menuItem;
	}
	
	
	/**
	 * remove all menu items<br>
	 */
	public void removeAllMenuItems() {
		mItems.clear();
		mTopItems.clear();
	}

	/**
	 * update message flag<br>
	 * @param itemId
	 * @param message,such as "new message", "new"
	 */
	public void updateMessageItem(int itemId, String message) {
		// Only the first regular item with this id is changed. Nothing is redrawn here; show
		// rebuilds every item view, so the mark appears on the next show.
		if (mItems == null || mItems.isEmpty()) {
			return;
		}
		for (MenuItem menuitem : mItems) {
			if (menuitem.getItemId() == itemId) {
				menuitem.setMarkText(message);
				break;
			}
		}
	}
	
	/**
	 * set the menu visibility<br>
	 */
	public void setMenuItemVisible(int itemId, boolean visible) {
		// Only the flag changes; show skips hidden items when it next builds the views.
		if (mItems == null || mItems.isEmpty()) {
			return;
		}
		for (MenuItem menuitem : mItems) {
			if (menuitem.getItemId() == itemId) {
				menuitem.setVisible(visible);
				break;
			}
		}
	}

	/**
	 * show menu at the top of the window
	 * @param view
	 */
	public void show(View view) {
		// Only regular items count here. With none, nothing is shown even if top items were added.
		if (mItems.size() == 0) {
			if (SuningLog.logEnabled) {
				SuningLog.e("PopupMenu", "No menu to display.");
			}
			return;
		}
		preShow();
		//add share and refresh to top view
		addShareAndRefresh();
		// The adapter holds the full list, not a filtered copy, so i indexes mItems directly and
		// the click can read mItems.get(pos).
		TopMenuItemAdapter adapter =  new TopMenuItemAdapter(mContext, mItems);
		int size = mItems.size();
		// Clears views from a previous show so that repeated calls do not duplicate items.
		mItemContainer.removeAllViews();
		
		for (int i = 0; i < size; i++) {
			if (!mItems.get(i).isVisible()) {
				continue;
			}
			// convertView is null, so each call inflates a new view with its own holder and its
			// width set to mWidth.
			View v = adapter.getView(i, null, null);
			final int pos = i;
			v.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Calls the listener directly, so setOnItemSelectedListener must have been
					// called before a tap.
					mListener.onItemSelected(mItems.get(pos));
					dismiss();
				}
			});
			mItemContainer.addView(v);
		}

		//get anchor's window
		View parent = ((Activity)mContext).getWindow().getDecorView();
		// Shown against the decor view at the top, filling the window because preShow sets
		// match_parent for both dimensions.
		mPopupWindow.showAtLocation(parent, Gravity.TOP, 0, 0);
	}
	
	//add share and refresh
	private void addShareAndRefresh() {
		// With no top items the whole share and refresh area is hidden and its earlier child views
		// are left as they were.
		if(mTopItems==null||mTopItems.isEmpty()){
			mLayoutShareRefresh.setVisibility(View.GONE);
			return;
		}
		
		// Clears views from a previous show before adding the current top items again.
		mShareRefreshContainer.removeAllViews();
		MenuRefreshItemAdapter adapter = new MenuRefreshItemAdapter(mContext, mTopItems);
		int size = mTopItems.size();
		for (int i = 0; i < size; i++) {
			View v = adapter.getView(i, null, null);
			final int pos = i;
			v.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mListener.onItemSelected(mTopItems.get(pos));
					dismiss();
				}
			});
			// The blank 150 by 10 pixel view is inserted only before the second item. With three
			// items, the gap appears only between the first and second.
			if (i == 1) {//the keys need seperate
				View v1 = new View(mContext);
				ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(150, 10);
				mShareRefreshContainer.addView(v1, lp);
			}
			mShareRefreshContainer.addView(v);
		}
		mLayoutShareRefresh.setVisibility(View.VISIBLE);
	}
	
	private void preShow() {
		// Full-screen size lets the translucent background cover the window, so taps on it can
		// dismiss the menu.
		mPopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		mPopupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		mPopupWindow.setTouchable(true);
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setAnimationStyle(android.R.style.Widget_PopupWindow);
		mPopupWindow.setBackgroundDrawable(mContext.getResources().getDrawable(R.color.cpt_transparent));
	}
	
	/**
	 * close drop-down menu
	 */
	public void dismiss() {
		// Guarded by isShowing, so a call on a closed popup does nothing.
		if (mPopupWindow != null && mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();	
		}
	}

	public interface OnItemSelectedListener {
		public void onItemSelected(MenuItem menuItem);
	}
	
	public void setOnItemSelectedListener(OnItemSelectedListener listener) {
		mListener = listener;
	}
	
	// adapter
	private class TopMenuItemAdapter extends ArrayAdapter<MenuItem> {
		public TopMenuItemAdapter(Context ctx, List<MenuItem> data) {
			super(ctx, 0, data);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.cpt_list_item_satellite_menu_top, parent, false);
				holder.container = (LinearLayout) convertView.findViewById(R.id.layout_cpt_list_top_menu_container);
				holder.icon = (ImageView) convertView.findViewById(R.id.cpt_icon_top);
				holder.mark = (TextView) convertView.findViewById(R.id.cpt_mark_top);
				holder.title = (TextView) convertView.findViewById(R.id.cpt_title_top);
				
				//每个item设置固定宽度
				holder.container.getLayoutParams().width = mWidth;
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			MenuItem item = getItem(position);
			if (item == null) {
				holder.icon.setVisibility(View.GONE);
				holder.mark.setVisibility(View.GONE);
				holder.title.setVisibility(View.GONE);
				return convertView;
			}

			//设置图标
			if (item.getIcon() != null) {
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

			//设置角标文字
			if (item.getMarkText() == null) {
				holder.mark.setVisibility(View.INVISIBLE);
			} else {
				holder.mark.setVisibility(View.VISIBLE);
				if (item.getMarkText() == "") {
					holder.mark.setText("");
				} else {
					holder.mark.setText(item.getMarkText());
				}
			}

			//设置标题
			holder.title.setText(item.getTitle());

			return convertView;
		}
	}
	
	static class ViewHolder {
		LinearLayout container;
		ImageView icon;
		TextView mark;
		TextView title;
	}
}
