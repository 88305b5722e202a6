/*
 * Extends Player with hooks for state, progress and play-mode changes, a speed setter that takes a
 * String, and a loaded-list callback that can start playback at once.
 */
package com.mivaro.player.core;

import com.mivaro.player.bean.AudioList;

public interface PlayerEvents extends Player {
    /**
     * 状态改变
     */
    void onStateChanged(int mPrevState);

    /**
     * 播放数据加载完成
     *
     * @param loadedList 加载完成的列表
     * @param playImmediately 是否立即播放
     */
    void onListLoaded(AudioList loadedList, boolean playImmediately);

    void setPlaySpeed(String speed);

    void onProgressChanged(int progress);

    void onPlayModeChanged(int mode);
}
