package com.mivaro.player;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.mivaro.player.bean.AudioList;

/**
 * The QingTing radio player's interface ({@link com.mivaro.player.impl.QTPlayerService}), as its
 * AIDL would generate it. The service runs in the app's process, so a Stub is always reached
 * locally.
 */
public interface IQTController extends IInterface {

    void start() throws RemoteException;

    void play(int index) throws RemoteException;

    void pause() throws RemoteException;

    void stop() throws RemoteException;

    void previous() throws RemoteException;

    void next() throws RemoteException;

    /**
     * Here seekTo takes a time position. A list index goes to play(int) instead.
     */
    void seekTo(int position) throws RemoteException;

    void setSpeed(String speed) throws RemoteException;

    void restorePlaylist(AudioList list) throws RemoteException;

    void appendPlaylist(AudioList list, boolean append) throws RemoteException;

    void destroy() throws RemoteException;

    boolean isPlaying() throws RemoteException;

    boolean isBuffering() throws RemoteException;

    int getCurrentPosition() throws RemoteException;

    int getDuration() throws RemoteException;

    AudioList getPlaylist() throws RemoteException;

    int getCurrentIndex() throws RemoteException;

    void registerCallback(QTStatusListener callback) throws RemoteException;

    void unregisterCallback() throws RemoteException;

    void setLoopMode(int mode) throws RemoteException;

    void setVolume(int volume) throws RemoteException;

    void setPlaylistAt(AudioList list, int index, int offset) throws RemoteException;

    void clearPlaylist() throws RemoteException;

    /**
     * Unlike IMediaController.Stub, this forwards nothing, so a subclass implements every call
     * itself.
     */
    abstract class Stub extends Binder implements IQTController {
        private static final String DESCRIPTOR = "com.mivaro.player.IQTController";

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder or for one without a local IQTController under
         * DESCRIPTOR. Only in-process binders are returned. IMediaController binders also give
         * null here because their descriptor differs.
         */
        public static IQTController asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface iInterface = binder.queryLocalInterface(DESCRIPTOR);
            if (iInterface instanceof IQTController) {
                return (IQTController) iInterface;
            }
            return null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
