/*
 * Connects the UI to a player running as a bound service and relays its events back. bind stores a
 * PlayerListener and binds by action and package. Once the service connects, the binder is wrapped
 * as an IMediaController proxy and a ServiceCallback is registered with it. Until then, queries
 * return null, 0 or false, and the play calls do nothing. The callback receives events on binder
 * threads and posts them to the main thread before notifying the listener, and release
 * unregisters, unbinds and drops every reference.
 */
package com.mivaro.aiheadset.fragment.audio;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.mivaro.aiheadset.HeadsetApplication;
import com.mivaro.player.IMediaController;
import com.mivaro.player.MediaStatusListener;
import com.mivaro.player.bean.AudioItem;
import com.mivaro.player.bean.AudioList;
import com.mivaro.player.constant.LoopMode;
import com.mivaro.player.util.AudioUrlFactory;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

public class PlayerServiceClient {
    private IMediaController player;
    private ServiceCallback callback;
    private PlayerListener listener;
    /**
     * Last list size reported to the listener; setListSize seeds it, and list events notify only
     * when the size differs.
     */
    private int listSize = 0;
    /**
     * Most recent address produced by getCurrentUrl.
     */
    private String lastUrl = null;

    public void setListSize(int size) {
        this.listSize = size;
    }

    public interface PlayerListener {
        void onIndexChanged(int index);

        void onListChanged();

        void onItemChanged(AudioItem item);
    }

    /**
     * serviceName is used as the target package, making the intent explicit. The listener is
     * stored before binding so it is in place when the first events arrive.
     */
    public void bind(String serviceName,PlayerListener listener) {
        this.listener = listener;
        Intent intent = new Intent();
        intent.setAction("com.mivaro.aiheadset.action.PLAYER_SERVICE");
        intent.setPackage(serviceName);
        HeadsetApplication.instance.bindService(intent, connection, Context.BIND_AUTO_CREATE);
    }

    public boolean isConnected() {
        return player != null;
    }

    public AudioList getPlayList() throws RemoteException {
        if (isConnected())
            return player.getPlayList();

        return null;
    }

    /**
     * Returns 0 when disconnected, which cannot be told apart from a real index of 0.
     */
    public int getCurrentIndex() throws RemoteException {
        if (isConnected())
            return player.getPlayIndex();

        return 0;
    }

    public boolean isPlaying() {
        if (isConnected())
            try {
                return player.isPlaying();
            } catch (Exception e) {
                return false;
            }

        return false;
    }

    /**
     * Returns true only when it switched the player to sequential mode. It returns false when
     * disconnected, when no switch was made, or when the remote call failed.
     */
    public boolean disableSingleLoop() {
        if (isConnected())
            try {
                if (player.getBufferPercent() == (LoopMode.SINGLE).ordinal()) {
                    player.setPlayMode((LoopMode.SEQUENTIAL).ordinal());
                    return true;
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }

        return false;
    }

    public void play() throws RemoteException {
        if (isConnected())
            player.play();
    }

    public void playList(AudioList list, int index) throws RemoteException {
        if (isConnected())
            player.playList(list, index);
    }

    /**
     * Same as the two-argument form but hands a start position within the item to playListFrom.
     */
    public void playList(AudioList list, int index, int position) throws RemoteException {
        if (isConnected())
            player.playListFrom(list, index, position);
    }

    /**
     * Unregisters the callback while the proxy is still usable; a remote failure there is printed
     * and unbinding still runs. Nulling connection makes a second release skip unbindService.
     */
    public void release() {
        if (player != null && callback != null)
            try {
                player.removeCallback(callback);
            } catch (RemoteException e) {
                e.printStackTrace();
            }

        if (connection != null)
            HeadsetApplication.instance.unbindService(connection);
        callback = null;
        player = null;
        connection = null;
        listener = null;
    }


    /**
     * Binder stub the service calls into. Only start, pause, stop, volume, list and item events
     * are forwarded, and the rest are ignored.
     */
    class ServiceCallback extends MediaStatusListener.Stub {
        @Override
        public void onMessage(String message) throws RemoteException {
        }

        @Override
        public void onProgress(int progress) throws RemoteException {
        }

        @Override
        public void onBuffering(int percentage) throws RemoteException {
        }

        @Override
        public void onRateChanged(int rate) throws RemoteException {
        }

        @Override
        public void onStarted2() throws RemoteException {
            // State events reach the listener's onIndexChanged as codes: 1 started, 2 paused, 3
            // stopped, 4 volume changed.
            dispatchState(1);
        }

        @Override
        public void onPaused() throws RemoteException {
            dispatchState(2);
        }

        @Override
        public void onStopped2() throws RemoteException {
            dispatchState(3);
        }

        @Override
        public void onCompleted() throws RemoteException {
        }

        @Override
        public void onVolumeChanged(int volume) throws RemoteException {
            dispatchState(4);
        }

        @Override
        public void onPrepared2() throws RemoteException {
        }

        @Override
        public void onError2() throws RemoteException {
        }

        @Override
        public void onListChanged(AudioList list) throws RemoteException {
            // Remote callbacks arrive on a binder thread, so the list is re-posted to the main
            // thread before the listener runs.
            Observable.just(list)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<AudioList>() {
                        @Override
                        public void accept(AudioList list) throws Exception {
                            notifyListChanged(list);
                        }
                    });
        }

        @Override
        public void onItemChanged(AudioItem item) throws RemoteException {
            Observable.just(item)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<AudioItem>() {
                        @Override
                        public void accept(AudioItem item) throws Exception {
                            notifyItem(item);
                        }
                    });
        }

