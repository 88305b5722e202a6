package com.mivaro.smarthome.commonlib.mvpview;

/**
 * View层接口，BasePresenter持有其弱引用
 */
public interface MvpView {
}
