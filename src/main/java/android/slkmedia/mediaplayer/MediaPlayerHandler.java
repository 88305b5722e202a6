/*
 * Runs SLKMediaPlayer event messages on the given Looper. For each one it updates the player's
 * shared state or video size under the player's lock, then calls the matching listener with the
 * player's delegate. Messages 1 to 7 go to the prepared, error, info, buffering, completion,
 * seek-complete and size-changed handling. Before that, it drops any message that arrives while
 * state is 5, 8 or 9. Info messages whose arg1 is 8000 or 8001 are exempt and are handled in any
 * state.
 */
package android.slkmedia.mediaplayer;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class MediaPlayerHandler extends Handler {
    final SLKMediaPlayer owner;
    MediaPlayerHandler(SLKMediaPlayer player, Looper looper) {
        super(looper);
        this.owner = player;
    }

    @Override
    public void handleMessage(Message msg) {
        // The lock is held only to read state and is released before any listener runs.
        if (msg.what != 3 || (msg.arg1 != 8000 && msg.arg1 != 8001)) {
            owner.lock.lock();
            if (owner.state == 5 || owner.state == 9 || owner.state == 8) {
                owner.lock.unlock();
                return;
            }
            owner.lock.unlock();
        }

        switch (msg.what) {
            case 1: {
                owner.lock.lock();
                // State is changed before the callback, so a listener that queries the player
                // already sees state 3.
                owner.state = 3;
                owner.lock.unlock();
                if (owner.onPreparedListener != null) {
                    owner.onPreparedListener.onPrepared(owner.delegate);
                    return;
                }
                break;
            }
            case 2: {
                owner.lock.lock();
                // After an error the state becomes 9, so the filter above then drops later
                // messages except info 8000 and 8001. The wake lock is also turned off here.
                owner.state = 9;
                owner.updateWakeLock(false);
                owner.lock.unlock();
                if (owner.onErrorListener != null) {
                    owner.onErrorListener.onError(owner.delegate, msg.arg1, msg.arg2);
                    return;
                }
                break;
            }
            case 3: {
                if (owner.onInfoListener != null) {
                    owner.onInfoListener.onInfo(owner.delegate, msg.arg1, msg.arg2);
                    return;
                }
                break;
            }
            case 4: {
                if (owner.onBufferingUpdateListener != null) {
                    owner.onBufferingUpdateListener.onBufferingUpdate(owner.delegate, msg.arg1);
                    return;
                }
                break;
            }
            case 5: {
                if (owner.onCompletionListener != null) {
                    owner.onCompletionListener.onCompletion(owner.delegate);
                    return;
                }
                break;
            }
            case 6: {
                if (owner.onSeekCompleteListener != null) {
                    owner.onSeekCompleteListener.onSeekComplete(owner.delegate);
                    return;
                }
                break;
            }
            case 7: {
                owner.lock.lock();
                // The size is stored even when no listener is set.
                owner.videoWidth = msg.arg1;
                owner.videoHeight = msg.arg2;
                owner.lock.unlock();
                if (owner.onVideoSizeChangedListener != null) {
                    owner.onVideoSizeChangedListener.onVideoSizeChanged(owner.delegate, msg.arg1, msg.arg2);
                }
            }
        }
    }
}
