// Stand-in for the installed music app (package com.tencent.qqmusic) and the API service it
// exposes under the action "com.tencent.qqmusic.third.api.QQMusicApiService". It keeps the play
// list a caller sends, the current song, the play state and mode, answers the queries from them
// and reports changes to the registered event listeners. It plays no audio.
package com.tencent.qqmusic.third.api;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.tencent.qqmusic.third.api.contract.Data;
import com.tencent.qqmusic.third.api.contract.ErrorCodes;
import com.tencent.qqmusic.third.api.contract.IQQMusicApi;
import com.tencent.qqmusic.third.api.contract.IQQMusicApiCallback;
import com.tencent.qqmusic.third.api.contract.IQQMusicApiEventListener;
import com.tencent.qqmusic.third.api.contract.PlayState;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class QQMusicApiService extends Service {
    private final List<String> playList = new ArrayList<>();
    private final Map<IBinder, IQQMusicApiEventListener> listeners = new LinkedHashMap<>();
    private int index = -1;
    private int playState = PlayState.IDLE;
    private int playMode = Data.PlayMode.LIST_REPEAT;

    private final IQQMusicApi.Stub api = new IQQMusicApi.Stub() {
        @Override
        public Bundle execute(String action, Bundle params) {
            synchronized (QQMusicApiService.this) {
                return handle(action, params == null ? new Bundle() : params);
            }
        }

        @Override
        public void executeAsync(String action, Bundle params, IQQMusicApiCallback callback) throws RemoteException {
            Bundle ret = execute(action, params);
            if (callback != null) {
                callback.onReturn(ret);
            }
        }

        @Override
        public Bundle registerEventListener(List<String> eventTypes, IQQMusicApiEventListener listener) {
            synchronized (QQMusicApiService.this) {
                if (listener == null) {
                    return result(ErrorCodes.ERROR_API_ILLEGAL_ARGUMENT);
                }
                listeners.put(listener.asBinder(), listener);
                return result(ErrorCodes.ERROR_OK);
            }
        }

        @Override
        public Bundle unregisterEventListener(List<String> eventTypes, IQQMusicApiEventListener listener) {
            synchronized (QQMusicApiService.this) {
                if (listener != null) {
                    listeners.remove(listener.asBinder());
                }
                return result(ErrorCodes.ERROR_OK);
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return api;
    }

    private static Bundle result(int code) {
        Bundle b = new Bundle();
        b.putInt("code", code);
        if (code != ErrorCodes.ERROR_OK) {
            b.putString("error", "error " + code);
        }
        return b;
    }

    /**
     * Only the id is filled in; title, singer and album are always empty here, whereas the music
     * app returns the song's details.
     */
    private static JSONObject song(String id) throws Exception {
        JSONObject o = new JSONObject();
        o.put("id", id);
        o.put("title", "");
        o.put("singer", "");
        o.put("album", "");
        return o;
    }

    private Bundle handle(String action, Bundle params) {
        try {
            Bundle ret = result(ErrorCodes.ERROR_OK);
            switch (action) {
                case "playSongIdAtIndex": {
                    ArrayList<String> ids = params.getStringArrayList("songIdList");
                    int at = params.getInt("index", 0);
                    if (ids == null || ids.isEmpty() || at < 0 || at >= ids.size()) {
                        return result(ErrorCodes.ERROR_API_ILLEGAL_ARGUMENT);
                    }
                    playList.clear();
                    playList.addAll(ids);
                    Bundle e = new Bundle();
                    e.putInt("playListSize", playList.size());
                    notifyEvent("API_EVENT_PLAY_LIST_CHANGED", e);
                    moveTo(at);
                    setState(PlayState.STARTED);
                    return ret;
                }
                case "getPlayList": {
                    JSONArray songs = new JSONArray();
                    for (String id : playList) {
                        songs.put(song(id));
                    }
                    ret.putString("data", songs.toString());
                    return ret;
                }
                case "getCurrentSong":
                    if (index < 0) {
                        return result(ErrorCodes.ERROR_PLAY_NO_MEDIA);
                    }
                    ret.putString("data", song(playList.get(index)).toString());
                    return ret;
                case "getPlaybackState":
                    ret.putInt("data", playState);
                    return ret;
                // Both times are always 0 here; the music app returns the play position and the
                // song length.
                case "getCurrTime":
                case "getTotalTime":
                    ret.putLong("data", 0L);
                    return ret;
                case "playMusic":
                case "resumeMusic":
                    if (index < 0) {
                        return result(ErrorCodes.ERROR_PLAY_NO_MEDIA);
                    }
                    setState(PlayState.STARTED);
                    return ret;
                case "pauseMusic":
                    setState(PlayState.PAUSED);
                    return ret;
                case "stopMusic":
                    setState(PlayState.STOPPED);
                    return ret;
                case "skipToNext":
                case "skipToPrevious":
                    if (playList.isEmpty()) {
                        return result(ErrorCodes.ERROR_PLAY_NO_MEDIA);
                    }
                    int step = action.equals("skipToNext") ? 1 : -1;
                    moveTo((index + step + playList.size()) % playList.size());
                    return ret;
                case "setPlayMode":
                    playMode = params.getInt("playMode", Data.PlayMode.LIST_REPEAT);
                    Bundle e = new Bundle();
                    e.putInt("playMode", playMode);
                    notifyEvent("API_EVENT_PLAY_MODE_CHANGED", e);
                    return ret;
                case "getPlayMode":
                    ret.putInt("data", playMode);
                    return ret;
                default:
                    return result(ErrorCodes.ERROR_API_UNSUPPORTED_ACTION);
            }
        } catch (Exception e) {
            return result(ErrorCodes.ERROR_API_UNKNOWN);
        }
    }

    private void moveTo(int at) {
        index = at;
        Bundle e = new Bundle();
        e.putString("playSong", playList.get(at));
        notifyEvent("API_EVENT_PLAY_SONG_CHANGED", e);
    }

    private void setState(int state) {
        playState = state;
        Bundle e = new Bundle();
        e.putInt("playState", state);
        notifyEvent("API_EVENT_PLAY_STATE_CHANGED", e);
    }

    private void notifyEvent(String event, Bundle extra) {
        for (IQQMusicApiEventListener l : new ArrayList<>(listeners.values())) {
            try {
                l.onEvent(event, extra);
            } catch (RemoteException e) {
                listeners.remove(l.asBinder());
            }
        }
    }
}
