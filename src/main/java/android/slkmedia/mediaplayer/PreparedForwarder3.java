/*
 * Relays MediaPlayer's prepared event to the WrappedMediaPlayer's PlayerProxy listener, naming the
 * owning proxy as the source, or does nothing if that listener is null.
 */
package android.slkmedia.mediaplayer;

import android.media.MediaPlayer;

class PreparedForwarder3 implements MediaPlayer.OnPreparedListener {
    final WrappedMediaPlayer owner;
    PreparedForwarder3(WrappedMediaPlayer player) {
        this.owner = player;
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        if (this.owner.preparedListener != null) {
            this.owner.preparedListener.onPrepared(this.owner.owner);
        }
    }
}
