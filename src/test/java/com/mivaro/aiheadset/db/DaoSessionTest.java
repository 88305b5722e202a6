package com.mivaro.aiheadset.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.mivaro.aiheadset.HeadsetApplication;
import com.mivaro.aiheadset.collection.bean.AudioCollection;
import com.mivaro.aiheadset.collection.bean.MusicCollection;
import com.mivaro.aiheadset.playhistory.bean.MusicHistoryBean;
import com.mivaro.aiheadset.vui.bean.VUIMsg;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DaoSessionTest {

    @Test
    public void chatRecordsAreStoredAndReadBackThroughTheAppSession() {
        DaoSession session = HeadsetApplication.getAppInstance().getDao();
        // Both getters return the same DAO object, so deleting through getRecordDao clears the
        // chat messages too.
        assertSame(session.getVUIMsgDao(), session.getRecordDao());
        VUIMsgDao dao = session.getVUIMsgDao();
        // A null id lets the database assign the key, which insert returns.
        long id = dao.insert(new VUIMsg(null, "STRING", "RESPONSE", "你好", 1000L));
        dao.insert(new VUIMsg(null, "TEXT_REQUEST", "REQUEST", "天气", 2000L));
        // Clearing the session drops its cached entities, so the reads below come from the
        // database rather than the inserted objects.
        session.clear();

        // Newest by time, limit 1: the 2000 entry.
        List<VUIMsg> newest = dao.queryBuilder().orderDesc(VUIMsgDao.Properties.time).limit(1).build().list();
        assertEquals("天气", newest.get(0).getJsonContent());
        VUIMsg first = dao.load(id);
        assertEquals("RESPONSE", first.getFrom());
        assertEquals(1000L, first.getTime());

        session.getRecordDao().deleteAll();
        assertEquals(0, dao.count());
    }

    @Test
    public void favouritesAreKeyedByMediaIdAndHistoryBySongId() {
        DaoSession session = HeadsetApplication.getInstance().getDao();
        MusicCollection music = new MusicCollection();
        music.setMediaId("m1");
        music.setTitle("歌");
        music.setSortValue(3);
        // The music favourite is keyed by mediaId. The second insertOrReplace overwrites the row:
        // one row, sort value 4.
        session.getMusicCollectionDao().insertOrReplace(music);
        music.setSortValue(4);
        session.getMusicCollectionDao().insertOrReplace(music);
        AudioCollection audio = new AudioCollection();
        audio.setMediaId("m1");
        audio.setAudioType("TYPE_QT_FM");
        // The audio favourites table is separate, so the same mediaId "m1" does not clash with the
        // music row.
        session.getAudioCollectionDao().insert(audio);
        session.clear();

        assertEquals(1, session.getMusicCollectionDao().queryBuilder()
                .where(MusicCollectionDao.Properties.mediaId.eq("m1")).count());
        assertEquals(4, session.getMusicCollectionDao().load("m1").getSortValue());
        assertEquals("TYPE_QT_FM", session.getAudioCollectionDao().load("m1").getAudioType());
        assertEquals(0, session.getRadioCollectionDao().count());

        MusicHistoryBean played = new MusicHistoryBean();
        played.setSongId(42);
        played.setSongName("歌");
        played.setTime(5L);
        // The song id is the history key, hence deleteByKey(42L) and load(42L).
        session.getMusicHistoryBeanDao().insertOrReplace(played);
        assertNotNull(session.getMusicHistoryBeanDao().queryBuilder()
                .where(MusicHistoryBeanDao.Properties.songId.eq(42)).unique());
        session.getMusicHistoryBeanDao().deleteByKey(42L);
        assertNull(session.getMusicHistoryBeanDao().load(42L));
        assertEquals(0, session.getAudioHistoryBeanDao().count() + session.getRadioHistoryBeanDao().count());
    }
}
