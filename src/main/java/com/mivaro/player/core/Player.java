/*
 * Defines the playback contract: attaching a PlayerListener, setting or reading an AudioList
 * playlist, starting at an index and time with playFrom, transport controls, state and position
 * queries, and release.
 */
package com.mivaro.player.core;

import com.mivaro.player.bean.AudioList;

public interface Player {
    void setListener(PlayerListener listener);

    void setPlaylist(AudioList list);

    AudioList getPlaylist();

    int getCurrentIndex();

    void playFrom(AudioList list, int position, int startTime);

    void play();

    void pause();

    void reset();

    void stop();

    void seekTo(int position);

    void next();

    void previous();

    boolean isPlaying();

    boolean isPrepared();

    int getCurrentPosition();

    int getDuration();

    void release();
}
