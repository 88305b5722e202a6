/*
 * Relays PlayerProxy seek completion to VideoView's listener as an argument-free onSeekComplete,
 * when a listener is set.
 */
package android.slkmedia.mediaplayer;

class VideoViewSeekListener implements PlayerProxy.SeekCompleteListener {
    final VideoView owner;
    VideoViewSeekListener(VideoView view) {
        this.owner = view;
    }

    @Override
    public void onSeekComplete(PlayerProxy player) {
        if (this.owner.listener != null) {
            this.owner.listener.onSeekComplete();
        }
    }
}
