package com.mivaro.mobile.yunxin.ui.base;

import android.os.Bundle;

/**
 * 带 presenter 的云信页面 fragment: 创建时生成 presenter 并绑定本页面, 销毁时解绑
 */
public abstract class YXBaseFragment<V, P extends YXBasePresenter<V>> extends YunxinBaseFragment {

    protected P mPresenter;

    public YXBaseFragment() {
    }

    public YXBaseFragment(SuningBaseActivity activity) {
        super(activity);
    }

    public abstract P createPresenter();

    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // An existing presenter is kept, so each fragment instance creates only one.
        if (mPresenter == null) {
            mPresenter = createPresenter();
        }
        if (mPresenter != null) {
            // Attached before super.onCreate runs. The unchecked cast means a subclass not
            // implementing V fails only later, where the view is used as V.
            mPresenter.attachView((V) this);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            // Detached after super.onDestroy. The presenter remains, but getView returns null from
            // then on.
            mPresenter.detachView();
        }
    }
}
