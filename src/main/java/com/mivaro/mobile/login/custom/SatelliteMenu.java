/*
 * Shows a list of ItemInfo entries in a PopupWindow, either dropped below an anchor view or
 * centered on the activity window. Items are collected with add and marked with setItemChecked
 * before show. show styles the window, wraps the same list in a fresh MenuAdapter and wires
 * clicks. A click passes items.get(position) to the OnItemSelectedListener, if one is set, and
 * then dismisses the popup; a touch outside the window dismisses it as well. Width and offset are
 * given in scaled units and multiplied by scaledDensity.
 */
package com.mivaro.mobile.login.custom;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.Display;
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

import com.mivaro.mobile.login.R;

import java.util.ArrayList;
import java.util.List;

/**
 * PopupWindow，以显示列表样式展示可选项
 */
public class SatelliteMenu {
    /**
     * 显示的bean
     */
    private List<ItemInfo> items;
    /**
     * 上下文
     */
    private Context context;
    /**
     * 窗体
     */
    private PopupWindow popupWindow;
    /**
     * 列表
     */
    private ListView listView;
    /**
     * 菜单宽度
     */
    private int menuWidth = 145;
    /**
     * Display density including the user's font scale, read once at construction. Both menuWidth
     * and the drop-down offset are multiplied by it.
     */
    private float scaledDensity;
    /**
     * 回调方式
     */
    private OnItemSelectedListener itemSelectedListener;

    @SuppressLint("InflateParams")
    public SatelliteMenu(Context context) {
        this.context = context;
        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // If the window service is missing, the metrics are never filled in from a display.
        if (windowManager != null) {
            Display display = windowManager.getDefaultDisplay();
            display.getMetrics(displayMetrics);
        }
        scaledDensity = displayMetrics.scaledDensity;
        items = new ArrayList<>();
        popupWindow = new PopupWindow(context);
        // Touches outside the popup arrive as ACTION_OUTSIDE because applyPopupStyle sets it
        // outside-touchable. They are consumed and close the menu, while other events pass
        // through.
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            @SuppressLint("ClickableViewAccessibility")
            public boolean onTouch(View view, MotionEvent event) {
                int action = event.getAction();
                if (action == MotionEvent.ACTION_OUTSIDE) {
                    popupWindow.dismiss();
                    return true;
                }
                return false;
            }
        });

        // Inflated once with no parent; the same content view and ListView are reused for every
        // show.
        View menuView = LayoutInflater.from(context).inflate(R.layout.layout_login_satellite_menu, null);
        bindView(menuView);
    }

    /**
     * Protected so a subclass can bind another layout, but that layout must still contain a
     * ListView with id items, which show relies on.
     */
    protected void bindView(View menuView) {
        listView = (ListView) menuView.findViewById(R.id.items);
        popupWindow.setContentView(menuView);
    }

    /**
     * Only the first item with a matching id is changed, and with no match nothing happens. The
     * mark is drawn from this flag when show builds its adapter, so call it before show.
     */
    public void setItemChecked(int itemId, boolean checked) {
        if (items == null || items.isEmpty()) {
            return;
        }

        for (ItemInfo item : items) {
            if (item.getItemId() == itemId) {
                item.setSelected(checked);
                break;
            }
        }
    }

    /**
     * Duplicates and null are accepted as given; getView draws a null item as a blank row.
     */
    public void add(ItemInfo item) {
        items.add(item);
    }

    public void show(View view) {
        // Calling show with no items fails at once instead of opening an empty popup.
        if (items.size() == 0) {
            throw new IllegalStateException(
                    "PopupMenu#add was not called with a menu item to display.");
        }

        applyPopupStyle();

        // A new adapter on each show picks up items added or checked since the last call.
        MenuAdapter adapter = new MenuAdapter(context, items);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                if (itemSelectedListener != null) {
                    itemSelectedListener.onItemSelected(items.get(position));
                }
                popupWindow.dismiss();
            }
        });

        // With no anchor, the popup is centered on the window's decor view, which needs context to
        // be an Activity. Otherwise it drops below view and moves left, e.g. -91 × 3.0 = -273 px.
        if (view == null) {
            View decorView = ((Activity) context).getWindow().getDecorView();
            popupWindow.showAtLocation(decorView, Gravity.CENTER, 0, 0);
        } else {
            popupWindow.showAsDropDown(view, (int) (-91.0F * scaledDensity), 0);
        }

    }

    //设置弹出窗
    private void applyPopupStyle() {
        // Width in px from menuWidth, e.g. 145 at scaledDensity 2.0 gives 290; the height follows
        // the list content.
        int i = (int) (menuWidth * scaledDensity);
        popupWindow.setWidth(i);
        popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setTouchable(true);
        // Focusable and outside-touchable together let the window take key and touch input and
        // report touches beyond its bounds to the interceptor.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setAnimationStyle(android.R.style.Widget_PopupWindow);
        popupWindow.setBackgroundDrawable(context.getResources().getDrawable(
                R.drawable.translucent_background2));

    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.itemSelectedListener = listener;
    }

    public interface OnItemSelectedListener {
        void onItemSelected(ItemInfo item);
    }

    /**
     * 自定义的Adapter
     */
    private class MenuAdapter extends ArrayAdapter<ItemInfo> {

        public MenuAdapter(Context context, List<ItemInfo> datas) {
            // Resource 0 is never inflated by the base class, because getView is overridden to
            // build the rows itself.
            super(context, 0, datas);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;

            // Rows are inflated only when no recycled view is given; the ViewHolder tag spares
            // repeated findViewById calls on reused rows.
            if (convertView == null) {
                convertView = LayoutInflater.from(context)
                        .inflate(R.layout.list_item_satellite_menu, parent, false);
                viewHolder = new ViewHolder();

                viewHolder.icon = (ImageView) convertView.findViewById(R.id.icon);
                viewHolder.mark = (ImageView) convertView.findViewById(R.id.mark);
                viewHolder.title = (TextView) convertView.findViewById(R.id.title);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            ItemInfo data = getItem(position);

            Drawable icon = data != null ? data.getIcon() : null;
            if (icon != null) {
                viewHolder.icon.setImageDrawable(icon);
                viewHolder.icon.setVisibility(View.VISIBLE);
            } else {
                // A missing icon is GONE so the title takes its space, while an unselected mark
                // stays INVISIBLE and keeps titles aligned.
                viewHolder.icon.setVisibility(View.GONE);
            }

            viewHolder.mark
                    .setVisibility(data != null && data.isSelected() ? View.VISIBLE : View.INVISIBLE);
            viewHolder.title.setText(data != null ? data.getTitle() : null);

            return convertView;
        }

    }

    /**
     * Holds the three row views, found once per inflated row.
     */
    static class ViewHolder {
        ImageView icon;
        ImageView mark;
        TextView title;
    }
}
