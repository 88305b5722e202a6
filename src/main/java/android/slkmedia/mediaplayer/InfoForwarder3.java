/*
 * Relays MediaPlayer info events to the PlayerProxy info listener, remapping some of them to the
 * proxy's own codes with extra set to 0. Buffering start becomes 401, buffering end 402 and
 * not-seekable 404. On API 17 and above, rendering start becomes 403. Every other code passes
 * through with its original extra.
 */
package android.slkmedia.mediaplayer;

import android.media.MediaPlayer;
import android.os.Build;

class InfoForwarder3 implements MediaPlayer.OnInfoListener {
    final WrappedMediaPlayer owner;
    InfoForwarder3(WrappedMediaPlayer player) {
        this.owner = player;
    }

    @Override
    public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
        if (this.owner.infoListener != null) {
            if(what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                return this.owner.infoListener.onInfo(this.owner.owner, 401, 0);
            } else if(what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                return this.owner.infoListener.onInfo(this.owner.owner, 402, 0);
            } else if(what == MediaPlayer.MEDIA_INFO_NOT_SEEKABLE) {
                return this.owner.infoListener.onInfo(this.owner.owner, 404, 0);
            } else {
                // MEDIA_INFO_VIDEO_RENDERING_START exists from API 17. On older devices that check
                // is skipped and the event would reach the listener with its own code.
                if(Build.VERSION.SDK_INT >= 17) {
                    if(what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                        return this.owner.infoListener.onInfo(this.owner.owner, 403, 0);
                    }
                }
                return this.owner.infoListener.onInfo(this.owner.owner, what, extra);
            }
        }
        // With no listener the result is false.
        return false;
    }
}
