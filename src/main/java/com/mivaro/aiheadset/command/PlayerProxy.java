/*
 * Wraps a remote IMediaController so callers can drive playback, read its state and derive a
 * voice-interface Scene. setPlayer swaps the controller and moves a single status callback from
 * the old controller to the new one. Each controller call checks for null first and returns a
 * default (false, 0 or null) when none is set. playing and currentType are cached, changed only by
 * refreshState and read by isPlaying, isPaused, getCurrentType and getScene, so refreshState must
 * run before those reflect the player. The callback forwards status events to on* hooks that are
 * empty here and can be overridden.
 */
package com.mivaro.aiheadset.command;

import android.os.RemoteException;

import com.mivaro.aiheadset.vui.bean.Scene;
import com.mivaro.player.IMediaController;
import com.mivaro.player.MediaStatusListener;
import com.mivaro.player.bean.AudioItem;
import com.mivaro.player.bean.AudioList;
import com.mivaro.player.bean.AudioType;

public class PlayerProxy {

    /**
     * Cached playing flag; the status callbacks never update it, only refreshState does.
     */
    private boolean playing;
    /**
     * Type of the first item of the last fetched play list, or null when there was no list or it
     * was empty.
     */
    private AudioType currentType;

    private IMediaController remotePlayer = null;
    /**
     * Set from outside through setResumable; its default of false means nothing counts as paused
     * until it is set.
     */
    private boolean resumable = false;

    /**
     * One Stub instance for the proxy's lifetime, so removeCallback in setPlayer gets the same
     * object that addCallback registered. Each event calls a proxy hook; onPrepared2 and onMessage
     * are ignored.
     */
    private MediaStatusListener callback = new MediaStatusListener.Stub() {
        @Override
        public void onListChanged(AudioList audioList) throws RemoteException {
            PlayerProxy.this.onAudioListChanged(audioList);
        }

        @Override
        public void onItemChanged(AudioItem audioItem) throws RemoteException {
            PlayerProxy.this.onAudioItemChanged(audioItem);
        }

        @Override
        public void onStarted2() throws RemoteException {
            PlayerProxy.this.onStart();
        }

        @Override
        public void onPaused() throws RemoteException {
            PlayerProxy.this.onPause();
        }

        @Override
        public void onStopped2() throws RemoteException {
            PlayerProxy.this.onPlaybackStopped();
        }

        @Override
        public void onProgress(int i) throws RemoteException {
            PlayerProxy.this.onProgressChanged(i);
        }

        @Override
        public void onBuffering(int i) throws RemoteException {
            PlayerProxy.this.onDurationChanged(i);
        }

        @Override
        public void onCompleted() throws RemoteException {
            PlayerProxy.this.onNext();
        }

        @Override
        public void onError2() throws RemoteException {
            PlayerProxy.this.onPrevious();
        }

        @Override
        public void onVolumeChanged(int i) throws RemoteException {
            // the player's onError(code) reaches this name of the listener
            PlayerProxy.this.onPlaybackError(i);
        }

        @Override
        public void onRateChanged(int i) throws RemoteException {
            PlayerProxy.this.onRateChanged(i);
        }

        @Override
        public void onPrepared2() throws RemoteException {

        }

        @Override
        public void onMessage(String s) throws RemoteException {

        }
    };

