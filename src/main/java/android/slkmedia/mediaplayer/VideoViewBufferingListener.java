/*
 * Passes PlayerProxy buffering percentages to VideoView's PlayerEventListener, dropping the player
 * argument; a null listener makes it a no-op.
 */
package android.slkmedia.mediaplayer;

class VideoViewBufferingListener implements PlayerProxy.BufferingUpdateListener {
    final VideoView owner;

    VideoViewBufferingListener(VideoView videoView) {
        this.owner = videoView;
    }

    @Override
    public void onBufferingUpdate(PlayerProxy player, int percent) {
        if (this.owner.listener != null) {
            this.owner.listener.onBufferingUpdate(percent);
        }
    }
}
