/*
 * Base for fragment pages that inflate the layout named by getLayoutResId each time the fragment's
 * view is created, and ignore a repeated click on their own tab unless overridden.
 */
package com.mivaro.service.ebuy.view.tabswitcher.page;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mivaro.service.ebuy.view.tabswitcher.base.OnPageChangedCallback;

/**
 * 子类必须提供默认构造函数。建议设置Fragment的argument，通过{@link Fragment#getArguments()}获取；
 * 当应用重建时，系统会使用默认的构造函数重新创建Fragment，即使已经设置了argument，则其他数据全部丢失；系统会自动恢复
 * argument。
 *
 * 设置了argument时，可以通过 {@link Fragment#getArguments()} 获取；setArguments(bundle)只能调用一次；
 */
public abstract class FragmentPage extends Fragment implements OnPageChangedCallback {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int layoutResId = getLayoutResId();
        // attachToRoot is false because the fragment system adds the returned view to the
        // container itself; the container only supplies layout params.
        View view = inflater.inflate(layoutResId, container, false);
        return view;
    }

    @Override
    public void onPageReClick(int index) {
        // ignore
    }

    protected abstract int getLayoutResId();
}
