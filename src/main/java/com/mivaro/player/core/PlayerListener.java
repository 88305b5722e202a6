package com.mivaro.player.core;

import com.mivaro.player.bean.AudioItem;
import com.mivaro.player.bean.AudioList;

public interface PlayerListener {

    void onProgress(int percentage);

    void onStart();

    void onPause();

    void onStop();

    void onError();

    void onPrepared();

    void onCompletion();

    void onSeek(int milliSeconds);

    void onItemChanged(AudioItem item);

    void onListChanged(AudioList list);

    void onBufferUpdate(int percent);

    void onMessage(String message);

    /**
     * 对应播放器的resume和pause
     */
    void onResume();

    void onDurationChanged(int duration);
}
