/*
 * Reacts to system audio focus changes for an SLKVideoView, and does so only while the view's
 * useAudioFocus flag is set. It reads and writes fields shared with the view: playing, player,
 * audioModeChanged and savedAudioMode. Gaining focus saves the current audio mode, forces
 * MODE_NORMAL and resumes a playing player. Each kind of loss pauses a playing player and puts the
 * saved mode back. Together the two paths keep the rule that savedAudioMode holds the pre-switch
 * mode whenever audioModeChanged is true.
 */
package android.slkmedia.mediaplayer;

import android.content.Context;
import android.media.AudioManager;

class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {
    final SLKVideoView owner;
    AudioFocusListener(SLKVideoView videoView) {
        this.owner = videoView;
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        // Transient loss, permanent loss and ducking loss all take the same steps: pause if
        // playing, then restore the saved mode.
        if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
            if (this.owner.useAudioFocus) {
                if (this.owner.playing && this.owner.player != null) {
                    this.owner.player.pause();
                }
                AudioManager am = (AudioManager) this.owner.getContext().getSystemService(Context.AUDIO_SERVICE);
                // The flag check stops a second loss in a row from writing back a stale
                // savedAudioMode.
                if (this.owner.audioModeChanged) {
                    am.setMode(this.owner.savedAudioMode);
                    this.owner.audioModeChanged = false;
                }
            }
        } else if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
            if ((this.owner.useAudioFocus)) {
                AudioManager am = (AudioManager) this.owner.getContext().getSystemService(Context.AUDIO_SERVICE);
                // The guard stops a repeated gain from overwriting savedAudioMode with
                // MODE_NORMAL, which would lose the mode to restore.
                if (!this.owner.audioModeChanged) {
                    this.owner.savedAudioMode = am.getMode();
                    am.setMode(AudioManager.MODE_NORMAL);
                    this.owner.audioModeChanged = true;
                }
                // This listener never clears playing on loss, so a later gain restarts exactly the
                // player that was paused for lack of focus.
                if (this.owner.playing && this.owner.player != null) {
                    this.owner.player.start();
                }
            }
        } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
            if (this.owner.useAudioFocus) {
                if (this.owner.playing && this.owner.player != null) {
                    this.owner.player.pause();
                }
                AudioManager am = (AudioManager) this.owner.getContext().getSystemService(Context.AUDIO_SERVICE);
                if (this.owner.audioModeChanged) {
                    am.setMode(this.owner.savedAudioMode);
                    this.owner.audioModeChanged = false;
                }
            }
        } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK) {
            if (this.owner.useAudioFocus) {
                if (this.owner.playing && this.owner.player != null) {
                    this.owner.player.pause();
                }
                AudioManager am = (AudioManager) this.owner.getContext().getSystemService(Context.AUDIO_SERVICE);
                if (this.owner.audioModeChanged) {
                    am.setMode(this.owner.savedAudioMode);
                    this.owner.audioModeChanged = false;
                }
            }
        }
    }
}
