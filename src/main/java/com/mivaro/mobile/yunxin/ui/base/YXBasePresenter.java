package com.mivaro.mobile.yunxin.ui.base;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * 聊天页 presenter 的基类: 持有页面(弱引用), 页面销毁后不再回调; MyHandler 把处理结果交给 presenter
 */
public abstract class YXBasePresenter<V> {

    /**
     * Weak, so a presenter that outlives its page does not keep the page alive.
     */
    private WeakReference<V> mViewReference;

    public void attachView(V view) {
        mViewReference = new WeakReference<>(view);
    }

    public void detachView() {
        if (mViewReference != null) {
            mViewReference.clear();
            // Nulling the reference makes isViewAttached false immediately.
            mViewReference = null;
        }
    }

    public boolean isViewAttached() {
        // Also false when the page was collected without detachView.
        return mViewReference != null && mViewReference.get() != null;
    }

    /**
     * Callers must handle null both after detach and after collection.
     */
    public V getView() {
        return mViewReference == null ? null : mViewReference.get();
    }

    /**
     * Empty by default; subclasses override it to receive MyHandler messages.
     */
    public void handleMessage(Message msg) {
    }

    /**
     * Holds the presenter weakly, so results that arrive after it is collected are dropped.
     */
    public static class MyHandler extends Handler {
        private final WeakReference<YXBasePresenter> mPresenterReference;

        public MyHandler(YXBasePresenter presenter) {
            mPresenterReference = new WeakReference<>(presenter);
        }

        @Override
        public void handleMessage(Message msg) {
            YXBasePresenter presenter = mPresenterReference.get();
            if (presenter != null) {
                presenter.handleMessage(msg);
            }
        }
    }
}
