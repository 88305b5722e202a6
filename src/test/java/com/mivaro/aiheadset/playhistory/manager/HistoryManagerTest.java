package com.mivaro.aiheadset.playhistory.manager;

import static org.junit.Assert.assertEquals;

import com.mivaro.aiheadset.playhistory.bean.MusicHistoryBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class HistoryManagerTest {

    private List<MusicHistoryBean> load(long id) throws InterruptedException {
        final List<MusicHistoryBean> loaded = new ArrayList<>();
        final CountDownLatch done = new CountDownLatch(1);
        HistoryManager.HistoryCallback<MusicHistoryBean> callback = new HistoryManager.HistoryCallback<MusicHistoryBean>() {
            @Override
            public void onLoaded(List<MusicHistoryBean> t) {
                loaded.addAll(t);
                done.countDown();
            }

            @Override
            public void onEmpty() {
                done.countDown();
            }
        };
        if (id == 0) {
            HistoryManager.getInstance().load(callback);
        } else {
            HistoryManager.getInstance().loadById(id, callback);
        }
        done.await(60, TimeUnit.SECONDS);
        return loaded;
    }

    /** The store lives as long as the process: songs that earlier tests played are removed first. */
    @Before
    public void removeSongsPlayedBefore() throws InterruptedException {
        HistoryManager.getInstance().saveAll(load(0));
    }

    private static MusicHistoryBean song(long id, long time) {
        MusicHistoryBean bean = new MusicHistoryBean();
        bean.setSongId(id);
        bean.setSongName("song" + id);
        bean.setTime(time);
        return bean;
    }

    @Test
    public void savedSongsLoadNewestFirstOncePerSongCanBeRemovedAndAreCappedAt200() throws InterruptedException {
        HistoryManager.getInstance().save(song(1, 100));
        HistoryManager.getInstance().save(song(2, 200));
        HistoryManager.getInstance().save(song(1, 300));

        List<MusicHistoryBean> all = load(0);
        assertEquals(2, all.size());
        assertEquals(1, all.get(0).getSongId());
        assertEquals(2, all.get(1).getSongId());
        assertEquals("song2", load(2).get(0).getSongName());

        HistoryManager.getInstance().saveAll(all.subList(0, 1));
        assertEquals(0, load(1).size());

        // the store holds one table for the process: music history keeps the newest 200
        for (int i = 1; i <= 201; i++) {
            HistoryManager.getInstance().save(song(i, i));
        }
        assertEquals(200, load(0).size());
        assertEquals(0, load(1).size());
    }

    @Test
    public void removingAnEmptyListKeepsHistoryWorking() throws InterruptedException {
        HistoryManager.getInstance().saveAll(new ArrayList<MusicHistoryBean>());
        HistoryManager.getInstance().save(song(500, 500));
        List<MusicHistoryBean> saved = load(500);
        HistoryManager.getInstance().saveAll(saved);
        assertEquals(1, saved.size());
    }
}