        private void dispatchState(int what) {
            Observable.just(what)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Integer>() {
                        @Override
                        public void accept(Integer integer) throws Exception {
                            notifyIndex(integer);
                        }
                    });
        }

        /**
         * A new list of the same length triggers no onListChanged. For example, with listSize 20,
         * a 21-item list sets listSize to 21 and notifies once, and a second 21-item list is
         * ignored.
         */
        public void notifyListChanged(AudioList list) throws Exception {
            if (listener == null) {
                return;
            }
            if (listSize != list.size()) {
                listSize = list.size();
                listener.onListChanged();
            }
        }

        public void notifyItem(AudioItem item) throws Exception {
            if (item == null) {
                return;
            }

            if (listener == null) {
                return;
            }

            listener.onItemChanged(item);
        }

        public void notifyIndex(Integer integer) throws Exception{
            if (listener != null) {
                listener.onIndexChanged(integer);
            }
        }
    }

    private ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // From here isConnected returns true.
            player = IMediaController.Stub.asInterface(service);
            // A fresh callback is made per connection. If registering it fails, the proxy is still
            // kept, so queries work but no events arrive.
            callback = new ServiceCallback();
            try {
                player.addCallback(callback);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Only the proxy is cleared; the callback reference stays until release.
            player = null;
        }
    };

    /**
     * Rebuilds the current item's address from its stored id with the resolver chosen by the
     * source code, caches it in lastUrl and returns it. Any exception, an empty list or an index
     * past the end yields null.
     */
    public String getCurrentUrl(String sourceCode) {
        try {
            if (!isConnected())
                return null;

            AudioList list = getPlayList();

            if (list == null || list.size() <= 0)
                return null;

            int index = getCurrentIndex();

            if (list.size() > index) {
                AudioItem item = list.get(index);
                lastUrl = buildUrl(item.getId(), sourceCode);
                return lastUrl;
            }
        } catch (Exception e) {
        }

        return null;
    }

    /**
     * Same lookup as getCurrentUrl, but returns the item itself and builds nothing.
     */
    public AudioItem getCurrentItem() {
        try {
            if (!isConnected())
                return null;

            AudioList list = getPlayList();

            if (list == null || list.size() <= 0)
                return null;

            int index = getCurrentIndex();

            if (list.size() > index) {
                AudioItem item = list.get(index);
                return item;
            }
        } catch (Exception e) {
        }

        return null;
    }


    /**
     * Same lookup as getCurrentUrl, resolving to the alternate address; here the caught exception
     * is printed before null is returned.
     */
    public String getCurrentAlternateUrl(String sourceCode) {
        try {
            if (!isConnected())
                return null;

            AudioList list = getPlayList();

            if (list == null || list.size() <= 0)
                return null;

            int index = getCurrentIndex();

            if (list.size() > index) {
                AudioItem item = list.get(index);
                return buildAlternateUrl(item.getId(), sourceCode);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * A null source code gives null; 10001 uses the QT FM resolver and every other code uses the
     * third-party one.
     */
    public String buildUrl(String originalUrl, String sourceCode) {
        String url = null;
        if (sourceCode != null) {
            if (sourceCode.equals("10001")) {
                url = "";
                url += AudioUrlFactory.resolveQtFmUrl(originalUrl);
            } else {
                url = "";
                url += AudioUrlFactory.resolveThirdUrl(originalUrl);
            }
        }

        return url;
    }


    /**
     * Builds the alternate address of an item; source code "10001" selects the QT FM form.
     *
     * @param originalUrl item id
     * @param sourceCode  content source code, null yields null
     */
    public String buildAlternateUrl(String originalUrl, String sourceCode) {
        String url = null;
        if (sourceCode != null) {
            if (sourceCode.equals("10001")) {
                url = "";
                url += AudioUrlFactory.resolveQtFmAlternateUrl(originalUrl);
            } else {
                url = "";
                url += AudioUrlFactory.resolveThirdAlternateUrl(originalUrl);
            }
        }

        return url;
    }
}
