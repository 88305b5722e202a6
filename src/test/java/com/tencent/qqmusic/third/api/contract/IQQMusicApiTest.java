package com.tencent.qqmusic.third.api.contract;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.tencent.qqmusic.third.api.QQMusicApiService;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class IQQMusicApiTest {

    /** The music app's binder as another process sees it: no local interface, calls go through transact. */
    private static final class RemoteBinder extends Binder {
        private final IBinder target;

        RemoteBinder(IBinder target) {
            this.target = target;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Forwards the raw transaction unchanged, so the service's own Stub does the
            // unmarshalling.
            return target.transact(code, data, reply, flags);
        }
    }

    private IQQMusicApi bindMusicApp(Application app) {
        Intent intent = new Intent("com.tencent.qqmusic.third.api.QQMusicApiService").setPackage("com.tencent.qqmusic");
        IBinder service = Robolectric.buildService(QQMusicApiService.class).create().get().onBind(intent);
        // bindService hands out the wrapper, not the service's binder, so the client never
        // receives the local object.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName("com.tencent.qqmusic", QQMusicApiService.class.getName()), new RemoteBinder(service));
        // A one-element array lets the anonymous connection store the proxy.
        IQQMusicApi[] api = new IQQMusicApi[1];
        assertTrue(app.bindService(intent, new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                api[0] = IQQMusicApi.Stub.asInterface(binder);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        }, Context.BIND_AUTO_CREATE));
        // onServiceConnected is delivered through the main looper. Without this idle, api[0] would
        // still be null.
        ShadowLooper.idleMainLooper();
        return api[0];
    }

    @Test
    public void playsAListAndAnswersQueriesAndEventsOverBinder() throws Exception {
        IQQMusicApi api = bindMusicApp(RuntimeEnvironment.getApplication());
        assertNotNull(api);

        List<String> events = new ArrayList<>();
        IQQMusicApiEventListener.Stub listener = new IQQMusicApiEventListener.Stub() {
            @Override
            public void onEvent(String event, Bundle extra) {
                // The extras are read only for state changes. Other events record an empty suffix.
                events.add(event + " " + (event.endsWith("STATE_CHANGED") ? extra.getInt("playState") : ""));
            }
        };
        api.registerEventListener(Arrays.asList("API_EVENT_PLAY_STATE_CHANGED", "API_EVENT_PLAY_LIST_CHANGED"), listener);

        Bundle params = new Bundle();
        params.putStringArrayList("songIdList", new ArrayList<>(Arrays.asList("101|1", "102|1", "103|1")));
        // Index 1 selects the second id, "102|1", which getCurrentSong confirms below.
        params.putInt("index", 1);
        Bundle[] played = new Bundle[1];
        api.executeAsync("playSongIdAtIndex", params, new IQQMusicApiCallback.Stub() {
            @Override
            public void onReturn(Bundle ret) {
                played[0] = ret;
            }
        });
        // Read right after executeAsync returns, so the callback must arrive during the call. The
        // in-process transact chain is synchronous.
        assertEquals(ErrorCodes.ERROR_OK, played[0].getInt("code"));
        assertTrue(events.contains("API_EVENT_PLAY_STATE_CHANGED " + PlayState.STARTED));

        JSONArray list = new JSONArray(api.execute("getPlayList", new Bundle()).getString("data"));
        assertEquals(3, list.length());
        assertEquals("102|1", new JSONObject(api.execute("getCurrentSong", null).getString("data")).getString("id"));
        api.execute("skipToNext", null);
        // skipToNext moves from index 1 to 2, which is the last entry.
        assertEquals("103|1", new JSONObject(api.execute("getCurrentSong", null).getString("data")).getString("id"));
        api.execute("pauseMusic", null);
        assertEquals(PlayState.PAUSED, api.execute("getPlaybackState", null).getInt("data"));

        // error paths: an index outside the list, and an action the app does not have
        params.putInt("index", 3);
        assertEquals(ErrorCodes.ERROR_API_ILLEGAL_ARGUMENT, api.execute("playSongIdAtIndex", params).getInt("code"));
        assertEquals(ErrorCodes.ERROR_API_UNSUPPORTED_ACTION, api.execute("openAlbum", null).getInt("code"));
    }
}
