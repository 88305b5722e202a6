package com.mivaro.mobile.yunxin.ui.activity;

import com.mivaro.mobile.yunxin.ui.base.YunxinBaseFragment;

/**
 * 会话页面和渠道选择页面的切换处理
 */
public interface IChatActivityHandleFragment {

    /**
     * 获取当前Fragment
     * @return
     */
    YunxinBaseFragment getCurrentFragment();

    /**
     * 展示会话页面
     */
    void showChatFragment();

    /**
     * 展示渠道选择页面
     */
    void showSelectChannelFragment();
}
