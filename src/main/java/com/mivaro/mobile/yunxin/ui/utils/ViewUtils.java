package com.mivaro.mobile.yunxin.ui.utils;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * 云信页面的视图小工具: 判空后设置可见性、文字、背景, 弹窗关闭, 列表按内容定高, 标题图标的抖动动画
 */
public class ViewUtils {

    /**
     * Skips the call when the visibility already matches.
     */
    public static void setViewVisibility(View view, int visibility) {
        if (view != null && view.getVisibility() != visibility) {
            view.setVisibility(visibility);
        }
    }

    /**
     * Null entries in views are ignored.
     */
    public static void setViewsVisibility(int visibility, View... views) {
        if (views == null) {
            return;
        }
        for (View view : views) {
            setViewVisibility(view, visibility);
        }
    }

    public static void setViewText(TextView view, CharSequence text) {
        if (view != null) {
            view.setText(text);
        }
    }

    public static void setBackgroundDrawable(View view, Drawable drawable) {
        if (view != null) {
            view.setBackground(drawable);
        }
    }

    public static void dismissPopupWindow(PopupWindow popupWindow) {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * 页面背景透明度(弹窗时变暗)
     */
    public static void setBackgroundAlpha(Context context, float alpha) {
        // Only an Activity has a window to dim; other contexts do nothing.
        if (!(context instanceof Activity)) {
            return;
        }
        WindowManager.LayoutParams params = ((Activity) context).getWindow().getAttributes();
        // 1 is opaque and 0 is fully transparent. This applies to the whole window.
        params.alpha = alpha;
        ((Activity) context).getWindow().setAttributes(params);
    }

    /**
     * 嵌在滚动页里的列表: 高度设为全部条目的高度之和
     */
    public static void setListViewHeight(ListView listView) {
        if (listView == null) {
            return;
        }
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        int totalHeight = 0;
        // Each row is created fresh and measured with no size limit, so the sum is the rows'
        // natural heights.
        for (int i = 0; i < adapter.getCount(); i++) {
            View item = adapter.getView(i, null, listView);
            item.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            totalHeight += item.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Without layout params there is nothing to set, and the measuring above is discarded.
        if (params == null) {
            return;
        }
        // Dividers sit only between rows. Three 40px rows with 2px dividers give 120 + 4 = 124. An
        // empty adapter gives 0.
        params.height = totalHeight + listView.getDividerHeight() * Math.max(adapter.getCount() - 1, 0);
        listView.setLayoutParams(params);
    }

    /**
     * 订单状态标签: 有状态时显示状态文字
     */
    public static void showOrderStateView(Context context, String state, TextView stateView) {
        if (stateView == null) {
            return;
        }
        // A null or empty state hides the label.
        if (TextUtils.isEmpty(state)) {
            stateView.setVisibility(View.GONE);
        } else {
            stateView.setVisibility(View.VISIBLE);
            stateView.setText(state);
        }
    }

    /**
     * 左右抖动
     */
    public static ObjectAnimator translateShake(View view) {
        // Values are pixel offsets over 600 ms. The caller must start the animator.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationX", 0, -10, 10, -10, 10, -5, 5, 0);
        animator.setDuration(600);
        return animator;
    }

    /**
     * 以底部中点为轴摆动
     */
    public static ObjectAnimator rotateShakeByPivot(View view) {
        // The pivot uses the current size. Before layout, width and height are 0, so the view
        // turns about its top-left corner.
        view.setPivotX(view.getWidth() / 2f);
        view.setPivotY(view.getHeight());
        // Values are in degrees.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "rotation", 0, -15, 15, -10, 10, -5, 5, 0);
        animator.setDuration(600);
        return animator;
    }
}
