package com.mivaro.aiheadset.receiver;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.mivaro.aiheadset.playhistory.bean.AudioHistoryBean;
import com.mivaro.aiheadset.playhistory.manager.HistoryManager;
import com.mivaro.player.bean.AudioItem;
import com.mivaro.player.bean.AudioType;
import com.mivaro.player.util.AudioUrlFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The player's play-history broadcast is stored as a recent-played entry. */
@RunWith(RobolectricTestRunner.class)
public class PlayHistoryReceiverTest {

    /**
     * The history store is kept for the process, with the database of the test that first used it
     * (earlier tests' played programs): once their queued writes are done, this test opens its own.
     */
    @Before
    public void freshHistoryStore() throws Exception {
        loadHistory();
        ReflectionHelpers.setStaticField(
                Class.forName("com.mivaro.aiheadset.playhistory.manager.AudioHistoryStore"), "instance", null);
    }

    @Test
    public void playedProgramIsStoredWithItsPlaceInTheAlbum() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AudioItem item = new AudioItem();
        item.setId(AudioUrlFactory.buildQtId(77, 5, "c9", 3, 1, 40, 0, "news"));
        item.setType(AudioType.TYPE_QT_FM);
        item.setTitle("第三集");
        item.setAlbum("晚间新闻");
        Bundle bundle = new Bundle();
        bundle.putParcelable("AudioItem", item);
        bundle.putInt("currPosition", 30);
        bundle.putInt("programIndex", 2);
        app.sendBroadcast(new Intent("com.mivaro.aiheadset.action.ACTION_INSERT_PLAY_HISTORY")
                .setPackage(app.getPackageName()).putExtra("bundle", bundle));
        ShadowLooper.idleMainLooper();

        List<AudioHistoryBean> loaded = loadHistory();
        assertEquals(1, loaded.size());
        AudioHistoryBean bean = loaded.get(0);
        assertEquals(77, bean.getProgramId());
        assertEquals("晚间新闻", bean.getCurChannelTitle());
        assertEquals(40, bean.getTotalCount());
        assertEquals(3, bean.getSort());
        assertEquals(30, bean.getCurPosition());
        assertEquals(2, bean.getCurIndex());
        assertEquals("TYPE_QT_FM", bean.getType());
    }

    private static List<AudioHistoryBean> loadHistory() throws InterruptedException {
        List<AudioHistoryBean> loaded = new ArrayList<>();
        CountDownLatch done = new CountDownLatch(1);
        HistoryManager.getInstance().load(new HistoryManager.HistoryCallback<AudioHistoryBean>() {
            @Override
            public void onLoaded(List<AudioHistoryBean> t) {
                loaded.addAll(t);
                done.countDown();
            }

            @Override
            public void onEmpty() {
                done.countDown();
            }
        });
        done.await(60, TimeUnit.SECONDS);
        return loaded;
    }
}
