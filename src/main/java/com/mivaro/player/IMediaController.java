package com.mivaro.player;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.mivaro.player.bean.AudioItem;
import com.mivaro.player.bean.AudioList;

/**
 * The playback hub's interface ({@link PlayerManagerService}), as its AIDL would generate it. Its
 * clients were written against the same calls under other names (second block); {@link Stub} hands
 * each of those to the call it stands for (seekTo and playIndex play the item at an index,
 * setProgress and setSpeed seek, setState, delete and setVolume remove an item). All players and
 * their clients run in the app's process, so a Stub is always reached locally.
 */
public interface IMediaController extends IInterface {

    void play() throws RemoteException;

    /**
     * The argument is a list index, not a time position. Seeking within an item goes through
     * setProgress.
     */
    void seekTo(int index) throws RemoteException;

    void pause() throws RemoteException;

    void stop() throws RemoteException;

    void next() throws RemoteException;

    void previous() throws RemoteException;

    /**
     * The argument is a list index. The class comment lists this as the call that removes an item.
     */
    void setState(int index) throws RemoteException;

    void setProgress(int position) throws RemoteException;

    boolean isPlaying() throws RemoteException;

    boolean isPrepared() throws RemoteException;

    int getCurrentPosition() throws RemoteException;

    int getDuration() throws RemoteException;

    AudioList getPlaylist() throws RemoteException;

    void playAudioList(AudioList list, int startIndex) throws RemoteException;

    void playAudioList(AudioList list, int startIndex, int offset) throws RemoteException;

    int getCurrentIndex() throws RemoteException;

    void registerListener(MediaStatusListener listener) throws RemoteException;

    void unregisterListener(MediaStatusListener listener) throws RemoteException;

    void setLoopMode(int loopMode) throws RemoteException;

    int getLoopMode() throws RemoteException;

    void setPlaySpeed(String speed) throws RemoteException;

    /**
     * Returns the same text form that setPlaySpeed takes.
     */
    String getPlaySpeed() throws RemoteException;

    void loadMore(AudioItem item, boolean back) throws RemoteException;

    // the same calls under the clients' names
    void addCallback(MediaStatusListener listener) throws RemoteException;

    void removeCallback(MediaStatusListener listener) throws RemoteException;

    void registerPlayStatusListener(IMediaStatusListener listener) throws RemoteException;

    void unregisterPlayStatusListener(IMediaStatusListener listener) throws RemoteException;

    AudioList getPlayList() throws RemoteException;

    AudioList getAudioList() throws RemoteException;

    int getPlayIndex() throws RemoteException;

    void playList(AudioList list, int startIndex) throws RemoteException;

    void playListFrom(AudioList list, int startIndex, int offset) throws RemoteException;

    void playIndex(int index) throws RemoteException;

    void playNext() throws RemoteException;

    void playPrevious() throws RemoteException;

    void setPlayMode(int loopMode) throws RemoteException;

    int getPlayMode() throws RemoteException;

    int getBufferPercent() throws RemoteException;

    int getCurrLoopModeIndex() throws RemoteException;

    void setSpeed(int position) throws RemoteException;

    String getCurrentUrl() throws RemoteException;

    void setDataSource(String speed) throws RemoteException;

    boolean isLooping() throws RemoteException;

    boolean isBuffing() throws RemoteException;

    void playItem(AudioItem item, boolean back) throws RemoteException;

    void setVolume(int index) throws RemoteException;

    void delete(int index) throws RemoteException;

    /**
     * A subclass implements only the first block. Every second-block call here forwards to a
     * first-block call, so one override serves both names.
     */
    abstract class Stub extends Binder implements IMediaController {
        /**
         * This is the key under which the constructor registers the Stub and under which
         * asInterface looks it up.
         */
        private static final String DESCRIPTOR = "com.mivaro.player.IMediaController";

        /**
         * Registering under DESCRIPTOR is what lets queryLocalInterface find this object. Without
         * it, asInterface returns null even in the same process.
         */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder, and for any binder with no local IMediaController under
         * DESCRIPTOR, such as one from another process. No proxy is built, so callers must check
         * for null.
         */
        public static IMediaController asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface iInterface = binder.queryLocalInterface(DESCRIPTOR);
            if (iInterface instanceof IMediaController) {
                return (IMediaController) iInterface;
            }
            return null;
        }

        /**
         * The Stub is itself the Binder, so the object clients call and the binder handed out are
         * the same instance.
         */
        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * addCallback, registerPlayStatusListener and registerListener all end in
         * registerListener. A listener added under any of these names is removed by any of the
         * matching unregister calls.
         */
        @Override
        public void addCallback(MediaStatusListener listener) throws RemoteException {
            registerListener(listener);
        }

        @Override
        public void removeCallback(MediaStatusListener listener) throws RemoteException {
            unregisterListener(listener);
        }

        @Override
        public void registerPlayStatusListener(IMediaStatusListener listener) throws RemoteException {
            registerListener(listener);
        }

        @Override
        public void unregisterPlayStatusListener(IMediaStatusListener listener) throws RemoteException {
            unregisterListener(listener);
        }

        /**
         * getPlayList and getAudioList both return getPlaylist(), so all three give the same list.
         */
        @Override
        public AudioList getPlayList() throws RemoteException {
            return getPlaylist();
        }

        @Override
        public AudioList getAudioList() throws RemoteException {
            return getPlaylist();
        }

        @Override
        public int getPlayIndex() throws RemoteException {
            return getCurrentIndex();
        }

        @Override
        public void playList(AudioList list, int startIndex) throws RemoteException {
            playAudioList(list, startIndex);
        }

        @Override
        public void playListFrom(AudioList list, int startIndex, int offset) throws RemoteException {
            playAudioList(list, startIndex, offset);
        }

        /**
         * An index into the play list, passed to seekTo(int index), not a time position.
         */
        @Override
        public void playIndex(int index) throws RemoteException {
            seekTo(index);
        }

        @Override
        public void playNext() throws RemoteException {
            next();
        }

        @Override
        public void playPrevious() throws RemoteException {
            previous();
        }

        @Override
        public void setPlayMode(int loopMode) throws RemoteException {
            setLoopMode(loopMode);
        }

        @Override
        public int getPlayMode() throws RemoteException {
            return getLoopMode();
        }

        @Override
        public int getBufferPercent() throws RemoteException {
            return getLoopMode();
        }

        @Override
        public int getCurrLoopModeIndex() throws RemoteException {
            return getLoopMode();
        }

        /**
         * Despite the name, this takes a position and seeks. The play rate is set by setPlaySpeed,
         * which takes a String.
         */
        @Override
        public void setSpeed(int position) throws RemoteException {
            setProgress(position);
        }

        @Override
        public String getCurrentUrl() throws RemoteException {
            return getPlaySpeed();
        }

        @Override
        public void setDataSource(String speed) throws RemoteException {
            setPlaySpeed(speed);
        }

        @Override
        public boolean isLooping() throws RemoteException {
            return isPrepared();
        }

        @Override
        public boolean isBuffing() throws RemoteException {
            return isPrepared();
        }

        @Override
        public void playItem(AudioItem item, boolean back) throws RemoteException {
            loadMore(item, back);
        }

        /**
         * The argument is a list index, not a volume level. Like delete, it goes to setState.
         */
        @Override
        public void setVolume(int index) throws RemoteException {
            setState(index);
        }

        @Override
        public void delete(int index) throws RemoteException {
            setState(index);
        }
    }
}
