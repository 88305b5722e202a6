/*
 * Relays PlayerProxy's prepared event to VideoView's listener as an argument-free onPrepared, when
 * a listener is set.
 */
package android.slkmedia.mediaplayer;

class VideoViewPreparedListener implements PlayerProxy.PreparedListener {
    final VideoView owner;

    VideoViewPreparedListener(VideoView videoView) {
        this.owner = videoView;
    }

    @Override
    public void onPrepared(PlayerProxy player) {
        if (this.owner.listener != null) {
            this.owner.listener.onPrepared();
        }
    }
}
