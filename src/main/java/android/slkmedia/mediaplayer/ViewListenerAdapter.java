/*
 * Implements PlayerEventListener for a VideoTextureView by passing each of the seven events, with
 * its values unchanged, to the view's listener field. The field is read on every event, not
 * captured once. So a listener set or replaced on the view after this adapter is created still
 * gets events, and a null field turns each event into a no-op.
 */
package android.slkmedia.mediaplayer;

class ViewListenerAdapter implements PlayerEventListener {
    final VideoTextureView owner;

    ViewListenerAdapter(VideoTextureView view) {
        this.owner = view;
    }

    @Override
    public void onPrepared() {
        if (this.owner.listener != null) {
            this.owner.listener.onPrepared();
        }
    }

    @Override
    public void onBufferingUpdate(int percent) {
        if (this.owner.listener != null) {
            this.owner.listener.onBufferingUpdate(percent);
        }
    }

    @Override
    public void onError(int what, int extra) {
        if (this.owner.listener != null) {
            this.owner.listener.onError(what, extra);
        }
    }

    @Override
    public void onCompletion() {
        if (this.owner.listener != null) {
            this.owner.listener.onCompletion();
        }
    }

    @Override
    public void onInfo(int what, int extra) {
        if (this.owner.listener != null) {
            this.owner.listener.onInfo(what, extra);
        }
    }

    @Override
    public void onSeekComplete() {
        if (this.owner.listener != null) {
            this.owner.listener.onSeekComplete();
        }
    }

    @Override
    public void onVideoSizeChanged(int width, int height) {
        if (this.owner.listener != null) {
            this.owner.listener.onVideoSizeChanged(width, height);
        }
    }
}
