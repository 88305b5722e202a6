package com.mivaro.aiheadset.collection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.mivaro.aiheadset.LoginLeftovers;
import com.mivaro.aiheadset.collection.bean.MusicCollection;
import com.mivaro.aiheadset.collection.operation.MusicCollectionOperationList;
import com.mivaro.aiheadset.service.UpdateCollectionService;
import com.mivaro.aiheadset.stub.FavoritesServer;
import com.mivaro.cloud.collection.CloudMediaCollectionManager;
import com.mivaro.mobile.ebuy.snsdk.net.SuningCaller;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The managers are process-wide singletons, so each test starts them in setUp and releases them in
 * tearDown.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaCollectionManagerTest {

    private FavoritesServer server;
    private Application app;
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = new FavoritesServer();
        app = RuntimeEnvironment.getApplication();
        // Every request SuningCaller builds for the favourites API is redirected to the local
        // FavoritesServer. tearDown sets the modifier back to null so later classes are not sent
        // to a stopped server.
        SuningCaller.getInstance().setHttpUrlModifier(url -> url.replace("https://earphone-api.vendor.example", server.base()));
        // an earlier class's login may have left both managers on its own app and the sync flag
        // set (its update service never ran): start from a logged-out, synced state
        LoginLeftovers.clear();
        MediaCollectionManager.getInstance().setDbSyncing(false);
        // what LoginWatcherReceiver does on login
        CloudMediaCollectionManager.getInstance().init(app);
        MediaCollectionManager.getInstance().init(app);
    }

    @After
    public void tearDown() {
        // Released in the reverse order of the init calls in setUp.
        MediaCollectionManager.getInstance().release();
        CloudMediaCollectionManager.getInstance().release();
        SuningCaller.getInstance().setHttpUrlModifier(null);
        server.stop();
    }

    /**
     * Idles the main looper for up to 2000 rounds of 10 ms (about 20 s) until the callbacks have
     * logged size events. The count must match exactly, so an extra event fails as surely as a
     * missing one.
     */
    private void await(int size) {
        for (int i = 0; i < 2000 && events.size() < size; i++) {
            ShadowLooper.idleMainLooper();
            try { Thread.sleep(10); } catch (InterruptedException e) { throw new AssertionError(e); }
        }
        assertEquals(size, events.size());
    }

    private MediaCollectionManager.AddCallback<MusicCollection> added = new MediaCollectionManager.AddCallback<MusicCollection>() {
        @Override
        public void onSuccess(MusicCollection collection) {
            events.add("added " + collection.getMediaId());
        }

        @Override
        public void onFailure(MusicCollection collection, int errCode, String errMsg) {
            events.add("add failed " + errCode);
        }
    };

    private MediaCollectionManager.OperationCallback operated = new MediaCollectionManager.OperationCallback() {
        @Override
        public void onComplete2() {
            events.add("done");
        }

        @Override
        public void onFailure(int errCode, String errMsg) {
            events.add("failed " + errCode);
        }
    };

    /**
     * Waits for exactly one more event, either "loaded" or "load failed". On failure the returned
     * list is empty.
     */
    private List<MusicCollection> loadMusic() {
        final List<MusicCollection> loaded = new ArrayList<>();
        MediaCollectionManager.getInstance().loadMusicCollections(new MediaCollectionManager.LoadCallback<MusicCollection>() {
            @Override
            public void onFailure(int errCode, String errMsg) {
                events.add("load failed " + errCode);
            }

            @Override
            public void onLoaded(List<MusicCollection> list, int totalCount) {
                loaded.addAll(list);
                events.add("loaded " + totalCount);
            }
        });
        await(events.size() + 1);
        return loaded;
    }

    private static MusicCollection song(String id) {
        MusicCollection music = new MusicCollection();
        music.setMediaId(id);
        music.setTitle("title " + id);
        music.setArtist("artist");
        music.setCollectionTime(System.currentTimeMillis());
        return music;
    }

    @Test
    public void favouritesAreAddedReorderedAndRemovedOnTheCloudAndLocally() {
        MediaCollectionManager.getInstance().addMusicCollection(song("a"), added);
        await(1);
        MediaCollectionManager.getInstance().addMusicCollection(song("b"), added);
        await(2);
        assertEquals(Arrays.asList("added a", "added b"), events);
        // Both adds reached the stub server as well as the local store.
        assertEquals(2, server.count(1));

        List<MusicCollection> shown = loadMusic();
        // The newest favourite comes first: b was added after a.
        assertEquals("b", shown.get(0).getMediaId());
        assertEquals("a", shown.get(1).getMediaId());

        // the favourites screen: move "a" to the top, then delete "b"
        MusicCollectionOperationList.OperationRecorder recorder = new MusicCollectionOperationList.OperationRecorder(shown);
        // Positions refer to the shown list. After a moves from 1 to 0, b sits at index 1, and
        // that index is the one removed.
        recorder.recordMove(1, 0);
        recorder.recordRemove(new int[]{1});
        MediaCollectionManager.getInstance().operateMusicCollections(recorder.build(), operated);
        // Events so far are "added a", "added b" and "loaded 2", so the operation's callback is
        // the fourth event, at index 3.
        await(4);
        assertEquals("done", events.get(3));
        assertEquals(1, server.count(1));
        shown = loadMusic();
        assertEquals(1, shown.size());
        assertEquals("a", shown.get(0).getMediaId());

        // Removes the last favourite. await(6) counts the load at index 4 and this callback at
        // index 5.
        MediaCollectionManager.getInstance().operateCollection(shown.get(0), operated);
        await(6);
        assertEquals(0, server.count(1));
        assertEquals(0, MediaCollectionManager.getInstance().getMusicCollectionCount());
    }

    @Test
    public void updateServiceFillsTheLocalFavouritesFromTheCloud() {
        MediaCollectionManager.getInstance().addMusicCollection(song("c"), added);
        await(1);
        // Clears only the local music favourites. The cloud copy of c stays, and the update
        // service brings it back below.
        MediaCollectionManager.getInstance().clearCollections(operated, MusicCollection.class);
        await(2);
        assertEquals(0, MediaCollectionManager.getInstance().getMusicCollectionCount());

        // The finish broadcast is logged as an event, so its arrival is the third entry.
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                events.add(intent.getAction());
            }
        }, new IntentFilter("com.mivaro.aiheadset.action.UPDATE_MEDIA_COLLECTION_FINISH"));
        Intent update = new Intent("com.mivaro.aiheadset.action.UPDATE_MEDIA_COLLECTION").putExtra("custNum", "7001");
        // Built and started directly. startCommand(0, 1) passes no flags and start id 1.
        Robolectric.buildService(UpdateCollectionService.class, update).create().startCommand(0, 1);
        await(3);
        assertTrue(events.get(2).endsWith("UPDATE_MEDIA_COLLECTION_FINISH"));
        List<MusicCollection> synced = loadMusic();
        assertEquals(1, synced.size());
        assertEquals("title c", synced.get(0).getTitle());
    }
}
