package com.mivaro.mobile.yunxin.ui.utils;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * 软键盘是否弹出: 由页面根视图的可见高度判断; 键盘收起时通知登记的监听(一次)
 */
public class InputManagerUtils {
    /**
     * One instance for the whole process. The shown flag is static, so every root view passed in
     * shares it.
     */
    private static InputManagerUtils instance;
    private static boolean isInputMethodShow = false;
    private IInputMethodListener mListener;

    public interface IInputMethodListener {
        void hide();
    }

    public static synchronized InputManagerUtils getInstance() {
        if (instance == null) {
            instance = new InputManagerUtils();
        }
        return instance;
    }

    public static boolean isInputMethodShow() {
        return isInputMethodShow;
    }

    /**
     * Each call adds another layout listener; nothing here removes one.
     */
    public void initViewLayoutListener(final View rootView) {
        if (rootView == null) {
            return;
        }
        isInputMethodShow = false;
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect rect = new Rect();
                rootView.getWindowVisibleDisplayFrame(rect);
                int screenHeight = rootView.getRootView().getHeight();
                // The keyboard counts as shown when more than a quarter of the root height is
                // hidden. Root 2000px with visible bottom at 1400 hides 600, which is more than
                // 500.
                boolean show = screenHeight - rect.bottom > screenHeight / 4;
                // Fires only on a shown-to-hidden change. The listener is cleared before the call,
                // so it runs once and may register again inside hide().
                if (isInputMethodShow && !show && mListener != null) {
                    IInputMethodListener listener = mListener;
                    mListener = null;
                    isInputMethodShow = false;
                    listener.hide();
                }
                isInputMethodShow = show;
            }
        });
    }

    public void registerInputMethodListener(IInputMethodListener listener) {
        mListener = listener;
    }

    public void unRegisterInputMethodListener() {
        mListener = null;
    }
}
