/*
 * Base presenter that holds its view only through a weak reference. attachView must run before
 * detachView, because detachView calls clear on viewRef and viewRef stays null until the first
 * attach.
 */
package com.mivaro.smarthome.commonlib.presenter;

import com.mivaro.smarthome.commonlib.mvpview.MvpView;

import java.lang.ref.WeakReference;

/**
 * Presenter层可以继承BasePresenter
 *
 */

public class BasePresenter<V extends MvpView> {

	public WeakReference<V> viewRef;

	public void attachView(V mvpView) {
		viewRef = new WeakReference<V>(mvpView);
		// The hook runs after viewRef is set, so subclasses can read the view inside
		// onViewAttached.
		onViewAttached();
	}

	public void detachView() {
		viewRef.clear();
	}

	protected void onViewAttached() {

	}
}
