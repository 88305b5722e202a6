/*
 * Relays MediaPlayer completion to the WrappedMediaPlayer's completionListener, naming the owning
 * PlayerProxy as the source; with no listener set the event is dropped.
 */
package android.slkmedia.mediaplayer;

import android.media.MediaPlayer;

class CompletionForwarder3 implements MediaPlayer.OnCompletionListener {
    final WrappedMediaPlayer owner;
    CompletionForwarder3(WrappedMediaPlayer player) {
        this.owner = player;
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        if (this.owner.completionListener != null) {
            this.owner.completionListener.onCompletion(this.owner.owner);
        }
    }
}
