/*
 * Implements PlayerEventListener for a VideoTextureView by passing each playback event and its
 * arguments to the view's own listener when that listener is non-null. Info and seek-complete
 * events also go to the view's frameSource, after the listener, with the view passed as the
 * source.
 */
package android.slkmedia.mediaplayerwidget;

import android.slkmedia.mediaplayer.PlayerEventListener;

class VideoTextureEventForwarder implements PlayerEventListener {
    final VideoTextureView videoTextureView;

    VideoTextureEventForwarder(VideoTextureView view) {
        this.videoTextureView = view;
    }

    @Override
    public void onPrepared() {
        // Both the listener and frameSource are read at each event, so changes take effect on the
        // next call.
        if (this.videoTextureView.listener != null) {
            this.videoTextureView.listener.onPrepared();
        }

    }

    @Override
    public void onBufferingUpdate(int percent) {
        if (this.videoTextureView.listener != null) {
            this.videoTextureView.listener.onBufferingUpdate(percent);
        }

    }

    @Override
    public void onError(int what, int extra) {
        if (this.videoTextureView.listener != null) {
            this.videoTextureView.listener.onError(what, extra);
        }

    }

    @Override
    public void onCompletion() {
        if (this.videoTextureView.listener != null) {
            this.videoTextureView.listener.onCompletion();
        }

    }

    @Override
    public void onInfo(int what, int extra) {
        if (this.videoTextureView.listener != null) {
            this.videoTextureView.listener.onInfo(what, extra);
        }

        // frameSource receives only info and seek-complete events; size, error, buffering,
        // prepared and completion events reach the listener alone.
        if (this.videoTextureView.frameSource != null) {
            this.videoTextureView.frameSource.onInfo(this.videoTextureView, what, extra);
        }

    }

    @Override
    public void onSeekComplete() {
        if (this.videoTextureView.listener != null) {
            this.videoTextureView.listener.onSeekComplete();
        }

        if (this.videoTextureView.frameSource != null) {
            this.videoTextureView.frameSource.onSeekComplete(this.videoTextureView);
        }

    }

    @Override
    public void onVideoSizeChanged(int width, int height) {
        // Size changes are only relayed; the view's fields are not touched here.
        if (this.videoTextureView.listener != null) {
            this.videoTextureView.listener.onVideoSizeChanged(width, height);
        }

    }
}
