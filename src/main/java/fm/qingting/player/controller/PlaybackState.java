package fm.qingting.player.controller;

/**
 * The states the radio player reports to its listeners.
 */
public enum PlaybackState {
    IDLE,
    BUFFERING,
    /**
     * PLAYING and PAUSE both mean a ready engine; playWhenReady tells them apart.
     */
    PLAYING,
    PAUSE,
    ENDED
}
