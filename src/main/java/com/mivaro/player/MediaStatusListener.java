package com.mivaro.player;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.mivaro.player.bean.AudioItem;
import com.mivaro.player.bean.AudioList;

/**
 * The player's status callback, as its AIDL would generate it. The service calls the first
 * block; its clients were written against the same calls under other names (second block), which
 * {@link Stub} hands each call on to. All players and their clients run in the app's process, so
 * a Stub is always reached locally.
 */
public interface MediaStatusListener extends IInterface {

    void onAudioListChanged(AudioList list) throws RemoteException;

    void onAudioItemChanged(AudioItem item) throws RemoteException;

    void onPreparing() throws RemoteException;

    void onStarted() throws RemoteException;

    void onPause() throws RemoteException;

    void onStopped() throws RemoteException;

    void onComplete(int position) throws RemoteException;

    void onBufferUpdated(int time) throws RemoteException;

    void onBufferStart() throws RemoteException;

    void onBufferEnd() throws RemoteException;

    void onError(int error) throws RemoteException;

    void onLoopModeChanged(int mode) throws RemoteException;

    void onPlaySpeedChanged(String speed) throws RemoteException;

    // the same calls under the clients' names
    void onListChanged(AudioList list) throws RemoteException;

    void onItemChanged(AudioItem item) throws RemoteException;

    void onPrepared(AudioItem item) throws RemoteException;

    void onPrepared2() throws RemoteException;

    void onPrepared() throws RemoteException;

    void onStarted2() throws RemoteException;

    void onPaused() throws RemoteException;

    void onStopped2() throws RemoteException;

    void onProgress(int position) throws RemoteException;

    void onBuffering(int percent) throws RemoteException;

    void onCompleted() throws RemoteException;

    void onError2() throws RemoteException;

    void onVolumeChanged(int error) throws RemoteException;

    void onRateChanged(int mode) throws RemoteException;

    void onMessage(String speed) throws RemoteException;

    void onReleased() throws RemoteException;

    /**
     * Clients override the second block. The first block forwards each call to it, and the
     * second-block methods are empty by default, so a client overrides only the events it needs.
     */
    abstract class Stub extends Binder implements MediaStatusListener {
        private static final String DESCRIPTOR = "com.mivaro.player.MediaStatusListener";

        public Stub() {
            // Registering under DESCRIPTOR is what lets asInterface find this object through
            // queryLocalInterface.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder, and for one with no local MediaStatusListener under
         * DESCRIPTOR.
         */
        public static MediaStatusListener asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface iInterface = binder.queryLocalInterface(DESCRIPTOR);
            if (iInterface instanceof MediaStatusListener) {
                return (MediaStatusListener) iInterface;
            }
            return null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public void onAudioListChanged(AudioList list) throws RemoteException {
            onListChanged(list);
        }

        /**
         * One item change reaches a client twice: first onItemChanged, then onPrepared(item), with
         * the same item both times.
         */
        @Override
        public void onAudioItemChanged(AudioItem item) throws RemoteException {
            onItemChanged(item);
            onPrepared(item);
        }

        /**
         * This goes through onPrepared2 to onPrepared(). If onPrepared2 is overridden without
         * calling super, the no-argument onPrepared no longer fires.
         */
        @Override
        public void onPreparing() throws RemoteException {
            onPrepared2();
        }

        @Override
        public void onStarted() throws RemoteException {
            onStarted2();
        }

        @Override
        public void onPause() throws RemoteException {
            onPaused();
        }

        @Override
        public void onStopped() throws RemoteException {
            onStopped2();
        }

        @Override
        public void onComplete(int position) throws RemoteException {
            onProgress(position);
        }

        @Override
        public void onBufferUpdated(int time) throws RemoteException {
            onBuffering(time);
        }

        @Override
        public void onBufferStart() throws RemoteException {
            onCompleted();
        }

        @Override
        public void onBufferEnd() throws RemoteException {
            onError2();
        }

        @Override
        public void onError(int error) throws RemoteException {
            onVolumeChanged(error);
        }

        @Override
        public void onLoopModeChanged(int mode) throws RemoteException {
            onRateChanged(mode);
        }

        @Override
        public void onPlaySpeedChanged(String speed) throws RemoteException {
            onMessage(speed);
        }

        /**
         * Second-block methods do nothing by default. A client that overrides none of them
         * receives no events.
         */
        @Override
        public void onListChanged(AudioList list) throws RemoteException {
        }

        @Override
        public void onItemChanged(AudioItem item) throws RemoteException {
        }

        @Override
        public void onPrepared(AudioItem item) throws RemoteException {
        }

        @Override
        public void onPrepared2() throws RemoteException {
            onPrepared();
        }

        @Override
        public void onPrepared() throws RemoteException {
        }

        @Override
        public void onStarted2() throws RemoteException {
        }

        @Override
        public void onPaused() throws RemoteException {
        }

        @Override
        public void onStopped2() throws RemoteException {
        }

        @Override
        public void onProgress(int position) throws RemoteException {
        }

        @Override
        public void onBuffering(int percent) throws RemoteException {
        }

        @Override
        public void onCompleted() throws RemoteException {
        }

        @Override
        public void onError2() throws RemoteException {
        }

        @Override
        public void onVolumeChanged(int error) throws RemoteException {
        }

        @Override
        public void onRateChanged(int mode) throws RemoteException {
        }

        @Override
        public void onMessage(String speed) throws RemoteException {
        }

        @Override
        public void onReleased() throws RemoteException {
        }
    }
}
