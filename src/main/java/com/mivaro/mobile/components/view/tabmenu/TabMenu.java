/*
 * A horizontal tab menu view. It inflates a layout holding a horizontal scroll view around a row,
 * builds one item view per MenuItem through a style factory, and marks the item at the chosen
 * position as selected. A selection, whether from a click or from a call to select, updates every
 * child's selected state first. It then sends a message to a handler, which scrolls the row so the
 * chosen tab's left edge sits at the scroll origin. The item views are built in setData, so
 * setStyle and setItemStyleFactory must be called before it to take effect.
 */
package com.mivaro.mobile.components.view.tabmenu;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.mivaro.mobile.components.R;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 横向tab菜单
 */
public class TabMenu extends LinearLayout{
    HorizontalScrollView mHorizontalScrollView;
    LinearLayout mLinearLayout;
    /**
     * The handler keeps only a weak reference to this view.
     */
    private MyHandler mHandler;
    private static final int MSG_SCROLL_TITLE_TWO = 1002;

    private int mItemStyle;
    private ItemStyleFactory mFactory;

    private OnItemClickListener mOnItemClickListener;

    public TabMenu(Context context) {
        super(context);
        initView();
    }

    public TabMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public TabMenu(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }
    /**
     * Every constructor calls this, so mLinearLayout and mHandler are set before setData or select
     * can use them.
     */
    private void initView(){
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        View fragment = View.inflate(getContext(), R.layout.cpt_common_menu_title_all ,null);
        addView(fragment, params);
        mHorizontalScrollView = (HorizontalScrollView) findViewById(R.id.common_title_scroll_tab);
        mLinearLayout = (LinearLayout) findViewById(R.id.common_title_menu_layout);
        mHandler = new MyHandler(this);
    }
    public void setOnItemClickListener(OnItemClickListener itemClickListener){
        mOnItemClickListener = itemClickListener;
    }

    /**
     * 设置tab布局的style
     * @param itemStyle 传给 {@link ItemStyleFactory} 的样式值
     */
    public void setStyle(int  itemStyle){
        mItemStyle = itemStyle;
    }

    /**
     * 设置tab布局的样式
     */
    public void setItemStyleFactory(ItemStyleFactory factory){
        mFactory = factory;
    }

    /**
     * A null or empty list returns early and leaves the existing tabs in place; any other list
     * replaces all tabs and selects the first.
     */
    public void setData (List<MenuItem> dataList){
        if(dataList == null){
            return;
        }
        int size = dataList.size();
        if(size < 1){
            return;
        }

        if(mLinearLayout != null){
            mLinearLayout.removeAllViews();
        }
        /**
         * 可以把这部分设置成 ListView的adapter，方便扩展
         */
        for(int i=0 ; i<size; i++){
            MenuItem mi = dataList.get(i);
            // A default factory is created only when none was set, and it is then kept for later
            // calls.
            if(mFactory == null){
                mFactory = new ItemStyleFactory();
            }
            MenuItemView view = mFactory.buildMenuView(getContext(), mItemStyle);
            // Each view is added at index i, so its stored index matches its place in the row and
            // is the position reported on click.
            view.setIndex(i);
            view.setMenuItem(mi);
            view.buildView();
            // The click path updates this menu's selection and scroll before it notifies the
            // outside listener.
            view.setmOnMenuTabClick(new OnMenuItemClick() {
                @Override
                public void selectTab(int position, MenuItemView itemView) {
                    select(position);
                    if(mOnItemClickListener != null){
                        mOnItemClickListener.selectTab(position, itemView);
                    }
                }
            });
            mLinearLayout.addView(view, i);
        }
        select(0);

    }

    /**
     * 将第 position 个tab设置成选中状态
     * @param position 从0开始
     */
    public void select(int position){
        // A position outside 0..childCount-1 leaves every tab unselected, but the scroll request
        // is still sent.
        for(int i=0; i< mLinearLayout.getChildCount(); i++){
            MenuItemView view = (MenuItemView) mLinearLayout.getChildAt(i);
            if(position == i){
                view.onSelectChanged(true);
            } else {
                view.onSelectChanged(false);
            }
        }
        scrollViewToIndex(position);
    }

    /**
     * Returns the x offset of a child's left edge as the sum of the widths before it. For example,
     * widths 100, 120 and 90 with index 2 give 220, and index 0 gives 0.
     */
    private int getChildWidthTwo(int index){
        int sum = 0;
        for(int i=0; i<index && i<mLinearLayout.getChildCount(); i++){
            MenuItemView menuItemView = (MenuItemView) mLinearLayout.getChildAt(i);
            sum += menuItemView.getWidth();
        }
        return sum;
    }

    /**
     * 根据 position 将控件显示到水平可见区域
     */
    private void scrollViewToIndex(int selectIndex){
        Message msg = new  Message();
        // The index is boxed into msg.obj and unboxed with a cast in handleMessage.
        msg.obj = selectIndex;
        msg.what = MSG_SCROLL_TITLE_TWO;
        mHandler.sendMessage(msg);
    }

    private static  class MyHandler extends Handler {
        WeakReference<TabMenu> mActivity;
        MyHandler(TabMenu object){
            mActivity = new WeakReference<>(object);
        }

        @Override
        public void handleMessage(Message msg) {
            TabMenu titleMenu = mActivity.get();

            switch (msg.what) {
                case MSG_SCROLL_TITLE_TWO:
                    // The widths are read when the message is handled, not when select was called.
                    int sum = titleMenu.getChildWidthTwo((int) msg.obj);
                    if(titleMenu.mHorizontalScrollView != null)
                        titleMenu.mHorizontalScrollView.smoothScrollTo(sum, 0);
                    break;
            }
        }
    }
}
