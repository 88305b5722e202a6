/*
 * Forwards PlayerProxy info codes, unchanged, to VideoView's listener when one is set.
 */
package android.slkmedia.mediaplayer;

class VideoViewInfoListener implements PlayerProxy.InfoListener {
    final VideoView owner;
    VideoViewInfoListener(VideoView view) {
        this.owner = view;
    }

    @Override
    public boolean onInfo(PlayerProxy player, int what, int extra) {
        if (this.owner.listener != null) {
            this.owner.listener.onInfo(what, extra);
        }

        // The result is true even with no listener.
        return true;
    }
}
