/*
 * Relays MediaPlayer seek completion to the WrappedMediaPlayer's PlayerProxy listener, with the
 * owning proxy as the source. When that listener is null, the event is ignored.
 */
package android.slkmedia.mediaplayer;

import android.media.MediaPlayer;

class SeekCompleteForwarder2 implements MediaPlayer.OnSeekCompleteListener {
    final WrappedMediaPlayer owner;
    SeekCompleteForwarder2(WrappedMediaPlayer player) {
        this.owner = player;
    }

    @Override
    public void onSeekComplete(MediaPlayer mediaPlayer) {
        if (this.owner.seekCompleteListener != null) {
            this.owner.seekCompleteListener.onSeekComplete(this.owner.owner);
        }
    }
}
