/*
 * Relays MediaPlayer video size changes to the WrappedMediaPlayer's PlayerProxy listener, with the
 * owning proxy as the source. Width and height pass through unchanged, and the event is dropped
 * when no listener is set.
 */
package android.slkmedia.mediaplayer;

import android.media.MediaPlayer;

class VideoSizeForwarder2 implements MediaPlayer.OnVideoSizeChangedListener {
    final WrappedMediaPlayer owner;
    VideoSizeForwarder2(WrappedMediaPlayer player) {
        this.owner = player;
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mediaPlayer, int width, int height) {
        if (this.owner.sizeListener != null) {
            this.owner.sizeListener.onVideoSizeChanged(this.owner.owner, width, height);
        }
    }
}
