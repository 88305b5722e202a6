/*
 * Wraps a remote media player controller so callers can issue playback commands and read player
 * state without checking for a connection each time. setMediaController attaches or swaps the
 * controller and moves the single status listener over to it. That listener forwards every player
 * event to a matching empty method on this class, which subclasses can override. While no
 * controller is set, each command does nothing and each query returns false, 0 or null; remote
 * failures still surface as RemoteException. A play-state snapshot taken before speech recognition
 * can be read back later.
 */
package com.mivaro.aiheadset.executor;

import android.os.RemoteException;

import com.mivaro.player.IMediaController;
import com.mivaro.player.IMediaStatusListener;
import com.mivaro.player.bean.AudioItem;
import com.mivaro.player.bean.AudioList;

/**
 * 相应不做其他处理。调用者如果需要处理需要重写对应的方法
 */
public class MediaControllerProxy {

    /**
     * Null until setMediaController supplies a controller, and null again after it is passed null;
     * isServiceConnected reads this field.
     */
    private IMediaController mMediaController = null;

    /**
     * Snapshot written only by savePlayStatusBeforeRecognition; it stays false until the first
     * snapshot is taken.
     */
    private boolean isPlaying;

    /**
     * One listener instance is reused across controllers, so the same object can be unregistered
     * from the old controller and registered on the new one. Each callback only delegates to the
     * outer method of the same name.
     */
    private IMediaStatusListener mediaStatusListener =  new IMediaStatusListener.Stub() {
        @Override
        public void onAudioListChanged(AudioList audioList) {
            MediaControllerProxy.this.onAudioListChanged(audioList);
        }

        @Override
        public void onStarted() {
            MediaControllerProxy.this.onStarted();
        }

        @Override
        public void onPrepared(AudioItem audioItem) {
            MediaControllerProxy.this.onPrepared(audioItem);
        }

        @Override
        public void onPause() {
            MediaControllerProxy.this.onPause();
        }

        @Override
        public void onStopped() {
            MediaControllerProxy.this.onStopped();
        }

        @Override
        public void onComplete(int index) {
            MediaControllerProxy.this.onComplete(index);
        }

        @Override
        public void onBufferUpdated(int percent) {
            MediaControllerProxy.this.onBufferUpdated(percent);
        }

        @Override
        public void onBufferStart() {
            MediaControllerProxy.this.onBufferStart();
        }

        @Override
        public void onBufferEnd() {
            MediaControllerProxy.this.onBufferEnd();
        }

        @Override
        public void onError(int errorCode) {
            MediaControllerProxy.this.onError(errorCode);
        }

        @Override
        public void onLoopModeChanged(int loopMode) {
            MediaControllerProxy.this.onLoopModeChanged(loopMode);
        }
    };

    public void setMediaController(IMediaController iMediaController) {
        // Unregister from the previous controller first so it stops delivering events here after
        // the swap; a RemoteException is logged and the swap still proceeds.
        if (mMediaController != null) {
            try {
                mMediaController.unregisterPlayStatusListener(mediaStatusListener);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        mMediaController = iMediaController;
        // Passing null leaves the proxy disconnected, with no listener registered anywhere.
        if (mMediaController != null) {
            try {
                mMediaController.registerPlayStatusListener(mediaStatusListener);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public void savePlayStatusBeforeRecognition() {
        try {
            // If the remote call fails, the earlier snapshot is kept rather than cleared; with no
            // controller the snapshot becomes false.
            isPlaying = isPlaying();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public boolean isPlayingBeforeRecognition() {
        return isPlaying;
    }

    public boolean isServiceConnected(){
        return mMediaController != null;
    }

    public void play() throws RemoteException {
        if (mMediaController != null) {
            mMediaController.play();
        }
    }

    public void pause() throws RemoteException {
        if (mMediaController != null) {
            mMediaController.pause();
        }
    }

    public void stop() throws RemoteException {
        if (mMediaController != null) {
            mMediaController.stop();
        }
    }

    public void previous() throws RemoteException {
        if (mMediaController != null) {
            mMediaController.previous();
        }
    }

    public void next() throws RemoteException {
        if (mMediaController != null) {
            mMediaController.next();
        }
    }

    public void delete(int position) throws RemoteException {
        if (mMediaController != null) {
            mMediaController.delete(position);
        }
    }

    public void seekTo(int msec) throws RemoteException {
        if (mMediaController != null) {
            mMediaController.seekTo(msec);
        }
    }

    public boolean isPlaying() throws RemoteException {
        if (mMediaController != null) {
            return mMediaController.isPlaying();
        }
        return  false;
    }

    public int getCurrentPosition() throws RemoteException {
        if (mMediaController != null) {
            return mMediaController.getCurrentPosition();
        }
        // Position and duration both fall back to 0 when no controller is set.
        return  0;
    }

    public int getDuration() throws RemoteException {
        if (mMediaController != null) {
            return mMediaController.getDuration();
        }
        return  0;
    }

    public AudioList getAudioList() throws RemoteException {
        if (mMediaController != null) {
            return mMediaController.getAudioList();
        }
        // Returns null, not an empty list, when no controller is set.
        return  null;
    }

    public void playAudioList(AudioList audioList, int index) throws RemoteException {
        if (mMediaController != null) {
            mMediaController.playAudioList(audioList, index);
        }
    }

    /**
     * Returns 0 when disconnected, which is also a real first index, so check isServiceConnected
     * when the difference matters.
     */
    public int getCurrentIndex() throws RemoteException {
        if (mMediaController != null) {
            return mMediaController.getCurrentIndex();
        }
        return  0;
    }

    public void setLoopMode(int loopMode) throws RemoteException {
        if (mMediaController != null) {
            mMediaController.setLoopMode(loopMode);
        }
    }
    public void playIndex(int index) throws RemoteException {
        if (mMediaController != null) {
            mMediaController.playIndex(index);
        }
    }

    public int getCurrLoopModeIndex() throws RemoteException {
        if (mMediaController != null) {
            return mMediaController.getCurrLoopModeIndex();
        }
        return 0;
    }

    public void onAudioListChanged(AudioList audioList) {
    }

    public void onStarted() {
    }

    public void onPrepared(AudioItem audioItem) {
    }

    public void onPause() {
    }

    public void onStopped() {
    }

    public void onComplete(int reason) {
    }

    public void onBufferUpdated(int percent) {
    }

    public void onBufferStart() {
    }

    public void onBufferEnd() {
    }

    public void onError(int errorCode) {
    }

    public void onLoopModeChanged(int loopMode) {
    }

}
