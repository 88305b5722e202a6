/*
 * Receives playback notifications: start, pause, stop, completion at a position, int error codes,
 * preparing and buffering, changes of loop mode, speed, current item or list, and connection.
 */
package com.mivaro.player.core;

import com.mivaro.player.bean.AudioItem;
import com.mivaro.player.bean.AudioList;

public interface PlayerListener {

    void onComplete(int position);

    void onStarted();

    void onPause();

    void onStopped();

    void onError(int error);

    void onPreparing();

    void onBufferStart();

    void onLoopModeChanged(int mode);

    void onAudioItemChanged(AudioItem item);

    void onAudioListChanged(AudioList list);

    void onBufferUpdated(int percent);

    void onPlaySpeedChanged(String speed);

    void onBufferEnd();

    void onConnected();
}
