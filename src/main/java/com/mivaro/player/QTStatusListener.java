package com.mivaro.player;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.mivaro.player.bean.AudioItem;
import com.mivaro.player.bean.AudioList;

/**
 * The QingTing radio player's status callback, as its AIDL would generate it; reached locally.
 */
public interface QTStatusListener extends IInterface {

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

    /**
     * There is no second block and no default callback here. A subclass must implement all
     * thirteen calls.
     */
    abstract class Stub extends Binder implements QTStatusListener {
        private static final String DESCRIPTOR = "com.mivaro.player.QTStatusListener";

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder or for one without a local QTStatusListener. A
         * MediaStatusListener binder also gives null here, since its descriptor differs.
         */
        public static QTStatusListener asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface iInterface = binder.queryLocalInterface(DESCRIPTOR);
            if (iInterface instanceof QTStatusListener) {
                return (QTStatusListener) iInterface;
            }
            return null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
