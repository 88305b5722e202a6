/*
 * Shows a list menu in a PopupWindow, either as a drop-down below a view or centered in the
 * activity window. Callers add MenuItem entries through the add overloads, may change visibility
 * or mark text by item id, then call show. show keeps the visible items, binds them through the
 * inner adapter, and passes a tapped item to the listener before dismissing. The style flag set at
 * construction picks the layouts, width and offsets; in the new style the activity window is
 * dimmed on show and restored by the dismiss listener. The context must be an Activity, since show
 * and backgroundAlpha cast it.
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mivaro.mobile.components.R;
import com.mivaro.mobile.ebuy.snsdk.meteor.Meteor;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

import java.util.ArrayList;
import java.util.List;

public class PopupMenu {
    private Context mContext;
    private List<MenuItem> mItems;
    /**
     * ListView inside the inflated content. setContentView assigns it, and each show gives it a
     * fresh adapter.
     */
    private ListView mItemsView;
    private PopupWindow mPopupWindow;
    /**
     * Screen scaledDensity, used to turn the dp width and x offset into pixels.
     */
    private float mScale;

    /**
     * Receives the tapped item. When null, a tap only dismisses the menu.
     */
    private OnItemSelectedListener mListener;
    //default width 180dp
    private int mWidth = 180;
    //drop-down menu offset_x dp
    private int mXoff = -143;
    //drop-down menu offset_y dp
    private int mYoff = 8;
    /**
     * true if used new menu style,
     * false if used old style
     */
    private boolean isNewStyle = true;

    /**
     * Builds the popup in the new style with the default 180dp width and offsets, and always
     * installs the dismiss listener that restores window alpha.
     */
    @SuppressLint("InflateParams")
    public PopupMenu(Context ctx) {
        this.mContext = ctx;
        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(displayMetrics);
        mScale = displayMetrics.scaledDensity;

        mItems = new ArrayList<MenuItem>();
        mPopupWindow = new PopupWindow(mContext);
        // Dismisses on a touch outside the popup and consumes it. Other touches return false so
        // the popup handles them normally.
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
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1.0f);
            }
        });

        // Inflated without a parent because the PopupWindow becomes its container.
        View root = LayoutInflater.from(mContext).inflate(R.layout.cpt_layout_satellite_menu, null);
        setContentView(root);
    }

    /**
     * Chooses between new and old style. The old style uses narrower geometry and its own layouts,
     * and never dims the window, so it needs no alpha-restoring dismiss listener.
     */
    @SuppressLint("InflateParams")
    public PopupMenu(Context context, boolean isNew) {
        this.mContext = context;
        this.isNewStyle = isNew;
        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(displayMetrics);
        mScale = displayMetrics.scaledDensity;


        mItems = new ArrayList<MenuItem>();
        mPopupWindow = new PopupWindow(mContext);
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

        View root = null;
        if (isNew) {
            // the new style darkens the background, so restore it on dismiss
            mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    backgroundAlpha(1.0f);
                }
            });
            root = LayoutInflater.from(mContext).inflate(R.layout.cpt_layout_satellite_menu, null);
        } else {
            // Old style geometry: 145dp wide, shifted 106dp left, y offset 9. For example, at
            // scaledDensity 2.0 the width becomes 145 * 2.0 = 290 px.
            mWidth = 145;
            mXoff = -106;
            mYoff = 9;
            root = LayoutInflater.from(mContext).inflate(R.layout.cpt_layout_satellite_menu_old, null);
        }
        setContentView(root);
    }

    /**
     * Must run before show, which sets an adapter on mItemsView. Both constructors call it with
     * their inflated root, which must contain a ListView with id items.
     */
    protected void setContentView(View root) {
        mItemsView = (ListView) root.findViewById(R.id.items);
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
        // Delegates with an empty URL, so the item has neither drawable nor URL and its row shows
        // no icon.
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
        // Items are appended in call order, which is the order of the rows. Ids are not checked
        // for duplicates.
        MenuItem menuItem = new MenuItem();
        menuItem.setItemId(itemId);
        menuItem.setTitle(menuItemText);
        menuItem.setIcon(icon);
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
     * remove all menu items
     */
    public void removeAllMenuItems() {
        mItems.clear();
    }

    /**
     * update message flag<br>
     *
     * @param itemId
     * @param message,such as "new message", "new"
     */
    public void updateMessageItem(int itemId, String message) {
        // Only the first item with a matching id is updated. With no match nothing changes, but
        // the list below is still refreshed.
        if (mItems == null || mItems.isEmpty()) {
            return;
        }
        for (MenuItem menuitem : mItems) {
            if (menuitem.getItemId() == itemId) {
                menuitem.setMarkText(message);
                break;
            }
        }

        // Redraws the open list so the new mark text appears without another show. Before the
        // first show the ListView has no adapter and this step is skipped.
        if (mItemsView != null && mItemsView.getAdapter() != null) {
            ArrayAdapter<MenuItem> adapter = (ArrayAdapter<MenuItem>) mItemsView.getAdapter();
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * set the menu visibility<br>
     */
    public void setMenuItemVisible(int itemId, boolean visible) {
        // Only the flag changes and nothing is redrawn. The change takes effect on the next show,
        // which filters out hidden items.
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
     * show drop-down menu
     */
    public void show(View view) {
        // An empty item list logs and returns without showing anything. If items exist but all are
        // hidden, the popup still opens with an empty list.
        if (mItems.size() == 0) {
            if (SuningLog.logEnabled) {
                SuningLog.e("PopupMenu", "No menu to display.");
            }
            return;
        }
        preShow();

        // Copies only visible items so adapter positions match the rows on screen. The click
        // handler reads items back through the adapter, so it gets the right item even when some
        // are hidden.
        List<MenuItem> menuItems = new ArrayList<MenuItem>();

        for (MenuItem item : mItems) {
            if (item.isVisible()) {// show the menu which is visible
                menuItems.add(item);
            }
        }
        // A new adapter is set on each show, so changes made to items between shows are picked up.
        MenuItemAdapter adapter = new MenuItemAdapter(mContext, menuItems);
        mItemsView.setAdapter(adapter);

        mItemsView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mListener != null && mItemsView.getAdapter() != null) {
                    Object selectedObj = mItemsView.getAdapter().getItem(position);
                    if (selectedObj != null && selectedObj instanceof MenuItem) {
                        mListener.onItemSelected((MenuItem) selectedObj);
                    }
                }
                // The popup closes after every tap, whether or not a listener is set.
                mPopupWindow.dismiss();
            }
        });

        if (null == view) {//没有传入view则居中显示
            // get anchor's window
            View parent = ((Activity) mContext).getWindow().getDecorView();
            mPopupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
        } else {
            // Only the x offset is converted from dp with mScale, and mYoff is passed as given.
            // For example, -143 * 3.0 = -429 px moves the menu left of the anchor's left edge.
            mPopupWindow.showAsDropDown(view, (int) (mXoff * mScale), mYoff);
        }
    }

    /**
     * Applies size, touch handling, background and animation right before each show, so setWidth
     * calls made after construction take effect. For example, 180dp at scaledDensity 2.0 gives a
     * width of 360 px, while the height wraps the content.
     */
    private void preShow() {
        int width = (int) (mWidth * mScale);
        mPopupWindow.setWidth(width);
        mPopupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);

        mPopupWindow.setTouchable(true);
        // Focusable together with outside touchable lets taps outside the popup reach the touch
        // interceptor as ACTION_OUTSIDE and close the menu.
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setBackgroundDrawable(mContext.getResources().getDrawable(R.color.cpt_transparent));

        if (isNewStyle) {
            mPopupWindow.setAnimationStyle(R.style.satelitPopupwindow);
            // Dims the activity window to half opacity. The dismiss listener set in the
            // constructor puts it back to 1.0.
            backgroundAlpha(0.5f);
        } else {
            mPopupWindow.setAnimationStyle(android.R.style.Widget_PopupWindow);
        }
    }

    /**
     * make background lighter or darker while show popupwindow
     *
     * @param bgAlpha
     */
    public void backgroundAlpha(float bgAlpha) {
        // Changes the activity window's attributes and writes them back. FLAG_DIM_BEHIND is added
        // on every call, including when alpha is restored to 1.0.
        WindowManager.LayoutParams lp = ((Activity) mContext).getWindow().getAttributes();
        lp.alpha = bgAlpha; // 0.0-1.0
        ((Activity) mContext).getWindow().setAttributes(lp);
        ((Activity) mContext).getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    /**
     * close drop-down menu
     */
    public void dismiss() {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    /**
     * set popupwindow's width in dp
     *
     * @param width
     */
    public void setWidth(int width) {
        // Stored in dp and converted to pixels in preShow, so it applies from the next show.
        mWidth = width;
    }

    /**
     * set menu drop-down offset
     *
     * @param xoff
     * @param yoff
     */
    public void setDropDownOff(int xoff, int yoff) {
        // xoff is in dp and is scaled in show; yoff is used unscaled.
        mXoff = xoff;
        mYoff = yoff;
    }

    /**
     * Called with the MenuItem read from the adapter at the tapped position, before the popup
     * dismisses.
     */
    public interface OnItemSelectedListener {
        public void onItemSelected(MenuItem menuItem);
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        mListener = listener;
    }

    /**
     * Binds the visible items to rows, using layouts chosen by the outer isNewStyle flag.
     */
    private class MenuItemAdapter extends ArrayAdapter<MenuItem> {
        public MenuItemAdapter(Context ctx, List<MenuItem> data) {
            super(ctx, 0, data);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A row is inflated on every call and convertView is not reused, so each row gets a
            // new holder instead of one kept in a tag.
            View view = null;
            if (isNewStyle) {
                view = LayoutInflater.from(mContext).inflate(R.layout.cpt_list_item_satellite_menu, parent, false);
            } else {
                view = LayoutInflater.from(mContext).inflate(R.layout.cpt_list_item_satellite_menu_old, parent, false);
            }
            ViewHolder holder = new ViewHolder();
            holder.icon = (ImageView) view.findViewById(R.id.icon);
            holder.mark = (TextView) view.findViewById(R.id.mark);
            holder.title = (TextView) view.findViewById(R.id.title);

            MenuItem item = getItem(position);
            if (item == null) {
                holder.icon.setVisibility(View.GONE);
                holder.mark.setVisibility(View.GONE);
                holder.title.setVisibility(View.GONE);
                return view;
            }

            //设置图标
            if (item.getIcon() != null) {
                holder.icon.setImageDrawable(item.getIcon());
                holder.icon.setVisibility(View.VISIBLE);
            } else {
                // A non-empty URL is loaded through Meteor only when no drawable is set; with
                // neither, the icon is hidden.
                if (!TextUtils.isEmpty(item.getIconUrl())) {
                    Meteor.with(mContext).loadImage(item.getIconUrl(), holder.icon);
                    holder.icon.setVisibility(View.VISIBLE);
                } else {
                    holder.icon.setVisibility(View.GONE);
                }
            }

            //设置角标文字
            if (item.getMarkText() == null) {
                // Null mark text hides the badge but keeps its space. Any non-null text, including
                // empty, makes the badge visible.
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

            return view;
        }
    }

    /**
     * View references for one row, filled in getView.
     */
    static class ViewHolder {
        ImageView icon;
        TextView mark;
        TextView title;
    }
}
