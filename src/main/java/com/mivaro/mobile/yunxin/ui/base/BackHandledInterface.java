/*
 * Lets a host be told which fragment is currently selected.
 */
package com.mivaro.mobile.yunxin.ui.base;

/**
 * 处理fragment返回事件的接口抽象
 */
public interface BackHandledInterface {

    public void setSelectedFragment(YunxinBaseFragment selectedFragment);
}
