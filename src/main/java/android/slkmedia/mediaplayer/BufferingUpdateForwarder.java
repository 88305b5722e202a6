/*
 * Relays the platform MediaPlayer's buffering percentage to the PlayerProxy listener stored on
 * WrappedMediaPlayer. It reports the wrapper's owning proxy rather than the raw MediaPlayer, and
 * does nothing when that listener is null.
 */
package android.slkmedia.mediaplayer;

import android.media.MediaPlayer;

class BufferingUpdateForwarder implements MediaPlayer.OnBufferingUpdateListener {
    final WrappedMediaPlayer owner;

    BufferingUpdateForwarder(WrappedMediaPlayer player) {
        this.owner = player;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mediaPlayer, int percent) {
        if(this.owner.bufferingListener != null) {
            this.owner.bufferingListener.onBufferingUpdate(this.owner.owner, percent);
        }

    }
}
