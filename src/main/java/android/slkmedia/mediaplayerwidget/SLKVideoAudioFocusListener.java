/*
 * Reacts to Android audio focus changes for an SLKVideoView. A transient loss, a duck request or a
 * full loss each pause a playing player and restore the audio mode saved earlier. A gain saves the
 * current mode, switches to MODE_NORMAL and restarts the player. Each branch acts only when
 * wasPlaying is set, and it holds the view's lock while it reads and writes the shared flags.
 */
package android.slkmedia.mediaplayerwidget;

import android.media.AudioManager;

class SLKVideoAudioFocusListener implements AudioManager.OnAudioFocusChangeListener {
    final SLKVideoView videoView;

    SLKVideoAudioFocusListener(SLKVideoView view) {
        this.videoView = view;
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        AudioManager audioManager;
        // Pausing needs both playing and a non-null player, but the audio mode is restored
        // regardless of those two.
        if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
            this.videoView.lock.lock();
            if (this.videoView.wasPlaying) {
                if (this.videoView.playing && this.videoView.player != null) {
                    this.videoView.player.pause();
                }

                audioManager = (AudioManager)this.videoView.getContext().getSystemService("audio");
                // audioModeChanged guards the restore, so savedAudioMode is written back once per
                // change and the flag is then cleared.
                if (this.videoView.audioModeChanged) {
                    audioManager.setMode(this.videoView.savedAudioMode);
                    this.videoView.audioModeChanged = false;
                }
            }
        } else if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
            this.videoView.lock.lock();
            if (this.videoView.wasPlaying) {
                audioManager = (AudioManager)this.videoView.getContext().getSystemService("audio");
                // The mode is saved only when it is not already changed, so a second gain cannot
                // overwrite the saved mode with MODE_NORMAL.
                if (!this.videoView.audioModeChanged) {
                    this.videoView.savedAudioMode = audioManager.getMode();
                    audioManager.setMode(AudioManager.MODE_NORMAL);
                    this.videoView.audioModeChanged = true;
                }

                if (this.videoView.playing && this.videoView.player != null) {
                    this.videoView.player.start();
                }
            }
        } else {
            // Focus values other than the four handled ones return here without taking the lock.
            if (focusChange != AudioManager.AUDIOFOCUS_LOSS) {
                if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK) {
                    this.videoView.lock.lock();
                    if (this.videoView.wasPlaying) {
                        if (this.videoView.playing && this.videoView.player != null) {
                            this.videoView.player.pause();
                        }

                        audioManager = (AudioManager)this.videoView.getContext().getSystemService("audio");
                        if (this.videoView.audioModeChanged) {
                            audioManager.setMode(this.videoView.savedAudioMode);
                            this.videoView.audioModeChanged = false;
                        }
                    }

                    // The duck branch unlocks itself before returning, because it skips the shared
                    // unlock at the end.
                    this.videoView.lock.unlock();
                }

                return;
            }

            this.videoView.lock.lock();
            if (this.videoView.wasPlaying) {
                if (this.videoView.playing && this.videoView.player != null) {
                    this.videoView.player.pause();
                }

                audioManager = (AudioManager)this.videoView.getContext().getSystemService("audio");
                if (this.videoView.audioModeChanged) {
                    audioManager.setMode(this.videoView.savedAudioMode);
                    this.videoView.audioModeChanged = false;
                }
            }
        }

        // Releases the lock taken in the transient-loss, gain or full-loss branch.
        this.videoView.lock.unlock();
    }
}
