/*
 * Relays MediaPlayer errors to the PlayerProxy error listener stored on WrappedMediaPlayer and
 * hands that listener's boolean result back to MediaPlayer.
 */
package android.slkmedia.mediaplayer;

import android.media.MediaPlayer;

class ErrorForwarder3 implements MediaPlayer.OnErrorListener {
    final WrappedMediaPlayer owner;
    ErrorForwarder3(WrappedMediaPlayer player) {
        this.owner = player;
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        if (this.owner.errorListener != null) {
            return this.owner.errorListener.onError(this.owner.owner, what, extra);
        }
        // With no listener the result is false, which MediaPlayer treats as an unhandled error
        // before it calls its completion listener.
        return false;
    }
}