    /**
     * The callback is removed from the old controller before the swap, so its events stop reaching
     * the hooks; passing null disconnects. A RemoteException on either step is only printed, and
     * the new controller is stored even if addCallback threw.
     */
    public void setPlayer(IMediaController player) {
        if (remotePlayer != null) {
            try {
                remotePlayer.removeCallback(callback);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        remotePlayer = player;
        if (remotePlayer != null) {
            try {
                remotePlayer.addCallback(callback);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * If fetchIsPlaying throws, neither field changes; if getPlayList throws, playing is updated
     * but currentType keeps its old value. With no controller, playing becomes false and
     * currentType null.
     */
    public void refreshState() {
        try {
            playing = fetchIsPlaying();
            currentType = resolveType(getPlayList());
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public boolean isPlaying() {
        return playing;
    }

    /**
     * Example: not playing, last list of type TYPE_NEWS and resumable true gives true; the same
     * with resumable false gives false.
     */
    public boolean isPaused() {
        return !playing && currentType != null && resumable;
    }

    public void setResumable(boolean resumable) {
        this.resumable = resumable;
    }

    public AudioType getCurrentType() {
        return currentType;
    }

    /**
     * Only the first item's type counts, so a mixed list is classed by its first entry.
     */
    private AudioType resolveType(AudioList audioList) {
        if (audioList != null && audioList.size() > 0) {
            return audioList.get(0).getType();
        }
        return null;
    }

    /**
     * Checks the cached playing flag first, then isPaused, mapping the cached type to a Scene;
     * types without their own case fall to AUDIO_PLAYING or AUDIO_PAUSING, and null is returned
     * when neither state holds. Example: playing with TYPE_RADIO gives BROADCAST_PLAYING.
     */
    public Scene getScene() {
        if (isPlaying()) {
            AudioType audioType = getCurrentType();
            // Needed because a switch on a null enum throws NullPointerException.
            if (audioType == null) {
                return null;
            }
            switch (audioType) {
                case TYPE_MUSIC:
                    return Scene.MUSIC_PLAYING;
                case TYPE_SOUND:
                    return Scene.SOUND_PLAYING;
                case TYPE_NEWS:
                    return Scene.NEWS_PLAYING;
                case TYPE_JOKE:
                    return Scene.JOKE_PLAYING;
                case TYPE_RADIO:
                    return Scene.BROADCAST_PLAYING;
                default:
                    return Scene.AUDIO_PLAYING;
            }
        } else {
            if (isPaused()) {
                AudioType audioType = getCurrentType();
                if (audioType == null) {
                    return null;
                }
                switch (audioType) {
                    case TYPE_MUSIC:
                        return Scene.MUSIC_PAUSING;
                    case TYPE_SOUND:
                        return Scene.SOUND_PAUSING;
                    case TYPE_NEWS:
                        return Scene.NEWS_PAUSING;
                    case TYPE_JOKE:
                        return Scene.JOKE_PAUSING;
                    case TYPE_RADIO:
                        return Scene.BROADCAST_PAUSING;
                    default:
                        return Scene.AUDIO_PAUSING;
                }
            }
        }
        return null;
    }

    /**
     * Only checks that a controller reference is held, not that the remote side is still
     * reachable.
     */
    public boolean isConnected() {
        return remotePlayer != null;
    }

    /**
     * With no controller the control methods do nothing; a RemoteException from the controller
     * reaches the caller.
     */
    public void play() throws RemoteException {
        if (remotePlayer != null) {
            remotePlayer.play();
        }
    }

    public void pause() throws RemoteException {
        if (remotePlayer != null) {
            remotePlayer.pause();
        }
    }

    public void skipNext() throws RemoteException {
        if (remotePlayer != null) {
            remotePlayer.playNext();
        }
    }

    public void skipPrevious() throws RemoteException {
        if (remotePlayer != null) {
            remotePlayer.playPrevious();
        }
    }

    public void setProgress(int progress) throws RemoteException {
        if (remotePlayer != null) {
            remotePlayer.setSpeed(progress);
        }
    }

    /**
     * Queries the controller directly, unlike isPlaying, which returns the cached flag.
     */
    public boolean fetchIsPlaying() throws RemoteException {
        if (remotePlayer != null) {
            return remotePlayer.isPlaying();
        }
        return false;
    }

    public int getDuration() throws RemoteException {
        if (remotePlayer != null) {
            return remotePlayer.getDuration();
        }
        return 0;
    }

    public int getPosition() throws RemoteException {
        if (remotePlayer != null) {
            return remotePlayer.getCurrentPosition();
        }
        return 0;
    }

    public AudioList getPlayList() throws RemoteException {
        if (remotePlayer != null) {
            return remotePlayer.getPlayList();
        }
        return null;
    }

    /**
     * index picks the starting item; PlayAudioHandler always passes 0.
     */
    public void playList(AudioList audioList, int index) throws RemoteException {
        if (remotePlayer != null) {
            remotePlayer.playList(audioList, index);
        }
    }

    public int getListIndex() throws RemoteException {
        if (remotePlayer != null) {
            return remotePlayer.getPlayIndex();
        }
        return 0;
    }

    public void setLoopMode(int loopMode) throws RemoteException {
        if (remotePlayer != null) {
            remotePlayer.setPlayMode(loopMode);
        }
    }

    public void setRate(int rate) throws RemoteException {
        if (remotePlayer != null) {
            remotePlayer.seekTo(rate);
        }
    }

    public int getLoopMode() throws RemoteException {
        if (remotePlayer != null) {
            return remotePlayer.getBufferPercent();
        }
        return 0;
    }

    /**
     * Empty hooks reached from the status callback; a subclass overrides them to react to player
     * events, and a RemoteException they throw passes out through the Stub methods.
     */
    public void onAudioItemChanged(AudioItem audioItem) throws RemoteException {

    }

    public void onAudioListChanged(AudioList audioList) throws RemoteException {

    }

    public void onProgressChanged(int progress) throws RemoteException {

    }

    public void onDurationChanged(int duration) throws RemoteException {

    }

    public void onPlaybackError(int errorCode) throws RemoteException {

    }

    public void onRateChanged(int rate) throws RemoteException {

    }

    public void onStart() throws RemoteException {

    }

    public void onPause() throws RemoteException {

    }

    public void onPlaybackStopped() throws RemoteException {

    }

    public void onNext() throws RemoteException {

    }

    public void onPrevious() throws RemoteException {

    }
}
