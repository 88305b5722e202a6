/*
 * Runs on the given Looper and turns messages for a PrivateMediaPlayer into listener callbacks,
 * passing the player's target proxy as the source of each. It also updates state on the player:
 * the state field on prepare and error, and two cached values on a video size change. Listeners
 * are read when a message is handled, so ones set after the message was posted still fire.
 */
package android.slkmedia.mediaplayer;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class PlayerMessageHandler extends Handler {
    final PrivateMediaPlayer player;

    PlayerMessageHandler(PrivateMediaPlayer player, Looper looper) {
        super(looper);
        this.player = player;
    }

    public void handleMessage(Message msg) {
        // info 8000/8001 is always delivered; other messages are dropped in states 5, 8 and 9
        if((msg.what == 3 && (msg.arg1 == 8000 || msg.arg1 == 8001)) || this.player.state != 5 && this.player.state != 9 && this.player.state != 8) {
            // Message codes: 1 prepared, 2 error, 3 info, 4 buffering percent, 5 completion, 6
            // seek complete, 7 video size; any other code is ignored.
            switch(msg.what) {
                case 1:
                    // State 3 is set before the callback, so the listener already sees the new
                    // state.
                    this.player.state = 3;
                    if(this.player.preparedListener != null) {
                        this.player.preparedListener.onPrepared(this.player.target);
                    }
                    break;
                case 2:
                    // State 9 makes the filter above drop every later message except info 8000 and
                    // 8001; setWakeLock(false) releases the wake lock before the listener runs.
                    this.player.state = 9;
                    this.player.setWakeLock(false);
                    if(this.player.errorListener != null) {
                        this.player.errorListener.onError(this.player.target, msg.arg1, msg.arg2);
                        return;
                    }
                    break;
                case 3:
                    if(this.player.infoListener != null) {
                        this.player.infoListener.onInfo(this.player.target, msg.arg1, msg.arg2);
                        return;
                    }
                    break;
                case 4:
                    if(this.player.bufferingUpdateListener != null) {
                        this.player.bufferingUpdateListener.onBufferingUpdate(this.player.target, msg.arg1);
                        return;
                    }
                    break;
                case 5:
                    if(this.player.completionListener != null) {
                        this.player.completionListener.onCompletion(this.player.target);
                        return;
                    }
                    break;
                case 6:
                    if(this.player.seekCompleteListener != null) {
                        this.player.seekCompleteListener.onSeekComplete(this.player.target);
                        return;
                    }
                    break;
                case 7:
                    // arg1 and arg2 are the width and height given to onVideoSizeChanged; they are
                    // stored in cachedPosition and cachedSize even when no listener is set.
                    this.player.cachedPosition = msg.arg1;
                    this.player.cachedSize = msg.arg2;
                    if(this.player.videoSizeListener != null) {
                        this.player.videoSizeListener.onVideoSizeChanged(this.player.target, msg.arg1, msg.arg2);
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
