package com.tencent.qqmusic.third.api.contract;

/**
 * Player states the music app reports in API_EVENT_PLAY_STATE_CHANGED ("playState").
 */
public class PlayState {
    public static final int INVALID = -1;
    public static final int IDLE = 0;
    public static final int LIST_CHANGED = 1;
    public static final int STARTED = 2;
    public static final int SONG_CHANGED = 3;
    public static final int STOPPING = 4;
    public static final int PAUSED = 5;
    public static final int STOPPED = 6;
    /**
     * There is no 8, so the values are not contiguous and cannot index an array of states.
     */
    public static final int PREPARING = 7;
    public static final int ERROR = 9;
    public static final int PLAYING = 10;
    public static final int PAUSING = 11;
    public static final int COMPLETED = 12;
}
