/*
 * A page that is not a Fragment, with its content view inflated from getLayoutResId when built
 * with a Context, and a findViewById that searches that view.
 */
package com.mivaro.service.ebuy.view.tabswitcher.page;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.mivaro.service.ebuy.view.tabswitcher.base.OnPageChangedCallback;

/**
 * 基于布局文件的页面；子类通过 {@link #getLayoutResId()} 提供布局；
 * 使用无参构造函数时不会加载布局；
 */
public abstract class LayoutPage implements OnPageChangedCallback {

    protected Context mContext;
    protected View mContentView;

    public LayoutPage(Context context) {
        mContext = context;
        // getLayoutResId runs inside this constructor, before the subclass's own fields are set,
        // so it must not depend on them; inflating with a null root means the layout's root gets
        // no layout params from a parent.
        mContentView = LayoutInflater.from(mContext).inflate(getLayoutResId(), null);
    }

    /**
     * Leaves mContext and mContentView null, so a subclass using this constructor must set
     * mContentView itself before the view methods are called.
     */
    public LayoutPage() {
    }

    /**
     * 取出contentView,尽量重用，而不是给一个新的，避免重复添加
     *
     * @return contentView
     */
    public View getContentView() {
        return mContentView;
    }

    public void setVisibility(int visibility) {
        // The visibility applies to the whole content view, hiding or showing the entire page.
        mContentView.setVisibility(visibility);
    }

    /**
     * @return layout文件id
     */
    protected abstract int getLayoutResId();

    @Override
    public void onPageReClick(int position) {
        // ignore
    }

    /**
     * 得到id对应的的布局文件里的控件
     *
     * @param id 控件的id
     */
    protected View findViewById(int id) {
        return mContentView.findViewById(id);
    }
}
