/*
 * Turns PlayerProxy completion into VideoView's listener onCompletion, with no player argument,
 * and only when that listener is set.
 */
package android.slkmedia.mediaplayer;

class VideoViewCompletionListener implements PlayerProxy.CompletionListener {
    final VideoView owner;

    VideoViewCompletionListener(VideoView videoView) {
        this.owner = videoView;
    }

    @Override
    public void onCompletion(PlayerProxy player) {
        if (this.owner.listener != null) {
            this.owner.listener.onCompletion();
        }
    }
}
