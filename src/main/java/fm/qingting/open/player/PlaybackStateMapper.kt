package fm.qingting.open.player

import fm.qingting.player.controller.PlaybackState

/**
 * The state codes of Player.ProgressListener.onProgress. 3 and 5 are left to the errors.
 */
object PlaybackStateMapper {
    /**
     * The when has no else, so a new PlaybackState won't compile until mapped here. Keep 3 and 5
     * free.
     */
    fun toStateCode(state: PlaybackState): Int = when (state) {
        PlaybackState.IDLE -> 0
        PlaybackState.BUFFERING -> 1
        PlaybackState.PLAYING -> 2
        PlaybackState.PAUSE -> 4
        PlaybackState.ENDED -> 6
    }
}
